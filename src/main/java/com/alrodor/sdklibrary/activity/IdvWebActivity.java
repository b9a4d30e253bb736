package com.alrodor.sdklibrary.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.alrodor.sdklibrary.R;
import com.alrodor.sdklibrary.bean.IdvRequestData;

import app.event.EventReporter;
import listener.SafeClickListener;
import util.AppConfig;

/**
 * Tutorial video of the identity capture ({@link AppConfig#tutorialVideoUrl}): an mp4 plays in a video view,
 * any other link opens as a web page.
 */
public class IdvWebActivity extends BaseActivity {

    private TextView titleText;
    private WebView webView;
    private VideoView videoView;
    private EventReporter tracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.idv_activity_web);
    }

    @Override
    public void bindViews() {
        titleText = (TextView) findViewById(R.id.idv_web_title);
        webView = (WebView) findViewById(R.id.idv_web_view);
        videoView = (VideoView) findViewById(R.id.idv_web_video);
        findViewById(R.id.rltClose).setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initData() {
        tracker = new EventReporter((IdvRequestData) getIntent().getSerializableExtra("PARAMS"));
        titleText.setText(R.string.idv_tutorial_title);
    }

    @Override
    public void setListeners() {
        String url = AppConfig.tutorialVideoUrl;
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        tracker.track("2106", "0100", "DJ000", false);
        if (url.endsWith(".mp4")) {
            webView.setVisibility(View.GONE);
            videoView.setVisibility(View.VISIBLE);
            videoView.setMediaController(new MediaController(this));
            videoView.setVideoURI(Uri.parse(url));
            videoView.start();
        } else {
            videoView.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setWebViewClient(new WebViewClient());
            webView.loadUrl(url);
        }
    }

    @Override
    protected void onDestroy() {
        videoView.stopPlayback();
        webView.destroy();
        super.onDestroy();
    }
}
