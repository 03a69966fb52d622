/*
 * Base for SDK HTTP requests that builds a signed query string from device, app, SDK and session
 * fields plus caller-supplied parameters, and gives default URL, timeouts, method, headers and
 * body for IRequest. getQueryString does the work: buildCommonParams fills an insertion-ordered
 * map, keys given through setParams are dropped from it, and the parameter list is serialized as a
 * JSON array under params. A sign value is appended last before toQueryString joins the map.
 * Subclasses set url and may override any getter.
 */
package com.lorvetor.sdk.base;

import android.content.Context;
import android.text.TextUtils;

import com.lorvetor.sdk.core.ApiConfig;
import com.lorvetor.sdk.core.SdkManager;
import com.lorvetor.sdk.app.AppContextHolder;
import com.lorvetor.sdk.http.IRequest;
import com.lorvetor.sdk.util.BundleJsonUtils;
import com.lorvetor.sdk.utils.SignUtils;
import com.lorvetor.sdk.util.StringEncoder;
import com.lorvetor.sdk.utils.StringUtils;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedHashMap;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BaseRequest implements IRequest {

    protected String url;
    /**
     * Set by setParams and read by getQueryString; each Hashtable becomes one JSON object in the
     * params array, and null leaves both the params field and its JSON out of the query.
     */
    private ArrayList<Hashtable<String, Object>> params;

    /**
     * Optional session fields (userid, username, token, oaid) are added only when the SDK holds a
     * non-empty value; the token is added after StringEncoder.encode, not as stored.
     */
    private LinkedHashMap<String, Object> buildCommonParams() {
        Context context = SdkManager.getContext();
        //按key的插入顺序拼接
        LinkedHashMap<String, Object> commonMap = new LinkedHashMap<>();
        commonMap.put("imei", StringUtils.toSafeString(BundleJsonUtils.getImei(context)));
        commonMap.put("model", StringUtils.toSafeString(BundleJsonUtils.getModel()));
        commonMap.put("nettype", BundleJsonUtils.getNetType(context));
        commonMap.put("appid", SdkManager.getAppId());
        commonMap.put("platform", 1);
        commonMap.put("sdktype", 2);
        commonMap.put("sdkversioncode", SdkManager.getSdkVersionCode()); // sdk 版本号
        commonMap.put("sdkversionname", SdkManager.getSdkVersionName()); // sdk 版本名
        commonMap.put("appversioncode", BundleJsonUtils.getAppVersionCode(context));
        commonMap.put("appversionname", StringUtils.toSafeString(BundleJsonUtils.getAppVersionName(context)));
        commonMap.put("channelid", SdkManager.getChannelId());
        commonMap.put("sdkid", SdkManager.getSdkInfo().getSdkId());
        commonMap.put("imei2", StringUtils.toSafeString(BundleJsonUtils.getImei2(context)));
        commonMap.put("imei3", StringUtils.toSafeString(BundleJsonUtils.getMeid(context)));
        commonMap.put("androidid", StringUtils.toSafeString(BundleJsonUtils.getAndroidId(context)));

        if (!TextUtils.isEmpty(SdkManager.getUserId())) {
            commonMap.put("userid", SdkManager.getUserId());
        }
        if (!TextUtils.isEmpty(SdkManager.getUsername())) {
            commonMap.put("username", SdkManager.getUsername());
        }
        if (!TextUtils.isEmpty(SdkManager.getToken())) {
            commonMap.put("token",  StringEncoder.encode(SdkManager.getToken()));
        }
        if (!TextUtils.isEmpty(AppContextHolder.getOaid())) {
            commonMap.put("oaid", AppContextHolder.getOaid());
        }

        return commonMap;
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
    public int getRequestMethod() {
        return 1;
    }

    @Override
    public String getQueryString() {
        String s = "";
        //公共参数
        LinkedHashMap<String, Object> commonMap = buildCommonParams();
        //需要调用sdk方法传进来的参数
        if (params != null && params.size() >= 0) {
            int size = params.size();
            try {
                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < size; i++) {
                    Hashtable<String, Object> hashtable = params.get(i);
                    JSONObject jsonObject = new JSONObject();
                    for (String key : hashtable.keySet()) {
                        //在公共map中移除该字段
                        commonMap.remove(key);
                        jsonObject.put(key, hashtable.get(key));
                    }
                    jsonArray.put(jsonObject);
                }

                // If building the JSON throws, s stays empty, yet params is still added and the
                // sign is computed over the empty string.
                s = jsonArray.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }

            commonMap.put("params", StringUtils.toSafeString(s));
        }

        // The signed text is the sign key, app id, channel id and params JSON joined with no
        // separators; with no params, s is empty and only the first three are signed.
        String sign = SdkManager.getSignKey() + SdkManager.getAppId() + SdkManager.getChannelId() + s;
        // Put last, so sign is the final pair; earlier pairs follow insertion order from
        // buildCommonParams, with params after the common fields.
        commonMap.put("sign", SignUtils.sign(sign));
        return toQueryString(commonMap);
    }

    private String toQueryString(LinkedHashMap<String, Object> commonMap) {
        String s = "";
        if (commonMap != null && commonMap.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (String key : commonMap.keySet()) {
                sb.append(key + "=" + commonMap.get(key) + "&");
            }
            // Drops the trailing & left by the loop; an empty or null map skips this and gives the
            // empty string.
            sb.deleteCharAt(sb.length() -1);
            s = sb.toString();
        }

        return s;
    }

    @Override
    public String getUrl() {
        // A null or empty url falls back to ApiConfig.DEFAULT_URL and is stored, so later calls
        // return the default as well.
        if (TextUtils.isEmpty(url)) {
            url = ApiConfig.DEFAULT_URL;
        }
        return url;
    }

    public void setParams(ArrayList<Hashtable<String, Object>> params) {
        this.params = params;
    }
}
