/*
 * Privacy consent screen shown inside PrivacyDialogContainer. When its view is created, it asks
 * SdkGlobalConfigHelper for the global config and covers rlContent with a loading view until the
 * answer arrives. It then either closes at once with a decision, or shows the agreement text with
 * two tappable protocol links. Results go to SdkGlobals' dialog privacy listener through
 * onPrivacyClick(boolean). In every path except the disagree button, an OnPrivacyListener2 also
 * receives the two-argument form. Agreement first goes through agreeAndDismiss. Each decision ends
 * in forceDismiss on the navigator's host, except disagreeing when killProcessAfterDisagree is
 * true, which kills the process instead.
 */
package com.zenteno.sdk.union.privacy;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenteno.sdk.union.api.OnPrivacyListener2;
import com.zenteno.sdk.union.bridge.AbsSDKPlugin;
import com.zenteno.sdk.union.core.FolderInitializer;
import com.zenteno.sdk.union.core.SdkGlobals;
import com.zenteno.sdk.union.entity.SdkGlobalConfigInfo;
import com.zenteno.sdk.union.web.WebFragment;
import com.zenteno.sdk.union.prefs.MessageRecordStore;
import com.zenteno.sdk.union.task.SdkGlobalConfigHelper;
import com.zenteno.sdk.union.ui.HeaderFragment;
import com.zenteno.sdk.union.util.ClickableSpanHelper;
import com.zenteno.sdk.union.util.DeviceUtils;
import com.zenteno.sdk.union.util.DrawableUtils;
import com.zenteno.sdk.union.util.ResourceIds;

/**
 * Shows the privacy prompt and reports the choice to the listener given to showPrivacyDialog.
 */
public class PrivacyFragment extends HeaderFragment implements View.OnClickListener {
    private TextView contentText;
    private TextView disagreeButton;
    private TextView agreeButton;

    /**
     * Set in onCreateView; the config callbacks check for null before using it.
     */
    private LoadingController presenter;

    public static PrivacyFragment newInstance() {
        return new PrivacyFragment();
    }

    @Override
    public void onClick(View v) {
        // The disagree button reports false through the one-argument callback only. The listener
        // is read again from SdkGlobals at each use.
        if (v == disagreeButton) {
            if (SdkGlobals.getDialogPrivacyListener() != null) {
                SdkGlobals.getDialogPrivacyListener().onPrivacyClick(false);
            }
            if (SdkGlobals.getDialogPrivacyListener() instanceof OnPrivacyListener2) {
                boolean killProcessAfterDisagree = ((OnPrivacyListener2) SdkGlobals.getDialogPrivacyListener()).killProcessAfterDisagree();
                if (killProcessAfterDisagree) {
                    // Paused activities are finished first and then the current process is killed,
                    // so no dismiss or other callback runs after this.
                    DeviceUtils.finishPausedActivities();
                    Process.killProcess(Process.myPid());
                } else {
                    getNavigator().getHost().forceDismiss();
                }
            } else {
                getNavigator().getHost().forceDismiss();
            }
        } else if (v == agreeButton) {
            // Consent is stored and the global listener is told before the dialog listener hears
            // true, so a dialog listener that reads isAgreedInProtocol already sees true.
            agreeAndDismiss();
            if (SdkGlobals.getDialogPrivacyListener() != null) {
                SdkGlobals.getDialogPrivacyListener().onPrivacyClick(true);
                if (SdkGlobals.getDialogPrivacyListener() instanceof OnPrivacyListener2) {
                    ((OnPrivacyListener2) SdkGlobals.getDialogPrivacyListener()).onPrivacyClick(
                            true,
                            true
                    );
                }
            }
            getNavigator().getHost().forceDismiss();
        }
    }

    @Override
    public int getLayoutId() {
        return ResourceIds.LayoutIds.fragmentPrivacyContainerLayout;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View outerView = super.onCreateView(inflater, container, savedInstanceState);
        // The loading view replaces rlContent, so the prompt below it is hidden until onFinish
        // restores it.
        presenter = new LoadingController((View) outerView.findViewById(ResourceIds.ViewIds.rlContent));
        return outerView;
    }

