package cn.midelor.bocbill.model.base;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Base of the screens that show a web page: toolbar with back arrow, safe web settings, a progress dialog while a
 * page loads, PDF links handed to an outside viewer, and back going through the page history first.
 *
 * @param <P> the presenter type
 */
public abstract class BaseWebViewActivity<P> extends BaseCompatActivity<P> {
    private static final String TAG = "BaseWebViewActivity";

    protected Context context;
    protected String url;
    private WebView currentWebView;

    @Override
    protected void initPage(Bundle savedInstanceState) {
        context = this;
        configureToolbarLayout(true);
        initData(savedInstanceState);
    }

    /**
     * Reads the page to show; called from {@link #initPage(Bundle)}.
     */
    protected void initData(Bundle savedInstanceState) {
    }

    public void setToolBarTitle(String title) {
        setTitleText(title);
    }

    public void initWebView(WebView webView) {
        setupWebSettings(webView);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void setupWebSettings(WebView webView) {
        currentWebView = webView;
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(false);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String pageUrl, Bitmap favicon) {
                super.onPageStarted(view, pageUrl, favicon);
                showProgress(true);
            }

            @Override
            public void onPageFinished(WebView view, String pageUrl) {
                super.onPageFinished(view, pageUrl);
                showProgress(false);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                if (request.isForMainFrame()) {
                    showProgress(false);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String target = request.getUrl().toString();
                if (target.toLowerCase().endsWith(".pdf")) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(target)));
                    } catch (ActivityNotFoundException e) {
                        Log.w(TAG, "no viewer for " + target);
                    }
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, request);
            }
        });
    }

    public void loadWebView(WebView webView, String pageUrl) {
        loadUrl(webView, pageUrl);
    }

    public void loadUrl(WebView webView, String pageUrl) {
        currentWebView = webView;
        if (!TextUtils.isEmpty(pageUrl)) {
            webView.loadUrl(pageUrl);
        }
    }

    @Override
    public void onBackPressed() {
        if (currentWebView != null && currentWebView.canGoBack()) {
            currentWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        showProgress(false);
        if (currentWebView != null) {
            currentWebView.stopLoading();
            currentWebView.setWebViewClient(new WebViewClient());
            currentWebView.destroy();
            currentWebView = null;
        }
        super.onDestroy();
    }
}
