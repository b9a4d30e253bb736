package cn.midelor.bocbill.model.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.ColorRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;

/**
 * Base of the compound views: inflates {@link #getLayoutResId()} into itself, binds the views, then calls
 * {@link #init(Context, AttributeSet, int)}.
 */
public abstract class BaseWidgetView extends FrameLayout {

    public BaseWidgetView(@NonNull Context context) {
        this(context, null);
    }

    public BaseWidgetView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseWidgetView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(getLayoutResId(), this, true);
        ButterKnife.bind(this);
        init(context, attrs, defStyleAttr);
    }

    @LayoutRes
    protected abstract int getLayoutResId();

    protected abstract void init(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr);

    protected int getColor(@ColorRes int colorRes) {
        return ContextCompat.getColor(getContext(), colorRes);
    }

    protected String getString(@StringRes int stringRes) {
        return getContext().getString(stringRes);
    }
}
