/*
 * Shows a payment page in a WebFragment. When the user leaves by the back icon, or by back
 * navigation with no web history left, it asks whether payment was completed. The answer is
 * reported through PayCallbacks.onPaid or onUnpaid, and then the hosting dialog is
 * force-dismissed.
 */
package com.zenteno.sdk.union.ui2;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.zenteno.sdk.union.core.PayCallbacks;
import com.zenteno.sdk.union.web.WebFragment;
import com.zenteno.sdk.union.util.ResourceIds;

public class PayResultDialog extends WebFragment {

    /**
     * A null Bundle leaves the fragment without arguments.
     */
    public static PayResultDialog newInstance(Bundle params) {
        PayResultDialog webFragment = new PayResultDialog();
        if (params != null) {
            webFragment.setArguments(params);
        }
        return webFragment;
    }

    @Override
    public void onResume() {
        // resumeTimers acts on all WebViews in the process, so JavaScript timers paused elsewhere
        // also restart when this page resumes.
        super.onResume();
        if (getWebView() != null) {
            getWebView().resumeTimers();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The back icon may be missing from the layout. Without it, only back navigation leads to
        // the payment prompt.
        View closeIv = view.findViewById(ResourceIds.ViewIds.backIcon);
        if(closeIv != null) {
            closeIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Dismissing this prompt without pressing either button reports neither
                    // outcome and leaves the host open.
                    new AlertDialog.Builder(getActivity())
                            .setMessage("是否已完成支付？")
                            .setPositiveButton("已支付", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    PayCallbacks.onPaid();
                                    getNavigator().getHost().forceDismiss();
                                }
                            })
                            .setNegativeButton("未支付", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    PayCallbacks.onUnpaid();
                                    getNavigator().getHost().forceDismiss();
                                }
                            }).create().show();
                }
            });
        }
    }

    /**
     * Back first walks the WebView's history, and only at its start shows the same payment prompt.
     * It returns true on both paths, and this code closes the host only through the prompt's
     * buttons.
     */
    @Override
    public boolean isBackAllowed() {
        if(getWebView() != null && getWebView().canGoBack()) {
            getWebView().goBack();
            return true;
        } else {
            new AlertDialog.Builder(getActivity())
                    .setMessage("是否已完成支付？")
                    .setPositiveButton("已支付", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            PayCallbacks.onPaid();
                            getNavigator().getHost().forceDismiss();
                        }
                    })
                    .setNegativeButton("未支付", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            PayCallbacks.onUnpaid();
                            getNavigator().getHost().forceDismiss();
                        }
                    }).create().show();
        }
        return true;
    }
}
