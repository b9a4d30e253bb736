/*
 * A settings-style row with a left label, an editable right field, a right-side image and a
 * separator line, built from one inflated layout. Each constructor stores the context and calls
 * initViews. initViews reads the ArrowRightTextView attributes once, applies them to the child
 * views and keeps references to those views. From then on the getters and setters act directly on
 * the child views, and the stored text and flag fields are not read again.
 */
package cn.midelor.bocbill.support.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.midelor.bocbill.R;

public class ImageArrowTextView extends RelativeLayout {
    /**
     * Set from the attributes during construction. setLeftTextTitle changes the label view but
     * leaves this field as it was.
     */
    private String leftText = "";

    private String rightText = "";

    private boolean showRightArrow;

    private boolean showLine;

    private Context mContext;

    private TextView tvLeft;

    private EditText mEditRight;

    private ImageView imageRight;

    public ImageArrowTextView(Context context) {
        super(context);
        this.mContext = context;
        initViews(null, 0);
    }

    public ImageArrowTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initViews(attrs, defStyleAttr);
    }

    public ImageArrowTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initViews(attrs, 0);
    }

    private void initViews(AttributeSet attrs, int defStyleAttr) {
        LayoutInflater inflater = LayoutInflater.from(getContext());

        // The layout is inflated without a parent, then added as the only child, filling the width
        // and wrapping its height.
        View view = inflater.inflate(R.layout.include_left_right_text, null);
        addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // When an attribute is absent, the booleans below default to true and the image defaults
        // to the next-arrow icon.
        final TypedArray a = mContext.getTheme().obtainStyledAttributes(attrs, R.styleable.ArrowRightTextView, defStyleAttr, 0);
        leftText = a.getString(2);
        rightText = a.getString(7);
        showRightArrow = a.getBoolean(11, true);
        showLine = a.getBoolean(9, true);
        int id_right_arrow = a.getResourceId(6, R.mipmap.icon_button_nextxhdpi);
        boolean rightTextEnabled = a.getBoolean(5, true);
        // The array is recycled before any view is touched, so each value needed later is first
        // copied into a local or a field.
        a.recycle();

        tvLeft = (TextView) view.findViewById(R.id.id_tv_left);
        View lineView = view.findViewById(R.id.id_line);
        imageRight = (ImageView) view.findViewById(R.id.id_image_right);
        imageRight.setImageResource(id_right_arrow);
        mEditRight = (EditText) view.findViewById(R.id.id_tv_right);
        // A disabled field stays visible but cannot be edited. setRightEditTextEnabled can change
        // this later.
        mEditRight.setEnabled(rightTextEnabled);
        mEditRight.setText(rightText);
        tvLeft.setText(leftText);
        // The hidden image and line use INVISIBLE, so they keep their space and the row layout
        // does not shift.
        imageRight.setVisibility(showRightArrow ? View.VISIBLE : View.INVISIBLE);
        lineView.setVisibility(showLine ? View.VISIBLE : View.INVISIBLE);
    }

    public ImageView getImageRight() {
        return imageRight;
    }

    /**
     * Reads the live field content, trimmed, so the result reflects user edits rather than the
     * rightText field. For example, "  12 " returns "12".
     */
    public String getRightText() {
        return mEditRight.getText().toString().trim();
    }

    public TextView getTvLeft() {
        return tvLeft;
    }

    public EditText getmEditRight() {
        return mEditRight;
    }

    public void setLeftTextTitle(String str) {
        tvLeft.setText(str);
    }

    public void setRightEditTextEnabled(boolean flag) {
        mEditRight.setEnabled(flag);
    }

    public void setRightEditTextShow(boolean show) {
        mEditRight.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    public void setRightImage(int id) {
        imageRight.setImageResource(id);
    }

    public void setRightImageShow(boolean show) {
        imageRight.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    public void setRightTextTitle(String str) {
        mEditRight.setText(str);
    }
}
