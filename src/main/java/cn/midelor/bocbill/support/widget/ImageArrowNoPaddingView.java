/*
 * A row view holding a left label, a right label, a right image and a divider line, configured
 * from ArrowRightView attributes and adjustable through setters. initViews inflates the row, reads
 * the attributes by raw index and then applies them to the child views. The getters expose those
 * children for further changes.
 */
package cn.midelor.bocbill.support.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.midelor.bocbill.R;

public class ImageArrowNoPaddingView extends RelativeLayout {

    private TextView  tvLeft;

    private TextView  tvRight;

    private String    leftText        = "";

    private String    rightText       = "";

    private boolean   showRightArrow;

    private Context   mContext;

    private boolean   showLine;

    private ImageView imageRight;

    public ImageArrowNoPaddingView(Context context) {
        super(context);
        mContext = context;
        initViews(null, 0);
    }

    public ImageArrowNoPaddingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initViews(attrs, defStyle);
    }

    public ImageArrowNoPaddingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initViews(attrs, 0);
    }

    private void initViews(AttributeSet attrs, int defStyle) {
        // Inflated with a null parent and then added explicitly, so the row fills the width and
        // wraps its height regardless of the layout root's own params.
        View mView = LayoutInflater.from(getContext()).inflate(R.layout.include_imageright_nopadding, null);
        addView(mView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        final TypedArray a = mContext.getTheme().obtainStyledAttributes(attrs, R.styleable.ArrowRightView, defStyle, 0);
        // Attributes are read by raw styleable index; the defaults are arrow shown, line hidden,
        // the icon_button_nextxhdpi image and white right text.
        leftText = a.getString(3);
        rightText = a.getString(1);
        showRightArrow = a.getBoolean(12, true);
        showLine = a.getBoolean(10, false);
        int imageRes = a.getResourceId(7, R.mipmap.icon_button_nextxhdpi);
        int rightTextColor = a.getColor(9, Color.WHITE);
        // Recycled once all values have been copied to locals.
        a.recycle();

        tvLeft = (TextView)mView.findViewById(R.id.id_tv_left);
        tvRight = (TextView)mView.findViewById(R.id.tv_right);
        tvRight.setTextColor(rightTextColor);
        View line = mView.findViewById(R.id.id_line);
        imageRight = (ImageView)mView.findViewById(R.id.id_image_right);
        imageRight.setImageResource(imageRes);
        // A null or empty text from XML leaves the layout's own text in place.
        if (!TextUtils.isEmpty(leftText)){
            tvLeft.setText(leftText);
        }
        if (!TextUtils.isEmpty(rightText)){
            tvRight.setText(rightText);
        }
        // INVISIBLE rather than GONE keeps the arrow's and the line's space in the row, so nothing
        // shifts when they are hidden.
        imageRight.setVisibility(showRightArrow ? View.VISIBLE : View.INVISIBLE);
        line.setVisibility(showLine ? VISIBLE : INVISIBLE);
    }

    public ImageView getImageRight() {
        return imageRight;
    }

    public String getRightText() {
        return tvRight.getText().toString();
    }

    public TextView getTvLeft() {
        return tvLeft;
    }

    public TextView getTvRight() {
        return tvRight;
    }

    public void setLeftTextTitle(String text) {
        tvLeft.setText(text);
    }

    public void setRightImage(int resourceId) {
        imageRight.setImageResource(resourceId);
    }

    /**
     * 设置右边图片显示成不显示
     *
     * @param isShowRight
     */
    public void setRightImageShow(boolean isShowRight) {
        // Hidden with INVISIBLE, as in initViews, so the row keeps its width.
        imageRight.setVisibility(isShowRight ? View.VISIBLE : View.INVISIBLE);
    }

    public void setRightText(String text) {
        tvRight.setText(text);
    }
}
