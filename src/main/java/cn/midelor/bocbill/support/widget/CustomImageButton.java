/*
 * A button-like view that pairs an image with a text label, inflated from a layout and configured
 * from styled XML attributes. Each constructor stores the context before calling initViews, which
 * reads the label text, icon resource and text color and applies them. Later setters replace the
 * icon or the text.
 */
package cn.midelor.bocbill.support.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.midelor.bocbill.R;

/**
 * 自定义图文按钮
 * 
 */
public class CustomImageButton extends RelativeLayout {

    private TextView tvLeft;
    
    private ImageView imageTop;

    private String topText = "";

    private int mInputColor;

    /**
     * Set by every constructor before initViews, which needs it to read attributes.
     */
    private Context mContext;

    public CustomImageButton(Context context) {
        super(context);
        this.mContext = context;
        // No attribute set, so initViews falls back to its defaults: no text, the default icon and
        // black text.
        initViews(null, 0);
    }

    private void initViews(AttributeSet attrs, int defStyle) {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.include_image_button, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        addView(v, params);

        // The indices are positions in the ImageTopButton styleable, used below as 0 text color, 1
        // icon resource and 2 label text.
        TypedArray a = mContext.getTheme().obtainStyledAttributes(attrs, R.styleable.ImageTopButton, defStyle, 0);
        // Null when the attribute is absent; setText(null) then shows an empty label.
        topText = a.getString(2);

        int resourceId = a.getResourceId(1, R.mipmap.icon_button_nextxhdpi);
        mInputColor = a.getColor(0, Color.BLACK);

        // The TypedArray is recycled right after reading and must not be used after this point.
        a.recycle();

        // 设置按钮文字
        tvLeft = (TextView) v.findViewById(R.id.id_tv_buttom);
        
        imageTop = (ImageView) v.findViewById(R.id.id_image_top);
        imageTop.setImageResource(resourceId);
        
        tvLeft.setText(topText);

        // 字体颜色
        tvLeft.setTextColor(mInputColor);

    }
    
    public void setImageIcon(int resourceId) {
        imageTop.setImageResource(resourceId);
    }

    public void setTextContent(String content) {
        tvLeft.setText(content);
    }

    /**
     * resId is a string resource, resolved through the stored context.
     */
    public void setTextContent(int resId) {
        tvLeft.setText(mContext.getString(resId));
    }

    public CustomImageButton(Context mContext, AttributeSet attrs, int defStyle) {
        super(mContext, attrs, defStyle);
        this.mContext = mContext;
        initViews(attrs, defStyle);
    }

    public CustomImageButton(Context mContext, AttributeSet attrs) {
        super(mContext, attrs);
        this.mContext = mContext;
        initViews(attrs, 0);
    }

}
