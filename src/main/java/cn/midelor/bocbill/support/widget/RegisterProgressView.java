/*
 * Shows the registration steps as a row of eight images inflated from a layout, with the current
 * step taken from a custom XML attribute (default 1). init inflates and attaches the layout, reads
 * the step number, and then initView paints the images. Steps 1 to 8 map in order to first, first
 * dot one, first dot two, sec, third, four, five and six. The step is read only during
 * construction, so the view shows one fixed step for its lifetime.
 */
package cn.midelor.bocbill.support.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.midelor.bocbill.R;

/**
 * 注册流程的步骤展示
 */
public class RegisterProgressView extends LinearLayout {

    /**
     * Step images in display order; each is either left with its layout image, switched to an
     * "off" image (step already passed) or a "filled" image (current step).
     */
    private ImageView ivProgressFirst;
    private ImageView ivProgressFirstDotOne;
    private ImageView ivProgressFirstDotTwo;
    private ImageView ivProgressSec;
    private ImageView ivProgressThird;
    private ImageView ivProgressFour;
    private ImageView ivProgressFive;
    private ImageView ivProgressSix;
    private Context context;
    /**
     * 当前应该展示第几个步骤
     */
    private int index = 1;

    /**
     * Every constructor funnels into init, which must run before initView because initView uses
     * the images found there.
     */
    public RegisterProgressView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public RegisterProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public RegisterProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    /**
     * 把自定义的控件初始化出来
     *
     * @param context
     */
    public void init(Context context, AttributeSet attrs, int defStyleAttr) {
        // The context is kept in a field but is not read again anywhere in this class.
        this.context = context;
        //inflate来加载布局
        View view = LayoutInflater.from(context).inflate(R.layout.view_register_progress, null);
        ivProgressFirst = (ImageView) view.findViewById(R.id.iv_progress_first);
        ivProgressFirstDotOne = (ImageView) view.findViewById(R.id.iv_progress_first_dot_one);
        ivProgressFirstDotTwo = (ImageView) view.findViewById(R.id.iv_progress_first_dot_two);
        ivProgressSec = (ImageView) view.findViewById(R.id.iv_progress_sec);
        ivProgressThird = (ImageView) view.findViewById(R.id.iv_progress_third);
        ivProgressFour = (ImageView) view.findViewById(R.id.iv_progress_four);
        ivProgressFive = (ImageView) view.findViewById(R.id.iv_progress_five);
        ivProgressSix = (ImageView) view.findViewById(R.id.iv_progress_six);
        //把view添加到该容器中
        addView(view, new LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        /**
         * 获取xml中自定义的属性
         */
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RegisterProgressView);
        // Index 0 is the first attribute of the RegisterProgressView styleable; when the attribute
        // is absent the step defaults to 1.
        index = typedArray.getInt(0, 1);
        // Recycled straight after the single read, since nothing else is taken from the array.
        typedArray.recycle();
        initView();
    }


    /**
     * 根据当前的进度初始化进度
     */
    private void initView() {
        // Every image whose step comes before the current step is switched to its "off" image; for
        // example index 4 turns first, dot one and dot two off. Six has no "off" case because no
        // step follows it.
        if (index > 1) {
            ivProgressFirst.setImageResource(R.mipmap.icon_sequence_off_1);
        }

        if (index > 2) {
            ivProgressFirstDotOne.setImageResource(R.mipmap.icon_sequence_off_dot);
        }

        if (index > 3) {
            ivProgressFirstDotTwo.setImageResource(R.mipmap.icon_sequence_off_dot);
        }


        if (index > 4) {
            ivProgressSec.setImageResource(R.mipmap.icon_sequence_off_2);
        }

        if (index > 5) {
            ivProgressThird.setImageResource(R.mipmap.icon_sequence_off_3);
        }


        if (index > 6) {
            ivProgressFour.setImageResource(R.mipmap.icon_sequence_off_4);
        }

        if (index > 7) {
            ivProgressFive.setImageResource(R.mipmap.icon_sequence_off_5);
        }

        // Only the current step's image is filled; steps after it keep the image from the layout.
        // Values outside 1 to 8 fill nothing, and any value above 8 leaves the first seven images
        // off.
        switch (index) {
            case 1:
                ivProgressFirst.setImageResource(R.mipmap.icon_sequence_filled_1);
                break;
            case 2:
                ivProgressFirstDotOne.setImageResource(R.mipmap.icon_sequence_filled_dot);
                break;
            case 3:
                ivProgressFirstDotTwo.setImageResource(R.mipmap.icon_sequence_filled_dot);
                break;
            case 4:
                ivProgressSec.setImageResource(R.mipmap.icon_sequence_filled_2);
                break;
            case 5:
                ivProgressThird.setImageResource(R.mipmap.icon_sequence_filled_3);
                break;
            case 6:
                ivProgressFour.setImageResource(R.mipmap.icon_sequence_filled_4);
                break;
            case 7:
                ivProgressFive.setImageResource(R.mipmap.icon_sequence_filled_5);
                break;
            case 8:
                ivProgressSix.setImageResource(R.mipmap.icon_sequence_filled_6);
                break;
            default:
                break;
        }
    }
}
