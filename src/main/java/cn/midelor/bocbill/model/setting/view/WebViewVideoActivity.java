package cn.midelor.bocbill.model.setting.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import cn.midelor.bocbill.R;
import cn.midelor.bocbill.model.base.BasePresenter;
import cn.midelor.bocbill.model.base.BaseWebViewActivity;
import cn.midelor.bocbill.support.entity.event.EventEntity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 播放介绍视频的网页（DETAIL_URL、DETAIL_TITLE），可全屏播放。
 * 在身份认证等待页上打开时，认证结果事件（501 成功 / 502 失败）到达后关闭，由等待页接着跳转。
 */
public class WebViewVideoActivity extends BaseWebViewActivity<BasePresenter> {

    private WebView webView;
    private View fullScreenView;
    private WebChromeClient.CustomViewCallback fullScreenCallback;

    @Override
    protected int getLayoutId() {
        return R.layout.act_webview;
    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        EventBus.getDefault().register(this);
        if (getIntent().getExtras() != null) {
            url = getIntent().getExtras().getString("DETAIL_URL");
            String title = getIntent().getExtras().getString("DETAIL_TITLE");
            if (!TextUtils.isEmpty(title)) {
                setToolBarTitle(title);
            }
        }
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        webView = findViewById(R.id.webView);
        initWebView(webView);
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                if (fullScreenView != null) {
                    callback.onCustomViewHidden();
                    return;
                }
                fullScreenView = view;
                fullScreenCallback = callback;
                ((FrameLayout) getWindow().getDecorView()).addView(view,
                        new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            }

            @Override
            public void onHideCustomView() {
                exitFullScreen();
            }
        });
        loadWebView(webView, url);
    }

    private boolean exitFullScreen() {
        if (fullScreenView == null) {
            return false;
        }
        ((FrameLayout) getWindow().getDecorView()).removeView(fullScreenView);
        fullScreenView = null;
        if (fullScreenCallback != null) {
            fullScreenCallback.onCustomViewHidden();
            fullScreenCallback = null;
        }
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventEntity entity) {
        if (entity.getEventType() == EventEntity.EVENT_IDV_SHOW_SUCCESS
                || entity.getEventType() == EventEntity.EVENT_IDV_SHOW_FAILED) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        if (!exitFullScreen()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (webView != null) {
            webView.stopLoading();
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
