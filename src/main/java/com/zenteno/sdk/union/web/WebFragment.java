package com.zenteno.sdk.union.web;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenteno.sdk.union.ui.HeaderFragment;
import com.zenteno.sdk.union.util.ResourceIds;

/**
 * Shows the page named by the argument EXTRA_WEB_URL under the SDK's title bar; links open in the
 * same view.
 */
public class WebFragment extends HeaderFragment {
    public static final String EXTRA_WEB_URL = "EXTRA_WEB_URL";

    private WebView webView;

    public static WebFragment newInstance(String url) {
        WebFragment fragment = new WebFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_WEB_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return ResourceIds.LayoutIds.fragmentWebLayout;
    }

    public WebView getWebView() {
        return webView;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        webView = view.findViewById(ResourceIds.ViewIds.webView);
        // JavaScript is on for every page loaded here. The lint warning is suppressed above for
        // that reason.
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link clicks inside this view instead of handing them to a
        // browser app.
        webView.setWebViewClient(new WebViewClient());
        // Without arguments, as when the fragment is not built through newInstance, nothing is
        // loaded.
        if (getArguments() != null) {
            webView.loadUrl(getArguments().getString(EXTRA_WEB_URL));
        }
    }

    /**
     * Back goes back in the page history first, then back to the page that opened this one.
     */
    @Override
    public boolean isBackAllowed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            popBack();
        }
        // Always true: this fragment consumes back whichever branch runs.
        return true;
    }
}
