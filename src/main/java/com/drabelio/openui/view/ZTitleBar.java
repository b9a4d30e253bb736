/*
 * Builds a title bar by inflating a fixed layout into itself and setting its background, title
 * text and color, back icon and separator visibility from styled attributes. Two R2 boolean flags
 * then decide whether the title is centered or placed after the separator, and whether the back
 * control sits on the left or the right. If reading a flag throws, the defaults are not centered
 * and left. applyBackLayout stores the chosen back container in backButton, which setClickListener
 * and setBackContentDescription use afterwards.
 */
package com.drabelio.openui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabelio.zeta.R2;

import resource.ids.LayoutIds;
import resource.ids.StyleableIds;
import resource.ids.ViewIds;

public class ZTitleBar extends RelativeLayout {
    /**
     * Left or right back container chosen in the constructor; it stays null until applyBackLayout
     * runs.
     */
    private android.view.View         backButton;
    private android.widget.TextView   titleView;


    public ZTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        View titleBarView = RelativeLayout.inflate(context, LayoutIds.titleBarLayout, this);

        TypedArray titleTypedArray = context.obtainStyledAttributes(attrs, StyleableIds.titleBarStyleable);
        String titleText = titleTypedArray.getString(StyleableIds.titleBarText);
        // -1 marks an absent resource attribute; the checks below use it to fall back to the
        // background color or to skip the icon.
        int leftBackResId = titleTypedArray.getResourceId(StyleableIds.titleBarLeftSrc, -1);
        int backgroundColor = titleTypedArray.getColor(StyleableIds.titleBarBackground, Color.WHITE);
        int backgroundResId = titleTypedArray.getResourceId(StyleableIds.titleBarBg, -1);
        int textColor = titleTypedArray.getColor(StyleableIds.titleBarTextColor, Color.WHITE);
        boolean separateVisible = titleTypedArray.getBoolean(StyleableIds.titleBarSeparateVisibility, true);
        titleTypedArray.recycle();

        titleView = (TextView) this.findViewById(ViewIds.tvTitle);

        // A background resource takes precedence over the background color.
        if (backgroundResId != -1) {
            titleBarView.setBackgroundResource(backgroundResId);
        } else {
            titleBarView.setBackgroundColor(backgroundColor);
        }

        titleView = (TextView) this.findViewById(ViewIds.tvTitle);

        if (titleText != null) {
            this.setText(titleText);
        }

        if (textColor != -1) {
            this.setTextColor(textColor);
        }

        // 可由用户自定义的资源
        if (leftBackResId != -1) {
            setBackDrawable(this.getResources().getDrawable(leftBackResId));
        }
        if (!separateVisible) {
            findViewById(ViewIds.ivSeparate).setVisibility(View.GONE);
        }

        boolean isCenterHorizontal = false;
        try {
            isCenterHorizontal = R2.bool.title_bar_title_center_horizontal();
        } catch (Exception e) {
            //ignore
        }

        RelativeLayout.LayoutParams centerLp;

        if (isCenterHorizontal) {
            centerLp = (LayoutParams) titleView.getLayoutParams();
            centerLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        } else {
            centerLp = (LayoutParams) titleView.getLayoutParams();
            centerLp.addRule(RelativeLayout.END_OF, ViewIds.ivSeparate);
            centerLp.addRule(RelativeLayout.RIGHT_OF, ViewIds.ivSeparate);
        }

        titleView.setLayoutParams(centerLp);

        boolean isLeftBack = true;
        try {
            isLeftBack = R2.bool.title_bar_left();
        } catch (Exception e) {
            //ignore
        }

        // The left layout hides only the right button, while the right layout hides both the left
        // button and the separator.
        if (isLeftBack) {
            applyBackLayout(ViewIds.btnLeft,
                            ViewIds.ivLeft,
                            ViewIds.tvLeft);
            hideViews(ViewIds.btnRight);
        } else {
            applyBackLayout(ViewIds.btnRight,
                            ViewIds.ivRight,
                            ViewIds.tvRight);

            hideViews(ViewIds.btnLeft, ViewIds.ivSeparate);
        }

    }


    /**
     * When R2.string.title_back is non-empty, shows it as a text label colored with
     * R2.color.title_back_color and hides the icon; otherwise shows the icon and hides the label.
     */
    private void applyBackLayout(int backViewId, int backIconViewId, int backTextViewId) {
        backButton = this.findViewById(backViewId);
        TextView backTextView = (TextView) this.findViewById(backTextViewId);
        String txt = R2.string.title_back();

        if (!TextUtils.isEmpty(txt)) {
            hideViews(backIconViewId);
            showViews(backTextViewId);

            backTextView.setText(txt);
            backTextView.setTextColor(R2.color.title_back_color());
        } else {
            hideViews(backTextViewId);
            showViews(backIconViewId);
        }
    }

    private void hideViews(int... viewIds) {
        for (int id : viewIds) {
            this.findViewById(id).setVisibility(View.GONE);
        }
    }

    private void showViews(int... viewIds) {
        for (int id : viewIds) {
            this.findViewById(id).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Relies on backButton having been set by applyBackLayout during construction.
     */
    public void setBackContentDescription(String des) {
        backButton.setContentDescription(des);
    }

    /**
     * A null drawable is ignored. Both icons receive the drawable, so it shows on whichever side
     * applyBackLayout keeps visible.
     */
    public void setBackDrawable(Drawable drawable) {
        if (drawable == null) {
            return;
        }
        ImageView leftImageView = (ImageView) this.findViewById(ViewIds.ivLeft);
        ImageView rightImageView = (ImageView) this.findViewById(ViewIds.ivRight);

        leftImageView.setImageDrawable(drawable);
        rightImageView.setImageDrawable(drawable);

    }

    public void setClickListener(View.OnClickListener listener) {
        backButton.setOnClickListener(listener);
    }

    /**
     * The title text also serves as the title's content description for accessibility services.
     */
    public void setText(String text) {
        titleView.setText(text);
        titleView.setContentDescription(text);
    }

    public void setTextColor(int color) {
        titleView.setTextColor(color);
    }
}
