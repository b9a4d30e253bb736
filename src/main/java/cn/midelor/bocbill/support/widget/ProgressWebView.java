/*
 * A WebView that draws a thin loading bar along its top edge and reports scroll changes. init sets
 * up the paint and web settings and installs both clients. The chrome client writes the load
 * percentage into mProgress, onLayout records the width, and onDraw draws a line whose length is
 * that fraction of the width. URLs ending in ".pdf" go to an external ACTION_VIEW intent, and
 * every other URL is loaded in this view.
 */
package cn.midelor.bocbill.support.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.net.http.SslError;
import android.util.AttributeSet;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.ColorInt;

/**
 * A WebView with a horizontal progress indicator. Rendering of progress is taken care by a Paint instance.
 */
public class ProgressWebView extends WebView {
    private Paint mPaint;

    private int mProgress;

    /**
     * Bar thickness in dp, converted to pixels by dp2px before it becomes the stroke width.
     */
    private static final int PROGRESS_HEIGHT = 3;

    /**
     * 线宽
     */
    private int mProgressHeight = PROGRESS_HEIGHT;

    /**
     * 进度长度
     */
    private int mProgressWidth;

    /**
     * 是否显示
     */
    private boolean isShowProgress = true;

    /**
     * 进度条颜色
     */
    private int mProgressColor = Color.parseColor("#B00931");

    public interface OnScrollChangedListener {
        void onSChanged(int l, int t, int oldl, int oldt);
    }

    private OnScrollChangedListener mScrollChangedListener;

    public ProgressWebView(Context context) {
        super(context);
        init();
    }

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ProgressWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
        // just for android preview
        if (isInEditMode()) {
            // In the layout editor no page loads, so a fixed 60% lets the preview show the bar.
            mProgress = 60;
        }
    }

    private void init() {
        // init paint
        mPaint = new Paint();
        mPaint.setColor(mProgressColor);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        // The line is drawn with drawLine, so its thickness comes from the stroke width, in
        // pixels.
        mPaint.setStrokeWidth(dp2px(mProgressHeight));
        initWebSettings();
    }

    /**
     * WebSetting 参数
     */
    private void initWebSettings() {
        WebSettings webSettings = getSettings();
        webSettings.setJavaScriptEnabled(true);
        // js 其他页面引用图片等访问 文件的安全
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);//將图片调整到適合webview的大小
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);
        setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // the default implementation cancels the load on certificate errors
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                if (url.endsWith(".pdf")) {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    getContext().startActivity(intent);
                } else {
                    view.loadUrl(url);
                }
                return true;
            }

        });
        setWebChromeClient(new WebChromeClient() {

            //获取加载进度监听
            @Override
            public void onProgressChanged(WebView view, int newProgress) {

                // 根据页面加载情况更新进度条
                mProgress = newProgress;
            }

        });

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The bar spans the full measured width, so it is refreshed on every layout.
        mProgressWidth = getMeasuredWidth();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isShowProgress) {
            drawProgress(canvas);
        }
    }

    private void drawProgress(Canvas canvas) {
        // The bar shows only for 1 to 98, so it hides before loading starts and as the page nears
        // completion (99 and 100).
        if (mProgress > 0 && mProgress < 99) {
            // Width 1080 and progress 40 give 1080*40/100.0 = 432 px.
            int x = (int) (mProgressWidth * mProgress / 100.0f);

            canvas.save();
            // The line runs along y = 0, the top edge of the view.
            canvas.drawLine(0, 0, x, 0, mPaint);
            canvas.restore();
        }
    }

    public void setShowProgress(boolean isShow) {
        isShowProgress = isShow;
    }

    public void setProgressColor(@ColorInt int color) {
        // The field is kept in step with the paint so both hold the same colour.
        mProgressColor = color;
        mPaint.setColor(color);
    }

    /**
     * The height is in dp, like PROGRESS_HEIGHT.
     */
    public void setProgressHeight(int height) {
        mProgressHeight = height;
        mPaint.setStrokeWidth(dp2px(height));
    }

    private int dp2px(float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 2.75 gives
        // 8.25 + 0.5 = 8.75, which becomes 8.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    public boolean isScrollToBottom() {
        // Content height times scale gives the content height in view pixels, minus the visible
        // bottom (height plus scrollY). With content 2000, scale 1.5, height 1000 and scrollY
        // 1950, that is 3000 - 2950 = 50, which is within 60 and so counts as the bottom.
        float y = (getContentHeight() * getScale()) - (getHeight() + getScrollY());

        return y <= 60f;
    }


    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The listener is optional and runs after the WebView has handled the scroll itself.
        if (mScrollChangedListener != null) {
            mScrollChangedListener.onSChanged(l, t, oldl, oldt);
        }
    }

    public void setScrollChangedListener(OnScrollChangedListener scrollChangedListener) {
        mScrollChangedListener = scrollChangedListener;
    }
}
