/*
 * Shows a terms-and-conditions web page picked by the stored app language, and enables the accept
 * button only after the user scrolls to the bottom. Accepting stores the acceptance, removes this
 * screen from ActivityStack and opens GuidePageActivity. Cancelling, or pressing back on the first
 * page, kills the process. initContent registers with EventBus, sets up the WebView and loads the
 * page. loadError is set by onReceivedError and cleared by reloadPage, and it stops onPageFinished
 * from revealing a page that failed to load.
 */
package cn.midelor.bocbill;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import activity.ActivityStack;

import butterknife.BindView;
import butterknife.OnClick;

import cn.midelor.bocbill.model.base.BaseCompatActivity;
import cn.midelor.bocbill.model.login.event.GuidePageEventEntity;
import cn.midelor.bocbill.model.login.view.GuidePageActivity;
import cn.midelor.bocbill.support.entity.Constants;
import cn.midelor.bocbill.support.utils.ActivitySkipUtil;
import cn.midelor.bocbill.support.utils.AndroidUtils;
import cn.midelor.bocbill.support.utils.ButtonUtils;
import cn.midelor.bocbill.support.utils.LogUtils;
import cn.midelor.bocbill.support.utils.SpUtils;
import cn.midelor.bocbill.support.widget.ProgressWebView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BocTCActivity extends BaseCompatActivity {


    @BindView(R.id.webView)
    ProgressWebView                   webView;
    @BindView(R.id.tv_accept)
    TextView                          mAcceptTv;
    @BindView(R.id.tv_refresh)
    TextView                          mRefreshTv;
    @BindView(R.id.tv_cancel)
    TextView                          mCancelTv;
    @BindView(R.id.ll_load_failed)
    View                              mRefreshLayout;
    @BindView(R.id.ll_load_webview)
    View                              mWebLayout;
    @BindView(R.id.tv_error)
    TextView                          mErrorTV;
    /**
     * Shared between the WebViewClient callbacks and reloadPage; true from a main-frame error
     * until the next reload.
     */
    public        boolean             loadError = false;
    /**
     * Set once in initContent, and reused by reloadPage.
     */
    String                            url;

    @OnClick({R.id.tv_accept, R.id.tv_cancel, R.id.tv_refresh})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_refresh:
                reloadPage();
                break;
            case R.id.tv_cancel:
                killApp();
                break;
            case R.id.tv_accept:
                onAcceptClicked();
                break;
        }
    }

    private void onAcceptClicked() {
        if (ButtonUtils.isFastDoubleClick()) {
            return;
        }
        // The acceptance is stored before this screen is removed and the guide page is started.
        SpUtils.getInstance().setAcceptTncStatus(true);
        ActivityStack.getInstance().removeActivity(this);
        ActivitySkipUtil.startAnotherActivity(this, GuidePageActivity.class);
        finish();
    }

    private void killApp() {
        // This ends the whole app process, not just this activity.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    private void reloadPage() {
        loadError = false;
        // loadError is cleared first so the next onPageFinished can make the web layout visible
        // again.
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // Back steps through web history first, and kills the process only from the first page.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initContent, so events stop reaching a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GuidePageEventEntity event) {
        // Only event type 1111111 finishes this screen; any other type is ignored.
        if (event.getEventType() == 1111111) {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Unlike onBackPressed, a back key on the first page finishes this activity and posts
        // event 2222222 instead of killing the process.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            }
            finish();
            EventBus.getDefault().post(new GuidePageEventEntity(2222222, ""));
        }
        return true;//return为true就不会触发back键事件了
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.act_boc_tc;
    }

    @Override
    public Object getPresenter() {
        return null;
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        showBackButton(false);
        showCloseButton(false);
        // The widget's own progress bar is turned off; showProgress in the client callbacks shows
        // loading instead.
        webView.setShowProgress(false);
        webView.setScrollChangedListener(new ProgressWebView.OnScrollChangedListener() {
            @Override
            public void onSChanged(int l, int t, int oldl, int oldt) {
                // Once the bottom is reached the listener removes itself, so the button stays
                // enabled even if the user scrolls back up.
                if (webView.isScrollToBottom()) {
                    webView.setScrollChangedListener(null);
                    mAcceptTv.setEnabled(true);
                    mAcceptTv.setTextColor(getColor(R.color.font_black_two));
                } else {
                    mAcceptTv.setEnabled(false);
                    mAcceptTv.setTextColor(getColor(R.color.font_hint_color));
                }
            }
        });
        updateLanguage(SpUtils.getInstance().getAppLanguage());
        setToolbarTitle(R.string.SET13_2);
        String lang = SpUtils.getInstance().getAppLanguage();
        // The Hong Kong check runs before the generic Chinese one; any other language gets the
        // English page.
        if (AndroidUtils.isHKLanguage(lang)) {
            url = Constants.TC_HK;
        } else if (AndroidUtils.isZHLanguage(lang)) {
            url = Constants.TC_CN;
        } else {
            url = Constants.TC_EN;
        }
        // Stays disabled until the scroll listener sees the bottom of the page.
        mAcceptTv.setEnabled(false);
        mAcceptTv.setText(R.string.RG02_10);
        mCancelTv.setText(R.string.LG09_2);
        mRefreshTv.setText(R.string.RG11_10);
        mErrorTV.setText(R.string.LG06c_1);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                // After a main-frame error the web layout stays hidden and the refresh layout
                // stays shown, but the back button still follows the history state.
                if (!loadError) {
                    super.onPageFinished(view, url);
                    showProgress(false);
                    mWebLayout.setVisibility(View.VISIBLE);
                }
                if (view.canGoBack()) {
                    showBackButton(true);
                } else {
                    showBackButton(false);
                }

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                showProgress(true);
                // Both layouts are hidden while a page loads; onPageFinished or onReceivedError
                // then decides which one appears.
                mWebLayout.setVisibility(View.INVISIBLE);
                mRefreshLayout.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request,
                                        WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Errors from images, scripts and other subresources are ignored; only a failed
                // main document shows the retry layout.
                if (!request.isForMainFrame()) {
                    return;
                }
                showProgress(false);
                mRefreshLayout.setVisibility(View.VISIBLE);
                loadError = true;
            }


            //处理打开PDF的问题：shouldOverrideUrlLoading
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // This local url shadows the field, so the page being reloaded is not changed.
                String url = request.getUrl().toString();
                LogUtils.i("URL", "URL:" + url);
                // The lowercase compare also matches ".PDF". The link goes to an external viewer
                // through ACTION_VIEW, and startActivity throws ActivityNotFoundException if no
                // app handles it.
                if (url.toLowerCase().endsWith(".pdf")) {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                    return true;
                }

                // Other links return the default decision, so the WebView loads them itself.
                return super.shouldOverrideUrlLoading(view, request);
            }
        });
        WebSettings webSet = webView.getSettings();
        webSet.setJavaScriptEnabled(true);
        webSet.setAllowFileAccessFromFileURLs(false);
        webSet.setAllowUniversalAccessFromFileURLs(false);
        webView.loadUrl(url);

    }
}
