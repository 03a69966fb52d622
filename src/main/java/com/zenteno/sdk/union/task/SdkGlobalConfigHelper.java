/*
 * Fetches the SDK's global configuration (license URL, privacy URL, popup type) through
 * YySuperSDK.function(802, …) and caches it, letting concurrent callers share one request. Callers
 * register a callback under a uuid. If a request is in flight they wait for it; if a config is
 * cached, only their own callback is answered at once; otherwise the first caller starts the
 * request. When the response arrives, notifyResult takes every pending callback out of the map and
 * answers each once. ConfigCallback callbacks also get onStart, onComplete and onFinish around
 * onResult.
 */
package com.zenteno.sdk.union.task;

import android.text.TextUtils;

import com.zenteno.sdk.union.api.OnFunctionListener;
import com.zenteno.sdk.union.api.YySuperSDK;
import com.zenteno.sdk.union.bridge.AbsSDKPlugin;
import com.zenteno.sdk.union.entity.SdkGlobalConfigInfo;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统一SDK全局配置信息请求
 */
public class SdkGlobalConfigHelper {

    public interface ResultCallback<T> {
        void onResult(T result);
    }

    /**
     * Default empty hooks let subclasses override only onComplete; onStart, onResult, onComplete
     * and onFinish fire in that order.
     */
    public static abstract class ConfigCallback implements ResultCallback<SdkGlobalConfigInfo> {
        public void onStart() {}

        /**
         * 请求结束回调，失败时callback同样返回
         *
         * @param success {@code false}请求失败。
         *                {@code true}请求成功
         * @param result  获取配置信息结果
         * @param errMsg  请求结果描述
         */
        public abstract void onComplete(boolean success, SdkGlobalConfigInfo result, String errMsg);

        public void onFinish() {}

        @Override
        public void onResult(SdkGlobalConfigInfo result) {}
    }

    /**
     * Eagerly created single instance; the private constructor prevents others.
     */
    private static final SdkGlobalConfigHelper instance = new SdkGlobalConfigHelper();

    /**
     * Only the caller whose compareAndSet succeeds sends a request; the response handler clears
     * the flag.
     */
    private final AtomicBoolean requesting = new AtomicBoolean(false);
    /**
     * Keyed by uuid, so registering again under the same uuid replaces the earlier callback, and a
     * null callback cancels it.
     */
    protected ConcurrentHashMap<String, ResultCallback<SdkGlobalConfigInfo>> callbacks
            = new ConcurrentHashMap<>();
    /**
     * Null until the first successful parse and reset to null on failure; a success with empty or
     * unparsable data leaves the previous value in place.
     */
    private SdkGlobalConfigInfo configInfo;

    private SdkGlobalConfigHelper() {}

    public static SdkGlobalConfigHelper getInstance() {
        return instance;
    }

    public void getConfigInfo(String uuid, ResultCallback<SdkGlobalConfigInfo> callback) {
        // An empty uuid gets a random one, so that caller cannot later replace or cancel its
        // callback.
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
        }
        if (callback != null) {
            callbacks.put(uuid, callback);
        } else {
            callbacks.remove(uuid);
        }
        if (requesting.get()) {
            // 请求进行中，已登记的回调在请求结束后统一通知
            AbsSDKPlugin.debug("[SdkGlobalConfigHelper]getConfigInfo->Data is currently being requested");
        } else {
            if (configInfo != null) {
                // 已有缓存配置，直接回调
                ResultCallback<SdkGlobalConfigInfo> cb = callbacks.get(uuid);
                // Only this caller's callback is answered from the cache; other pending ones stay
                // registered.
                if (cb != null) {
                    boolean isConfigCb = cb instanceof ConfigCallback;
                    if (isConfigCb) {
                        ((ConfigCallback) cb).onStart();
                    }
                    cb.onResult(configInfo);
                    if (isConfigCb) {
                        ((ConfigCallback) cb).onComplete(true, configInfo, "Requested successfully");
                        ((ConfigCallback) cb).onFinish();
                    }
                    // Removed after delivery so a later notifyResult does not call it again.
                    callbacks.remove(uuid);
                }
            } else {
                // The flag is set before the request so concurrent callers join it instead of
                // issuing a duplicate request; only the caller that sets it sends.
                if (!requesting.compareAndSet(false, true)) {
                    // Another caller set the flag since the check above; this callback is already
                    // registered and will be answered by that request.
                    return;
                }
                // onStart goes to every registered ConfigCallback, including ones registered
                // earlier, before the SDK call.
                notifyStart();
                YySuperSDK.function(802, new Hashtable<String, Object>(),
                        new OnFunctionListener() {
                            @Override
                            public void onResult(boolean success, String status, String resultString) {
                                AbsSDKPlugin.debug(String.format("[SdkGlobalConfigHelper]getConfig result->%s|%s|%s", success, status, resultString));
                                // Cleared before the callbacks run, so a callback that calls
                                // getConfigInfo again finds the new cache or can start a fresh
                                // request.
                                requesting.compareAndSet(true, false);
                                if (success) {
                                    if (!TextUtils.isEmpty(resultString)) {
                                        try {
                                            JSONObject jsonObject = new JSONObject(resultString);
                                            // Only the "data" object is read; fields it lacks
                                            // become an empty string or 0 through the opt getters.
                                            jsonObject = jsonObject.optJSONObject("data");
                                            if (jsonObject != null) {
                                                configInfo = new SdkGlobalConfigInfo();
                                                configInfo.setLicenseUrl(jsonObject.optString("license"));
                                                configInfo.setPrivacyUrl(jsonObject.optString("privacy"));
                                                configInfo.setType(jsonObject.optInt("protocolpopuptype"));
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    // A success whose data could not be used still reports true,
                                    // with whatever configInfo holds, possibly the old cache or
                                    // null.
                                    notifyResult(true, configInfo, status);
                                } else {
                                    configInfo = null;
                                    // Failure drops the cache, so the next call requests again.
                                    notifyResult(false, null, status);
                                }
                            }
                        });
            }
        }
    }

    private void notifyStart() {
        for (ResultCallback<SdkGlobalConfigInfo> cb : callbacks.values()) {
            if (cb instanceof ConfigCallback) {
                ((ConfigCallback) cb).onStart();
            }
        }
    }

    private void notifyResult(boolean success, SdkGlobalConfigInfo info, String errMsg) {
        // Every pending callback is taken out of the map and then receives the result once; one
        // registered meanwhile, by a callback that asks again, waits for the next result.
        Map<String, ResultCallback<SdkGlobalConfigInfo>> pending = new HashMap<>(callbacks);
        // Entry equality compares key and value, so a callback that replaced another under the
        // same uuid after the copy stays registered.
        callbacks.entrySet().removeAll(pending.entrySet());
        for (ResultCallback<SdkGlobalConfigInfo> cb : pending.values()) {
            // Every callback gets onResult; only ConfigCallback ones also get onComplete and
            // onFinish, in that order.
            cb.onResult(info);
            if (cb instanceof ConfigCallback) {
                ((ConfigCallback) cb).onComplete(success, info, errMsg);
                ((ConfigCallback) cb).onFinish();
            }
        }
    }
}
