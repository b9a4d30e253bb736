/*
 * A selectable option row with a left image showing checked or unchecked, a main title, an
 * optional subtitle and a bottom line. initViews applies the ArrowTopUpView attributes to the
 * titles and line and keeps the image view. The check state then lives in mCheck. setCheck and
 * switchCheck change that state and redraw the image from the two stored icon ids, while
 * setLeftImage(int) draws a given resource without touching the state.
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

/***
 * 左边带选中图片的选项行：主标题、副标题和底部分割线
 */
public class ImageTopUpView extends RelativeLayout {

    private Context mContext;

    private ImageView mLeftImage; //左边显示图片

    private boolean mCheck = false; //选中标识

    private TextView tvTitle;

    /**
     * Changing these ids through setIconDefault or setIconCheck only shows on the next setCheck,
     * switchCheck or setLeftImage() call.
     */
    int mIconDefaultID = R.mipmap.icon_option_uncheck; //默认图片

    int mIconCheckID = R.mipmap.icon_option_checked; //选中图片

    public ImageTopUpView(Context context) {
        super(context);
        this.mContext = context;
        initViews(null, 0);
    }

    private void initViews(AttributeSet attrs, int defStyleAttr) {
        LayoutInflater inflater = LayoutInflater.from(getContext());

        View view = inflater.inflate(R.layout.include_image_topup_view, null);
        addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        final TypedArray a = mContext.getTheme().obtainStyledAttributes(attrs, R.styleable.ArrowTopUpView, defStyleAttr, 0);
        String title = a.getString(1);
        String subTitle = a.getString(3);
        boolean isShowSub = a.getBoolean(5, true);
        boolean isShowLine = a.getBoolean(0, true);

        tvTitle = (TextView) view.findViewById(R.id.id_main_title);
        TextView tvSubTitle = (TextView) view.findViewById(R.id.id_sub_title);
        View lineView = view.findViewById(R.id.v_line);
        tvTitle.setText(title);
        tvSubTitle.setText(subTitle);
        // GONE collapses a hidden subtitle or line, so the row height shrinks when either is off.
        // Both are shown by default.
        tvSubTitle.setVisibility(isShowSub ? View.VISIBLE : View.GONE);
        lineView.setVisibility(isShowLine ? View.VISIBLE : View.GONE);
        a.recycle();
        // No image is set here. Until setCheck or setLeftImage runs, the left image shows whatever
        // the layout gives it, even though mCheck starts false.
        mLeftImage = (ImageView) view.findViewById(R.id.id_left_image);
    }

    public ImageTopUpView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initViews(attrs, 0);
    }

    public ImageTopUpView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initViews(attrs, defStyleAttr);
    }

    public ImageView getmLeftImage() {
        return mLeftImage;
    }

    public boolean isCheck() {
        return mCheck;
    }

    //设置选中状态
    public void setCheck(boolean check) {
        this.mCheck = check;
        setLeftImage();
    }

    /**
     * 设置选中图片
     */
    public void setIconCheck(int mIconCheckID) {
        this.mIconCheckID = mIconCheckID;
    }

    /**
     * 设置未选中图片
     */
    public void setIconDefault(int mIconDefaultID) {
        this.mIconDefaultID = mIconDefaultID;
    }

    /**
     * 按选中状态显示左边图片
     */
    public void setLeftImage() {

        if (!mCheck) {
            mLeftImage.setImageResource(mIconDefaultID);
        } else {
            mLeftImage.setImageResource(mIconCheckID);
        }
    }

    public void setLeftText(String text) {
        tvTitle.setText(text);
    }

    /**
     * Only moves from unchecked to checked. On a checked view it does nothing, so repeated calls
     * keep it checked, and setCheck(false) is needed to clear it.
     */
    public void switchCheck() {
        if (!mCheck) {
            this.mCheck = !mCheck;
            setLeftImage();
        }
    }

    /**
     * Draws the given resource directly and leaves mCheck unchanged, so the next setCheck or
     * switchCheck replaces this image with a state icon.
     */
    public void setLeftImage(int resId) {
        mLeftImage.setImageResource(resId);
    }
}
