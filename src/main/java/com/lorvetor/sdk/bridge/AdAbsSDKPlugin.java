/*
 * Holds the ad-slot list for subclasses and answers index lookups against it. Both getAdInfo() and
 * getAdInfo(listener) run AdInfoRequest through TaskExecutor, and their callbacks write the result
 * into mAdInfoList. getAdCount, getAdId and getAdInfo(int) only read that field, so they see no
 * list (count -1) until a fetch succeeds. A failed fetch resets the list to null. A successful
 * response with no list stores an empty list, so a count of 0 means the fetch succeeded but
 * returned no slots. onShowRewardAd has an empty body that subclasses such as DebugPlugin
 * override.
 */
package com.lorvetor.sdk.bridge;

import android.app.Activity;
import android.content.Context;

import com.lorvetor.sdk.api.OnEventChainListener;
import com.lorvetor.sdk.api.OnRewardVideoAdListener;
import com.lorvetor.sdk.model.AdInfo;
import com.lorvetor.sdk.request.AdInfoRequest;
import com.lorvetor.sdk.request.AdInfoRequest.AdInfoResponse;
import com.lorvetor.sdk.task.TaskExecutor;
import com.lorvetor.sdk.task.TaskExecutor.AsyncRequestTask;
import com.lorvetor.sdk.task.TaskExecutor.TaskCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 针对广告的sdk模板类
 */
public abstract class AdAbsSDKPlugin extends AbsSDKPlugin {
    //广告信息列表
    private List<AdInfo> mAdInfoList;

    public AdAbsSDKPlugin(Context context) {
        super(context);
    }

    /**
     * Empty by default: unless a subclass overrides it, the listener never receives any callback.
     */
    public void onShowRewardAd(final Activity activity, final int adIndex, final OnRewardVideoAdListener onRewardVideoAdListener) {
    }

    /**
     * 获取广告位数量
     *
     * @return 广告位数量，未拉取到广告位信息时返回-1
     */
    protected int getAdCount() {
        // -1 separates "not fetched or fetch failed" from 0, which means a successful fetch that
        // returned no slots.
        return mAdInfoList != null ? mAdInfoList.size() : -1;
    }

    /**
     * 获取AdId
     */
    protected String getAdId(int adIndex) {
        if (mAdInfoList != null) {
            // Callers must pass adIndex >= 0, because only the upper bound is checked. For
            // example, index 3 with 3 slots returns null, while -1 would reach List.get and throw.
            if (adIndex < mAdInfoList.size()) {
                AdInfo adInfo = mAdInfoList.get(adIndex);
                if (adInfo != null) {
                    return adInfo.getInfo();
                }
            }
        }
        // An unfetched list, an index past the end and a null entry all give null here.
        return null;
    }

    /**
     * 拉取广告位置信息
     * 获取成功后保存在mAdInfoList中
     */
    protected void getAdInfo() {
        // The request goes in doRequest, and TaskExecutor.execute below hands its result to
        // onFinish.
        AsyncRequestTask<AdInfoResponse> task = new AsyncRequestTask<AdInfoResponse>() {
            @Override
            protected AdInfoResponse doRequest() {
                return new AdInfoRequest().requestAdInfo();
            }
        };
        TaskCallback<AdInfoResponse> callback = new TaskCallback<AdInfoResponse>() {
            @Override
            protected void onFinish(AdInfoResponse t) {
                if (t != null && t.isSuccess()) {
                    // A successful response without a list becomes an empty list rather than null,
                    // so getAdCount reports 0 instead of -1.
                    mAdInfoList = t.getAdInfoList() != null ? t.getAdInfoList() : new ArrayList<AdInfo>();
                } else {
                    // A null or failed response also drops any list from an earlier fetch, so
                    // lookups return null until the next success.
                    mAdInfoList = null;
                }
                if (mAdInfoList != null && mAdInfoList.size() > 0) {
                    for (int i = 0, len = mAdInfoList.size(); i < len; i++) {
                        AdInfo adInfo = mAdInfoList.get(i);
                        if (adInfo != null) {
                            // The logged position is 1-based: the first entry prints
                            // "getAdInfo->1->…" next to the entry's own index field.
                            debug("getAdInfo->" + (i + 1) + "->index:" + adInfo.getIndex() + ",name:" + adInfo.getName() + ",info:" + adInfo.getInfo());
                        } else {
                            debug("getAdInfo->" + (i + 1) + "->null");
                        }
                    }
                } else {
                    debug("getAdInfo->no AdInfoList");
                }
            }
        };
        TaskExecutor.execute(task, callback);
    }

    /**
     * 拉取广告位置信息
     * 获取成功后保存在mAdInfoList中，并通知onEventChainListener
     */
    protected void getAdInfo(final OnEventChainListener onEventChainListener) {
        // Same fetch and storage as getAdInfo(); the listener is told the outcome only after
        // mAdInfoList has been updated.
        AsyncRequestTask<AdInfoResponse> task = new AsyncRequestTask<AdInfoResponse>() {
            @Override
            protected AdInfoResponse doRequest() {
                return new AdInfoRequest().requestAdInfo();
            }
        };
        TaskCallback<AdInfoResponse> callback = new TaskCallback<AdInfoResponse>() {
            @Override
            protected void onFinish(AdInfoResponse t) {
                if (t != null && t.isSuccess()) {
                    mAdInfoList = t.getAdInfoList() != null ? t.getAdInfoList() : new ArrayList<AdInfo>();
                } else {
                    mAdInfoList = null;
                }
                if (mAdInfoList != null && mAdInfoList.size() > 0) {
                    for (int i = 0, len = mAdInfoList.size(); i < len; i++) {
                        AdInfo adInfo = mAdInfoList.get(i);
                        if (adInfo != null) {
                            debug("getAdInfo->" + (i + 1) + "->index:" + adInfo.getIndex() + ",name:" + adInfo.getName() + ",info:" + adInfo.getInfo());
                        } else {
                            debug("getAdInfo->" + (i + 1) + "->null");
                        }
                    }
                } else {
                    debug("getAdInfo->no AdInfoList");
                }
                // The listener gets true only for a non-empty list. An empty successful response
                // reports false just like a failed request; only getAdCount tells them apart (0
                // versus -1).
                if (onEventChainListener != null) {
                    if (mAdInfoList != null && mAdInfoList.size() > 0) {
                        onEventChainListener.onExecute(true, "获取广告位参数信息成功（有配置广告位）");
                    } else {
                        onEventChainListener.onExecute(false, "获取广告位参数信息失败（或未配置广告位）");
                    }
                }
            }
        };
        TaskExecutor.execute(task, callback);
    }

    /**
     * 获取AdInfo
     */
    protected AdInfo getAdInfo(int adIndex) {
        AdInfo adInfo = null;
        if (mAdInfoList != null) {
            // Only the upper bound is checked, as in getAdId. A stored null entry is returned as
            // is, as is null for an unfetched list.
            if (adIndex < mAdInfoList.size()) {
                adInfo = mAdInfoList.get(adIndex);
            }
        }
        return adInfo;
    }
}
