/*
 * Finds the views of BocTCActivity's layout by id and assigns them to its fields. Clicks on the
 * accept, refresh and cancel views are routed to onViewClicked through debouncing listeners. The
 * constructor must run before the activity touches those fields. unbind nulls every field and
 * listener and may run only once.
 */
package cn.midelor.bocbill;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.midelor.bocbill.support.widget.ProgressWebView;

public class BocTCActivity_ViewBinding implements Unbinder {
    private BocTCActivity target;

    /**
     * The three clickable views are kept so unbind can remove their listeners.
     */
    private View acceptView;

    private View refreshView;

    private View cancelView;

    @UiThread
    public BocTCActivity_ViewBinding(final BocTCActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is missing from the layout; the description string
        // names the field in that error.
        target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", ProgressWebView.class);
        view = Utils.findRequiredView(source, R.id.tv_accept, "field 'mAcceptTv' and method 'onViewClicked'");
        target.mAcceptTv = Utils.castView(view, R.id.tv_accept, "field 'mAcceptTv'", TextView.class);
        acceptView = view;
        // DebouncingOnClickListener drops further clicks on any bound view until the main thread
        // re-enables clicking, so a double tap calls onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_refresh, "field 'mRefreshTv' and method 'onViewClicked'");
        target.mRefreshTv = Utils.castView(view, R.id.tv_refresh, "field 'mRefreshTv'", TextView.class);
        refreshView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'mCancelTv' and method 'onViewClicked'");
        target.mCancelTv = Utils.castView(view, R.id.tv_cancel, "field 'mCancelTv'", TextView.class);
        cancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // These two are plain View fields, so no type cast is needed.
        target.mRefreshLayout = Utils.findRequiredView(source, R.id.ll_load_failed, "field 'mRefreshLayout'");
        target.mWebLayout = Utils.findRequiredView(source, R.id.ll_load_webview, "field 'mWebLayout'");
        target.mErrorTV = Utils.findRequiredViewAsType(source, R.id.tv_error, "field 'mErrorTV'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BocTCActivity target = this.target;
        // A second unbind finds target already null and throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before its fields so this binding no longer holds the activity.
        this.target = null;

        target.webView = null;
        target.mAcceptTv = null;
        target.mRefreshTv = null;
        target.mCancelTv = null;
        target.mRefreshLayout = null;
        target.mWebLayout = null;
        target.mErrorTV = null;

        // Removing each listener drops the anonymous classes' reference to the activity held by
        // the view.
        acceptView.setOnClickListener(null);
        acceptView = null;
        refreshView.setOnClickListener(null);
        refreshView = null;
        cancelView.setOnClickListener(null);
        cancelView = null;
    }
}