    @Override
    public boolean isBackAllowed() {
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    /**
     * Builds one clickable span for each protocol title over the fixed prompt text in contentText.
     * Tapping a span pushes a WebFragment for its URL as a child inside this dialog.
     */
    private void showProtocolContent(String licenseUrl, String privacyUrl) {
        ClickableSpanHelper.SpanSource<TextView> spanSource = new ClickableSpanHelper.SpanSource<TextView>() {
            @Override
            public ClickableSpanHelper.SpanItem[] getSpans() {
                ClickableSpanHelper.SpanItem licenseTextSpan = buildProtocolSpan("《用户协议》", licenseUrl);
                ClickableSpanHelper.SpanItem privacyTextSpan = buildProtocolSpan("《隐私协议》", privacyUrl);
                return new ClickableSpanHelper.SpanItem[]{
                        licenseTextSpan,
                        privacyTextSpan
                };
            }

            @Override
            public TextView getTarget() {
                return contentText;
            }

            @Override
            public String getText() {
                return "尊敬的用户，我们非常重视您的个人信息和隐私保护。为了更好保障您的个人权益，在使用我们的服务前，请务必打开以下链接并审慎阅读《用户协议》、《隐私协议》的全部内容，同意并接受全部条款后方可开始使用我们的服务。";
            }
        };
        ClickableSpanHelper.setClickableSpans(spanSource);
    }

    private ClickableSpanHelper.SpanItem buildProtocolSpan(final String text, final String url) {
        return new ClickableSpanHelper.SpanItem() {
            @Override
            public int getColor() {
                return Color.parseColor("#3AABFC");
            }

            @Override
            public String getText() {
                return text;
            }

            @Override
            public void onClick() {
                // The URL is used as given; it can be empty when the config sets only one of the
                // two URLs.
                pushChild(WebFragment.newInstance(url));
            }
        };
    }

    private void initViews(View view) {
        setTitle("温馨提示");
        // With no close button, the prompt is left through the two buttons, back navigation or a
        // decision from the config.
        hideCloseButton();

        contentText = view.findViewById(ResourceIds.ViewIds.contentText);
        disagreeButton = view.findViewById(ResourceIds.ViewIds.disagreeText);
        agreeButton = view.findViewById(ResourceIds.ViewIds.agreeText);
        agreeButton.setBackground(DrawableUtils.createRoundedDrawable(
                Color.parseColor("#FC8F29"),
                DeviceUtils.dipToPx(agreeButton.getContext(), 5)
        ));
        disagreeButton.setBackground(DrawableUtils.createRoundedDrawable(
                Color.parseColor("#E7EBED"),
                DeviceUtils.dipToPx(disagreeButton.getContext(), 5)
        ));

        disagreeButton.setOnClickListener(this);
        agreeButton.setOnClickListener(this);

        // Keyed by this fragment's hash code; every callback checks isAlive so no UI is touched
        // and no choice is reported after detach.
        SdkGlobalConfigHelper.getInstance().getConfigInfo(
                String.valueOf(this.hashCode()),
                new SdkGlobalConfigHelper.ConfigCallback() {
                    @Override
                    public void onFinish() {
                        if (!isAlive()) {
                            return;
                        }
                        if (presenter != null) {
                            // Restores the content that onStart covered, whatever the outcome of
                            // the request.
                            presenter.dismiss();
                        }
                    }

                    @Override
                    public void onStart() {
                        if (!isAlive()) {
                            return;
                        }
                        if (presenter != null) {
                            presenter.setMessage("初始化数据加载中..."); // 设置加载提示
                        }
                    }

                    @Override
                    public void onComplete(boolean success, SdkGlobalConfigInfo configInfo, String message) {
                        if (!isAlive()) {
                            return;
                        }
                        // The config decides the outcome. Both URLs empty means silent agreement;
                        // type 1 means silent refusal; type 2 means silent agreement; any other
                        // type shows the prompt and waits for a button. For example, type 1 sends
                        // onPrivacyClick(false) and then (false, true), and leaves the stored
                        // consent flag untouched.
                        if (success && configInfo != null) {
                            // When both the agreement and privacy URLs are empty, consent is
                            // assumed with no prompt.
                            if (TextUtils.isEmpty(configInfo.getLicenseUrl()) && TextUtils.isEmpty(configInfo.getPrivacyUrl())) {
                                agreeAndDismiss();

                                if (SdkGlobals.getDialogPrivacyListener() != null) {
                                    SdkGlobals.getDialogPrivacyListener().onPrivacyClick(true);
                                    if (SdkGlobals.getDialogPrivacyListener() instanceof OnPrivacyListener2) {
                                        ((OnPrivacyListener2) SdkGlobals.getDialogPrivacyListener()).onPrivacyClick(
                                                true,
                                                true
                                        );
                                    }
                                }
                                getNavigator().getHost().forceDismiss();

                                AbsSDKPlugin.debug("[PrivacyFragment-onOriginalResult]Both the licenseUrl and privacyUrl are empty");
                            } else {
                                // The type is consulted only when at least one URL is set.
                                int privacyPopUpType = configInfo.getType();

                                AbsSDKPlugin.debug(String.format("[PrivacyFragment-onOriginalResult]privacyPopUpType is %s", privacyPopUpType));

                                if (privacyPopUpType == 1) {
                                    if (SdkGlobals.getDialogPrivacyListener() != null) {
                                        // Unlike the disagree button, this silent refusal also
                                        // sends the two-argument callback and never kills the
                                        // process.
                                        SdkGlobals.getDialogPrivacyListener().onPrivacyClick(false);
                                        if (SdkGlobals.getDialogPrivacyListener() instanceof OnPrivacyListener2) {
                                            ((OnPrivacyListener2) SdkGlobals.getDialogPrivacyListener()).onPrivacyClick(false, true);
                                        }
                                    }
                                    getNavigator().getHost().forceDismiss();
                                } else if (privacyPopUpType == 2) {
                                    agreeAndDismiss();

                                    if (SdkGlobals.getDialogPrivacyListener() != null) {
                                        SdkGlobals.getDialogPrivacyListener().onPrivacyClick(true);
                                        if (SdkGlobals.getDialogPrivacyListener() instanceof OnPrivacyListener2) {
                                            ((OnPrivacyListener2) SdkGlobals.getDialogPrivacyListener()).onPrivacyClick(
                                                    true,
                                                    true
                                            );
                                        }
                                    }
                                    getNavigator().getHost().forceDismiss();
                                } else {
                                    // The dialog stays open; the outcome now comes from onClick.
                                    showProtocolContent(configInfo.getLicenseUrl(), configInfo.getPrivacyUrl());

                                    AbsSDKPlugin.debug("[PrivacyFragment-onOriginalResult]设置协议视图");
                                }
                            }
                        } else {
                            // A failed request or a null config counts as refusal. This is the
                            // only two-argument call that passes false as its second flag; every
                            // other one passes true.
                            showMessage("获取初始化数据失败");
                            if (SdkGlobals.getDialogPrivacyListener() != null) {
                                SdkGlobals.getDialogPrivacyListener().onPrivacyClick(false);
                                if (SdkGlobals.getDialogPrivacyListener() instanceof OnPrivacyListener2) {
                                    ((OnPrivacyListener2) SdkGlobals.getDialogPrivacyListener()).onPrivacyClick(
                                            false,
                                            false
                                    );
                                }
                            }
                            getNavigator().getHost().forceDismiss();
                            AbsSDKPlugin.debug(String.format("[PrivacyFragment-onOriginalResult]获取初始化数据失败（%s）", message));
                        }
                    }

                });
    }


    /**
     * Only the first agreement persists the flag and runs FolderInitializer.initSystemFolder(); repeat
     * agreements do nothing here.
     */
    private void agreeAndDismiss() {
        // 仅在首次同意时记录并初始化
        boolean isFirstAgreement = !MessageRecordStore.getInstance().isAgreedInProtocol();
        // The global privacy listener below is told on every call, first agreement or not.
        // Dismissing and the dialog listener are left to the callers.
        if (isFirstAgreement) {
            MessageRecordStore.getInstance().setAgreedInProtocol(true);
            FolderInitializer.initSystemFolder();
        }
        // The game's own privacy listener (YySuperSDK.setOnPrivacyListener) hears the agreement too.
        if (SdkGlobals.getPrivacyListener() != null) {
            SdkGlobals.getPrivacyListener().onPrivacyClick(true);
        }
    }
}
