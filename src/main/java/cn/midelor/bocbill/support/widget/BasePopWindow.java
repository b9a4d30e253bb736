package cn.midelor.bocbill.support.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.annotation.LayoutRes;

/**
 * Base of the app's popups: focusable, closed by a touch outside or on the given background view.
 * Subclasses set their fields, then call {@link #initView()} from their constructor.
 */
public abstract class BasePopWindow extends PopupWindow {
    protected Activity mContext;
    protected View mContentView;

    public BasePopWindow(Activity context) {
        super(context);
        this.mContext = context;
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    protected abstract void initView();

    /**
     * Inflates the popup's layout; it is then {@link #mContentView}.
     */
    public void setContentView(@LayoutRes int layoutId) {
        mContentView = LayoutInflater.from(mContext).inflate(layoutId, null);
        setContentView(mContentView);
    }

    /**
     * A click on this view (the popup's background) closes the popup.
     */
    protected void setDisMissView(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
