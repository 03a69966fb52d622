/*
 * Builds the query string for an API request. It combines device, app, SDK and session fields read
 * from SdkGlobals and DeviceUtils with caller-supplied params. The params are serialized into a
 * JSON array and added as a URL-encoded "params" field. A "sign" field is always added last. It is
 * computed over the app key, app id, channel id and the params JSON. The URL falls back to
 * ApiUrls.baseUrl when none was set.
 */
package com.zenteno.sdk.union.base;

import android.content.Context;
import android.text.TextUtils;

import com.zenteno.sdk.union.core.ApiUrls;
import com.zenteno.sdk.union.core.SdkGlobals;
import com.zenteno.sdk.union.init.OaidImpl;
import com.zenteno.sdk.union.net.RequestParams;
import com.zenteno.sdk.union.util.DeviceUtils;
import com.zenteno.sdk.union.util.SignUtil;
import com.zenteno.sdk.union.util.TokenUtil;
import com.zenteno.sdk.union.util.UrlUtils;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedHashMap;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BaseRequest implements RequestParams {

    protected String url;
    private ArrayList<Hashtable<String, Object>> params;

    /**
     * The LinkedHashMap keeps insertion order, so the common fields always appear in the query in
     * the order listed here. userid, username, token and oaid are added only when they are
     * non-empty, so no key is sent for an absent user.
     */
    private LinkedHashMap<String, Object> buildCommonParams() {

        Context resContext = SdkGlobals.getAppContext();

        LinkedHashMap<String, Object> keyMap = new LinkedHashMap<>();

        keyMap.put("imei", UrlUtils.encode(DeviceUtils.getDeviceFingerprint(resContext)));
        keyMap.put("model", UrlUtils.encode(DeviceUtils.getDeviceModel()));
        keyMap.put("nettype", DeviceUtils.getNetworkType(resContext));
        keyMap.put("appid", SdkGlobals.getAppId());
        keyMap.put("platform", 1);
        keyMap.put("sdktype", 2);
        keyMap.put("sdkversioncode", SdkGlobals.getSdkVersionCode());
        keyMap.put("sdkversionname", SdkGlobals.getSdkVersionName());
        keyMap.put("appversioncode", DeviceUtils.getVersionCode(resContext));
        keyMap.put("appversionname", UrlUtils.encode(DeviceUtils.getVersionName(resContext)));
        keyMap.put("channelid", SdkGlobals.getChannelId());
        keyMap.put("sdkid", SdkGlobals.getSdkPlugin().getSdkId());
        keyMap.put("imei2", UrlUtils.encode(DeviceUtils.getDeviceId(resContext)));
        keyMap.put("imei3", UrlUtils.encode(DeviceUtils.getImei(resContext)));
        keyMap.put("androidid", UrlUtils.encode(DeviceUtils.getAndroidId(resContext)));
        if (!TextUtils.isEmpty(SdkGlobals.getUserId())) {
            keyMap.put("userid", SdkGlobals.getUserId());
        }

        if (!TextUtils.isEmpty(SdkGlobals.getUserName())) {
            keyMap.put("username", SdkGlobals.getUserName());
        }

        if(!TextUtils.isEmpty(SdkGlobals.getToken())) {
            keyMap.put("token", TokenUtil.encode(SdkGlobals.getToken()));
        }
        
        if(!TextUtils.isEmpty(OaidImpl.getOaid())) {
            keyMap.put("oaid", OaidImpl.getOaid());
        }

        return keyMap;
    }

    @Override
    public int getConnectTimeout() {
        return 60;
    }

    @Override
    public Hashtable<String, String> getHeaders() {
        return null;
    }

    @Override
    public RequestBody getBody() {
        return null;
    }

    @Override
    public int getReadTimeout() {
        return 60;
    }

    @Override
    public int getMethod() {
        return 1;
    }

    /**
     * get params in query string
     * @return the query string
     */
    @Override
    public String getParams() {

        // The common fields are built anew on each call, so changes to globals such as the token
        // are picked up by the next getParams.
        final LinkedHashMap<String, Object> keyMap = buildCommonParams();
        String jsonStr = "";

        if (params != null && params.size() >= 0) {
            final int paramCount = params.size();
            try {
                JSONArray array = new JSONArray();
                JSONObject obj;
                Hashtable<String, Object> temp;
                for (int i = 0; i < paramCount; i++) {
                    temp = params.get(i);
                    obj = new JSONObject();
                    for (String key : temp.keySet()) {
                        // A caller key that matches a common field removes that field from the top
                        // level, so it travels only inside the params JSON. For example, passing
                        // [{"appid":5}] drops the top-level appid and sends params=[{"appid":5}].
                        keyMap.remove(key);
                        obj.put(key, temp.get(key));
                    }
                    array.put(obj);
                }
                jsonStr = array.toString();
            } catch (Exception e) {
                e.printStackTrace();
                // On a serialization failure, both the "params" field and the sign text use an
                // empty JSON string, so they stay consistent with each other.
                jsonStr = "";
            }
            keyMap.put("params", UrlUtils.encode(jsonStr));
        }

        // When params is null, jsonStr stays "" and no "params" key is added. For example, appKey
        // "k", appId "1" and channelId "2" with no params give the sign text "k12".
        String signText = SdkGlobals.getAppKey() + SdkGlobals.getAppId() + SdkGlobals.getChannelId() + jsonStr;
        keyMap.put("sign", SignUtil.sign(signText));

        return toQueryString(keyMap);
    }

    @Override
    public String getUrl() {
        // The fallback is stored in url, so later calls return the cached base URL even if
        // ApiUrls.baseUrl changes.
        if (TextUtils.isEmpty(url)) {
            url = ApiUrls.baseUrl;
        }

        return url;
    }

    private String toQueryString(LinkedHashMap<String, Object> map) {

        String queryString = "";
        if (map != null && map.size() > 0) {

            StringBuilder queryBuilder = new StringBuilder();

            // Values are appended through their string form with no escaping here, so any encoding
            // must be done when a value is put into the map.
            for (String key : map.keySet()) {

                queryBuilder.append(key).append("=").append(map.get(key)).append("&");
            }

            // Removes the trailing "&", so {a=1, b=2} becomes "a=1&b=2". An empty or null map
            // yields "".
            queryBuilder.deleteCharAt(queryBuilder.length() - 1);
            queryString = queryBuilder.toString();
        }

        return queryString;
    }

    public void setParams(ArrayList<Hashtable<String, Object>> params) {
        this.params = params;
    }
}
