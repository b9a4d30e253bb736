/*
 * A row with a left label, a right image and a separator line, the same shape as
 * ImageArrowTextView but without the editable field. initViews reads the ArrowRightView attributes
 * once, applies them to the inflated children and keeps the label and image for the getters and
 * setters.
 */
package cn.midelor.bocbill.support.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.midelor.bocbill.R;

public class ImageArrowView extends RelativeLayout {
    /**
     * Set from the attributes during construction. setLeftTextTitle updates the label view only,
     * not this field.
     */
    private String leftText = "";

    private boolean showRightArrow;

    private boolean showLine;

    private Context mContext;

    private TextView tvLeft;

    private ImageView imageRight;

    public ImageArrowView(Context context) {
        super(context);
        this.mContext = context;
        initViews(null, 0);
    }

    public ImageArrowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initViews(attrs, defStyleAttr);
    }

    public ImageArrowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initViews(attrs, 0);
    }

    private void initViews(AttributeSet attrs, int defStyleAttr) {
        LayoutInflater inflater = LayoutInflater.from(getContext());

        View view = inflater.inflate(R.layout.include_imageright, null);
        addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // Absent booleans default to true and an absent image defaults to the next-arrow icon. The
        // array is recycled before the views are set up, so the values are copied into locals
        // first.
        final TypedArray a = mContext.getTheme().obtainStyledAttributes(attrs, R.styleable.ArrowRightView, defStyleAttr, 0);
        leftText = a.getString(3);
        showRightArrow = a.getBoolean(12, true);
        showLine = a.getBoolean(10, true);
        int id_right_arrow = a.getResourceId(7, R.mipmap.icon_button_nextxhdpi);
        a.recycle();

        tvLeft = (TextView) view.findViewById(R.id.id_tv_left);
        View lineView = view.findViewById(R.id.id_line);
        imageRight = (ImageView) view.findViewById(R.id.id_image_right);
        imageRight.setImageResource(id_right_arrow);
        tvLeft.setText(leftText);
        imageRight.setVisibility(showRightArrow ? View.VISIBLE : View.INVISIBLE);
        // Unlike the right image, a hidden line uses GONE and gives up its space, so the row
        // shrinks by the line's height.
        lineView.setVisibility(showLine ? View.VISIBLE : View.GONE);
    }

    public ImageView getImageRight() {
        return imageRight;
    }

    public TextView getTvLeft() {
        return tvLeft;
    }

    public void setLeftTextTitle(String str) {
        tvLeft.setText(str);
    }

    public void setRightImage(int id) {
        imageRight.setImageResource(id);
    }

    /**
     * INVISIBLE keeps the image's space, so the label does not move when the arrow is hidden.
     */
    public void setRightImageShow(boolean show) {
        imageRight.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }
}
