/*
 * A row with an optional left image, a label, a subtext that is hidden at first, a right image and
 * a separator line, inflated directly into this layout. For the label, right image, arrow and line
 * flags, initViews reads the same ArrowRightView attributes and indices that ImageArrowView uses.
 * It also reads two more, for the left image and its visibility. The children found there are kept
 * in fields that the getters and setters use afterwards.
 */
package cn.midelor.bocbill.support.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.midelor.bocbill.R;

public class LeftImageArrowView extends RelativeLayout {
    private String leftText = "";

    private boolean showRightArrow;

    private boolean showLeftImage;

    private boolean showLine;

    private Context mContext;

    private TextView tvLeft;

    private ImageView imageLeft, imageRight;

    private TextView mSubTextTV;

    private View lineView;

    public LeftImageArrowView(Context context) {
        super(context);
        this.mContext = context;
        initViews(null, 0);
    }

    public LeftImageArrowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initViews(attrs, defStyleAttr);
    }

    public LeftImageArrowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initViews(attrs, 0);
    }

    private void initViews(AttributeSet attrs, int defStyleAttr) {
        LayoutInflater.from(mContext).inflate(R.layout.include_let_imageright, this);

        // Only attrs is passed here, so a defStyleAttr given to the three-argument constructor is
        // not applied to these values.
        final TypedArray a = mContext.obtainStyledAttributes(attrs, R.styleable.ArrowRightView);
        leftText = a.getString(3);
        showRightArrow = a.getBoolean(12, true);
        showLeftImage = a.getBoolean(11, true);
        showLine = a.getBoolean(10, true);
        int id_right_arrow = a.getResourceId(7, R.mipmap.icon_button_nextxhdpi);
        tvLeft = (TextView) findViewById(R.id.id_tv_left);
        lineView = findViewById(R.id.id_line);
        imageRight = (ImageView) findViewById(R.id.id_image_right);
        imageRight.setImageResource(id_right_arrow);
        imageLeft = (ImageView) findViewById(R.id.id_image_left);
        mSubTextTV = (TextView) findViewById(R.id.tv_sub_txt);
        // The subtext starts GONE and stays hidden until setSubText receives non-empty text.
        mSubTextTV.setVisibility(GONE);

        int id_left_arrow = a.getResourceId(2, R.mipmap.icon_button_nextxhdpi);
        a.recycle();

        imageLeft.setImageResource(id_left_arrow);
        tvLeft.setText(leftText);
        imageRight.setVisibility(showRightArrow ? View.VISIBLE : View.INVISIBLE);
        // A hidden left image is GONE, so the label moves into its space. The right arrow and the
        // line use INVISIBLE and keep their space.
        imageLeft.setVisibility(showLeftImage ? View.VISIBLE : View.GONE);
        lineView.setVisibility(showLine ? View.VISIBLE : View.INVISIBLE);
    }

    public ImageView getImageLeft() {
        return imageLeft;
    }

    public ImageView getImageRight() {
        return imageRight;
    }

    public String getLeftText() {
        return leftText;
    }

    public View getLineView() {
        return lineView;
    }

    public TextView getTvLeft() {
        return tvLeft;
    }

    /**
     * True removes the image with GONE and false shows it. Unlike setLeftImageShow, hiding here
     * frees the image's space.
     */
    public void setLeftImageIsGone(boolean show) {
        imageLeft.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    public void setLeftImageShow(boolean show) {
        imageLeft.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Updates both the field and the current label view, so getLeftText matches the last text set.
     */
    public void setLeftText(String leftText) {
        this.leftText = leftText;
        tvLeft.setText(leftText);
    }

    public void setRightImageShow(boolean show) {
        imageRight.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Null or empty text is ignored, so the previous subtext and its visibility stay. No method in
     * this class hides the subtext again.
     */
    public void setSubText(String text) {
        if (!TextUtils.isEmpty(text)) {
            mSubTextTV.setVisibility(View.VISIBLE);
            mSubTextTV.setText(text);
        }
    }

    public void setSubTextMaxLine(int maxLine) {
        mSubTextTV.setMaxLines(maxLine);
    }

    /**
     * Replaces only the reference and leaves the view in the layout in place. Later setLeftText
     * calls write to the view given here.
     */
    public void setTvLeft(TextView tvLeft) {
        this.tvLeft = tvLeft;
    }
}
