/*
 * Reports a game role's details to the server under command 10902 and returns whether the server
 * accepted them. report turns null strings into empty ones and sends the table via HttpHelper with
 * a RoleReportResultParser. It then passes a fresh RoleReportResult to the parser's onSuccess,
 * which reads the cmd, code and message of each entry in the JSON array response.
 */
package com.zenteno.sdk.union.request;

import com.zenteno.sdk.union.base.BaseRequest;
import com.zenteno.sdk.union.base.BaseResult;
import com.zenteno.sdk.union.base.ResponseParser;
import com.zenteno.sdk.union.net.HttpHelper;
import com.zenteno.sdk.union.net.ResponseCallback;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

public class RoleReportTask {

    public RoleReportResult report(final String userId,
                                   final String userName,
                                   final String role,
                                   final String roleName,
                                   final String roleLevel,
                                   final String serverId,
                                   final String serverName,
                                   final String roleLevelExt,
                                   final String rolePower,
                                   final int type) {

        // Nulls are replaced because Hashtable rejects null values; type is an int and needs no
        // guard.
        ArrayList<Hashtable<String,Object>> params = new ArrayList<Hashtable<String, Object>>();
        Hashtable<String,Object> paramHash = new Hashtable<String, Object>();
        paramHash.put("cmd", 10902);
        paramHash.put("userid", userId == null ? "" : userId);
        paramHash.put("username", userName == null ? "" : userName);
        paramHash.put("role", role == null ? "" : role);
        paramHash.put("rolename", roleName == null ? "" : roleName);
        paramHash.put("rolelevel", roleLevel == null ? "" : roleLevel);
        paramHash.put("serverid", serverId == null ? "" : serverId);
        paramHash.put("servername", serverName == null ? "" : serverName);
        paramHash.put("rolelevelext", roleLevelExt == null ? "" : roleLevelExt);
        paramHash.put("rolepower", rolePower == null ? "" : rolePower);
        paramHash.put("type", type);
        params.add(paramHash);
        BaseRequest request = new RoleReportRequest();
        ResponseCallback responseCallback = new RoleReportResultParser();
        request.setParams(params);
        try {
            HttpHelper.send(request,responseCallback);
            RoleReportResult result = new RoleReportResult();
            responseCallback.onSuccess(result);
            return result;
        } catch (Exception e) {
        }
        // Sending and parsing failures are both swallowed without logging, so null is the only
        // sign that the report did not complete.
        return null;
    }

    class RoleReportResultParser extends ResponseParser<RoleReportResult> {

        @Override
        protected void parse(RoleReportResult result,String msg) {
            // A malformed array, or an entry lacking an integer cmd or code or a string message,
            // ends the loop silently and leaves whatever was set so far.
            try {
                JSONArray array = new JSONArray(msg);
                int len = array.length();
                for (int i = 0; i < len; i++) {
                    JSONObject object = array.getJSONObject(i);
                    int localCmd = object.getInt("cmd");
                    int code = object.getInt("code");
                    String errMsg = object.getString("message");
                    // Only the first 10902 entry decides the outcome: its code sets success and,
                    // on failure, its message. When no such entry exists, success is never set.
                    if(localCmd == 10902) {
                        if(code != BaseResult.CODE_SUCCESS) {
                            result.setSuccess(false);
                            result.setMsg(errMsg);
                            break;
                        }else{
                            result.setSuccess(true);
                            break;
                        }
                    }
                }
            } catch (Exception e) {
            }
        }

    }

    /**
     * Adds nothing to BaseRequest, so the URL and all other request behavior come from the base
     * class.
     */
    class RoleReportRequest extends BaseRequest {

    }

    /**
     * Holds only the success flag and message that the parser sets through the inherited setters.
     */
    public static class RoleReportResult extends BaseResult {
    }

}
