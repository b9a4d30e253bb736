/*
 * Shows a web page whose address and optional title come from the launching intent's extras, and
 * loads it through the base class's web view helpers.
 */
package cn.midelor.bocbill.model.transfer.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import butterknife.BindView;

import cn.midelor.bocbill.R;
import cn.midelor.bocbill.model.base.BaseWebViewActivity;
import cn.midelor.bocbill.model.base.BasePresenter;

public class WebViewActivity extends BaseWebViewActivity<BasePresenter> {

    @BindView(R.id.webView)
    WebView webView;

    @Override
    protected int getLayoutId() {
        return R.layout.act_webview;
    }

    @Override
    public BasePresenter getPresenter() {
        // This screen supplies no presenter.
        return null;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        if (getIntent().getExtras() != null) {
            url = getIntent().getExtras().getString("DETAIL_URL");
            String title = getIntent().getExtras().getString("DETAIL_TITLE");
            // A missing or empty title extra leaves the toolbar title untouched.
            if (!TextUtils.isEmpty(title)) {
                setToolBarTitle(title);
            }
            // finish() only schedules closing, so initWebView and loadWebView below still run with
            // the empty url.
            if (TextUtils.isEmpty(url)) {
                finish();
            }
        }
        initWebView(webView);
        loadWebView(webView, url);
    }
}
