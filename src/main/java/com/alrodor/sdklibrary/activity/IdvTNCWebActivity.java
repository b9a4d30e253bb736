package com.alrodor.sdklibrary.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.alrodor.sdklibrary.R;
import com.alrodor.sdklibrary.bean.IdvRequestData;

import idv.config.IdvConfig;
import listener.SafeClickListener;

/**
 * Legal pages of the identity verification, in the flow's language: "type" 0 the terms (tcLink of IDVConfig.json),
 * 1 the disclaimer (tcLinkOne), 2 the bank's privacy policy statement.
 */
public class IdvTNCWebActivity extends BaseActivity {

    private TextView titleText;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.idv_activity_web);
    }

    @Override
    public void bindViews() {
        titleText = (TextView) findViewById(R.id.idv_web_title);
        webView = (WebView) findViewById(R.id.idv_web_view);
        findViewById(R.id.idv_web_video).setVisibility(View.GONE);
        findViewById(R.id.rltClose).setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initData() {
        IdvRequestData requestData = (IdvRequestData) getIntent().getSerializableExtra("PARAMS");
        String language = requestData == null ? "T" : requestData.getLanguage();
        String type = getIntent().getStringExtra("type");
        String url;
        if ("1".equals(type)) {
            titleText.setText(R.string.idv_tnc_text4);
            url = pick(language, IdvConfig.configValue14, IdvConfig.configValue15, IdvConfig.configValue16);
        } else if ("2".equals(type)) {
            titleText.setText(R.string.idv_tnc_text5);
            url = pick(language, getString(R.string.idv_privacy_url_t), getString(R.string.idv_privacy_url_e),
                    getString(R.string.idv_privacy_url_s));
        } else {
            titleText.setText(R.string.idv_tnc_text3);
            url = pick(language, IdvConfig.configValue11, IdvConfig.configValue12, IdvConfig.configValue13);
        }
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
    }

    @Override
    public void setListeners() {
    }

    /** link of the language: "E" English, "S" simplified Chinese, otherwise traditional Chinese */
    private static String pick(String language, String traditional, String english, String simplified) {
        if ("E".equals(language)) {
            return english;
        } else if ("S".equals(language)) {
            return simplified;
        }
        return traditional;
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
