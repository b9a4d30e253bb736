/*
 * Builds a title bar from an inflated layout: constructor attributes set the background, title
 * text and colour, back icon and separator visibility. Flags read from R2 then choose whether the
 * title is centred or placed after the separator, and whether the left or right back control is
 * shown. init always runs updateBackButton, which stores the active back control in backView.
 * setClickListener and setBackContentDescription act on that stored view.
 */
package com.drabelio.zeta.zdoc.ui.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabelio.zeta.ResourceIds;
import com.drabelio.zeta.R2;

public class ZDocTitleBar extends RelativeLayout {
    /**
     * The active back control, either the left or the right button; updateBackButton assigns it
     * during init.
     */
    private View backView;
    private TextView titleView;

    public ZDocTitleBar(Context context) {
        super(context);
        init(context, null);
    }

    public ZDocTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        View v = RelativeLayout.inflate(context, ResourceIds.layout.zeta_view_titile_bar, this);
        // With a null attrs set, as from the one-argument constructor, every lookup below falls
        // back to its default value.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, ResourceIds.styleable.TitleBar);
        String titleText = typedArray.getString(ResourceIds.styleable.TitleBar_z_text);
        int left_src = typedArray.getResourceId(ResourceIds.styleable.TitleBar_z_left_src, -1);
        // The -1 default is opaque white as an ARGB int, so with neither background attribute set
        // the bar is painted white.
        int bg = typedArray.getColor(ResourceIds.styleable.TitleBar_z_background, -1);
        int backgroundId = typedArray.getResourceId(ResourceIds.styleable.TitleBar_z_bg, -1);
        int textColor = typedArray.getColor(ResourceIds.styleable.TitleBar_z_text_color, -1);
        boolean separateVisibility = typedArray.getBoolean(ResourceIds.styleable.TitleBar_z_separate_visibility, true);
        typedArray.recycle();

        titleView = (TextView) findViewById(ResourceIds.id.tv_title);

        // A background resource takes precedence over the plain colour attribute when both are
        // given.
        if(backgroundId != -1) {
            v.setBackgroundResource(backgroundId);
        } else {
            v.setBackgroundColor(bg);
        }

        titleView = (TextView) findViewById(ResourceIds.id.tv_title);
        if (titleText != null) {
            setText(titleText);
        }
        if (textColor != -1) {
            setTextColor(textColor);
        }
        // The same drawable goes to both back icons, so it shows whichever side updateBackButton
        // activates.
        if (left_src != -1) {
            Drawable d = getResources().getDrawable(left_src);
            setBackDrawable(d);
        }
        if(!separateVisibility) {
            findViewById(ResourceIds.id.iv_separate).setVisibility(GONE);
        }

        boolean centerHorizontal = false;
        // Any exception from the R2 lookup keeps the default, false here, so the title is placed
        // after the separator.
        try {
            centerHorizontal = R2.bool.title_bar_title_center_horizontal();
        } catch (Exception e) {}
        LayoutParams layoutParams;
        if(centerHorizontal) {
            layoutParams = (LayoutParams) titleView.getLayoutParams();
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        } else {
            layoutParams = (LayoutParams) titleView.getLayoutParams();
            // END_OF and RIGHT_OF name the same anchor, covering both layout-direction aware and
            // plain positioning.
            layoutParams.addRule(RelativeLayout.END_OF, ResourceIds.id.iv_separate);
            layoutParams.addRule(RelativeLayout.RIGHT_OF, ResourceIds.id.iv_separate);
        }
        titleView.setLayoutParams(layoutParams);

        boolean left = true;
        // Any exception leaves this true, so the left back button is used by default.
        try {
            left = R2.bool.title_bar_left();
        } catch (Exception e) {}
        if(left) {
            updateBackButton(ResourceIds.id.btn_left, ResourceIds.id.iv_left, ResourceIds.id.tv_left);
            hideViews(ResourceIds.id.btn_right);
        } else {
            updateBackButton(ResourceIds.id.btn_right, ResourceIds.id.iv_right, ResourceIds.id.tv_right);
            // On the right-hand layout the separator is hidden along with the left button, since
            // it only divides the left button from the title.
            hideViews(ResourceIds.id.btn_left, ResourceIds.id.iv_separate);
        }
    }

    public ZDocTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * A non-empty R2 back string shows a coloured text label in place of the icon; an empty one
     * shows the icon alone. Either way backView becomes the button container, not the icon or
     * text.
     */
    private void updateBackButton(int backButtonId, int backIconId, int backTextId) {
        backView = findViewById(backButtonId);
        TextView backTextView = (TextView) findViewById(backTextId);
        String backText = R2.string.title_back();
        if(!TextUtils.isEmpty(backText)) {
            hideViews(backIconId);
            showViews(backTextId);
            backTextView.setText(backText);
            backTextView.setTextColor(R2.color.title_back_color());
        } else {
            hideViews(backTextId);
            showViews(backIconId);
        }
    }

    /**
     * Every id must exist in the inflated layout; otherwise findViewById returns null and
     * setVisibility throws.
     */
    private void hideViews(int... ids) {
        for (int id : ids) {
            findViewById(id).setVisibility(View.GONE);
        }
    }

    private void showViews(int... ids) {
        for (int id : ids) {
            findViewById(id).setVisibility(View.VISIBLE);
        }
    }

    public void setBackContentDescription(String backContentDescription) {
        // backView is non-null after construction because init always calls updateBackButton.
        backView.setContentDescription(backContentDescription);
    }

    public void setBackDrawable(Drawable drawable) {
        if (drawable == null)
            return;
        ImageView leftImageView = (ImageView) findViewById(ResourceIds.id.iv_left);
        ImageView rightImageView = (ImageView) findViewById(ResourceIds.id.iv_right);
        leftImageView.setImageDrawable(drawable);
        rightImageView.setImageDrawable(drawable);
    }

    public void setClickListener(OnClickListener listener) {
        backView.setOnClickListener(listener);
    }

    public void setText(String content) {
        titleView.setText(content);
        // The title is also used as the accessibility description, so screen readers read the
        // visible text.
        titleView.setContentDescription(content);
    }

    public void setTextColor(int color) {
        titleView.setTextColor(color);
    }
}
