/*
 * Fetches ad slot data in one blocking call. requestAdInfo sends a single cmd through HttpSender,
 * and AdInfoParser picks the matching entry from the answer array. The result comes back as an
 * AdInfoResponse whose list stays null unless that entry reports success with a data array.
 */
package com.lorvetor.sdk.request;

import com.lorvetor.sdk.base.BaseRequest;
import com.lorvetor.sdk.base.BaseResponse;
import com.lorvetor.sdk.base.BaseResponseParser;
import com.lorvetor.sdk.bridge.AbsSDKPlugin;
import com.lorvetor.sdk.http.HttpSender;
import com.lorvetor.sdk.model.AdInfo;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 拉取广告位信息(须在子线程调用).
 */
public class AdInfoRequest extends BaseRequest {

  public AdInfoResponse requestAdInfo() {
    // The body is a list of cmd maps; here it holds just the ad info cmd.
    ArrayList<Hashtable<String, Object>> params = new ArrayList<>();
    Hashtable<String, Object> param = new Hashtable<>();
    param.put("cmd", AbsSDKPlugin.CMD_AD_INFO);
    params.add(param);
    setParams(params);
    AdInfoResponse response = new AdInfoResponse();
    try {
      AdInfoParser parser = new AdInfoParser();
      // The request passes itself, so HttpSender reads this object's URL, body and timeouts.
      parser.setResponseBytes(HttpSender.send(this));
      parser.parse(response);
    } catch (Exception e) {
      e.printStackTrace();
      // Network failures, a non-2xx status and parser errors that escape all end here with the
      // generic failure message.
      response.setMsg(BaseResponse.REQUEST_FAILED_MSG);
    }
    return response;
  }

  /**
   * 应答中cmd对应项的data为广告位数组[{index, name, info}].
   */
  static class AdInfoParser extends BaseResponseParser<AdInfoResponse> {
    @Override
    protected void parseResponse(AdInfoResponse t, String resp) {
      try {
        JSONArray items = new JSONArray(resp);
        for (int i = 0; i < items.length(); i++) {
          JSONObject item = items.getJSONObject(i);
          // Entries for other cmds are skipped; if several match, the last one decides msg and
          // success.
          if (item.optInt(BaseResponse.KEY_CMD) != AbsSDKPlugin.CMD_AD_INFO) {
            continue;
          }
          t.setMsg(item.optString(BaseResponse.KEY_MSG));
          t.setSuccess(item.optInt(BaseResponse.KEY_CODE) == BaseResponse.CODE_SUCCESS);
          JSONArray data = item.optJSONArray(BaseResponse.KEY_DATA);
          if (t.isSuccess() && data != null) {
            List<AdInfo> list = new ArrayList<>();
            for (int j = 0; j < data.length(); j++) {
              JSONObject ad = data.getJSONObject(j);
              list.add(new AdInfo(ad.optInt("index"), ad.optString("name"), ad.optString("info")));
            }
            // The list is assigned only after every entry is read, so a bad entry leaves any
            // earlier list in place.
            t.adInfoList = list;
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
        // Invalid JSON marks the response failed but keeps any msg set before the error.
        t.setSuccess(false);
      }
    }
  }

  /**
   * 广告位信息的应答.
   */
  public static class AdInfoResponse extends BaseResponse {
    private List<AdInfo> adInfoList;

    public List<AdInfo> getAdInfoList() {
      return adInfoList;
    }
  }
}
