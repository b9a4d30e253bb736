package com.dalsabex.libproject.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.MediaController;
import android.widget.VideoView;

import com.dalsabex.libproject.R;

import constants.FRPContants;

/**
 * Tutorial of the face verification ({@link FRPContants#WEB_LINK}): a video, or a web page.
 */
public class FRPWebActivity extends BaseLiveActivity {

    private WebView webView;
    private VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frp_activity_web);
    }

    @Override
    protected void initView() {
        webView = (WebView) findViewById(R.id.frp_web_view);
        videoView = (VideoView) findViewById(R.id.frp_web_video);
        findViewById(R.id.frp_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        String url = FRPContants.WEB_LINK;
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        if (url.endsWith(".mp4")) {
            webView.setVisibility(View.GONE);
            videoView.setVisibility(View.VISIBLE);
            videoView.setMediaController(new MediaController(this));
            videoView.setVideoURI(Uri.parse(url));
            videoView.start();
        } else {
            videoView.setVisibility(View.GONE);
            webView.setWebViewClient(new WebViewClient());
            webView.loadUrl(url);
        }
    }

    @Override
    protected void showExitDialog() {
        finish();
    }

    @Override
    protected void onDestroy() {
        if (videoView != null) {
            videoView.stopPlayback();
        }
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
