/*
 * Draws a vertical index of the 27 labels in b and turns touches on it into label selections.
 * dispatchTouchEvent maps the touch height to a slot in b, stores it in choose, reports the label
 * to the listener and shows it in an optional TextView. onDraw then paints every label,
 * highlighting the one at choose. ACTION_UP clears the selection and hides the TextView.
 */
package cn.midelor.bocbill.support.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.midelor.bocbill.support.utils.ScreenUtils;

public class SideBar extends View {

    /**
     * Static and public, so all instances share one array; its order sets both the drawing order
     * and the touch-to-label mapping.
     */
    public static String[] b = {"A", "B", "C", "D", "E", "F", "G", "H",
            "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S",
            "T", "U", "V", "W", "X", "Y", "Z", "#"};

    /**
     * -1 means no label is selected; touch handling and drawing share this value.
     */
    private int choose = -1;// 选中
    private Paint paint = new Paint();
    /**
     * Height used by the previous draw; onDraw never uses a smaller height than this.
     */
    private int oldHeight;

    private TextView mTextDialog;

    /**
     * 为SideBar设置显示字母的TextView
     *
     * @param mTextDialog
     */
    public void setTextView(TextView mTextDialog) {
        this.mTextDialog = mTextDialog;
    }


    public SideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SideBar(Context context) {
        super(context);
    }


    /**
     * 触摸事件
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();
        final int oldChoose = choose;
        // Read once into a local, so the whole event uses one listener even if it is replaced
        // during the callback.
        final OnTouchingLetterChangedListener listener = onTouchingLetterChangedListener;
        // The touch height scales to a slot: with height 540 and y = 100, 100 / 540 × 27 = 5,
        // which is "F". A touch at or below the bottom gives 27, which the range check rejects.
        final int c = (int) (y / getHeight() * b.length);
        // Every action other than ACTION_UP, including down, move and cancel, goes through the
        // selection branch.
        switch (action) {
            default:
                // Callbacks fire only when the slot changes, so moving within one label does not
                // repeat them.
                if (oldChoose != c) {
                    if (c >= 0 && c < b.length) {
                        if (listener != null) {
                            listener.onTouchingLetterChanged(b[c]);
                        }
                        if (mTextDialog != null) {
                            mTextDialog.setText(b[c]);
                            mTextDialog.setVisibility(View.VISIBLE);
                        }
                        choose = c;
                        invalidate();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                choose = -1;
                invalidate();
                if (mTextDialog != null) {
                    mTextDialog.setVisibility(View.INVISIBLE);
                }
        }
        // Always consuming the event keeps the later move and up events coming to this view.
        return true;
    }

    /**
     * 向外公开的方法
     *
     * @param onTouchingLetterChangedListener
     */
    public void setOnTouchingLetterChangedListener(
            OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
        this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
    }

    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;

    public interface OnTouchingLetterChangedListener {
        public void onTouchingLetterChanged(String s);
    }

    /**
     * 重写这个方法
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int currentHeight = getHeight();//获取对应高度
        // If the view gets shorter, the old, larger height is kept: shrinking from 540 to 270
        // still spaces labels by 20, so the lower labels fall below the visible area.
        if (oldHeight != 0 && currentHeight < oldHeight) {
            currentHeight = oldHeight;
        }
        int width = getWidth(); // 获取对应宽度
        // Integer division: 540 / 27 = 20 per label, and any leftover pixels stay empty at the
        // bottom.
        int singleHeight = currentHeight / b.length; // 获取每一个字母的高度

        for (int i = 0; i < b.length; i++) {
            // Paint settings are set again on every pass because paint.reset() at the end of the
            // loop clears them.
            paint.setColor(Color.parseColor("#11A0F8"));
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setAntiAlias(true);
            paint.setTextSize(ScreenUtils.sp2px(10F));
            // 选中的状态
            if (i == choose) {
                paint.setColor(Color.parseColor("#ffffff"));
                paint.setFakeBoldText(true);
            }
            // x坐标等于中间-字符串宽度的一半.
            float xPos = width / 2 - paint.measureText(b[i]) / 2;
            // Baseline at the bottom of the label's slot: label 0 at y = 20 and label 1 at y = 40
            // for a slot height of 20.
            float yPos = singleHeight * i + singleHeight;
            canvas.drawText(b[i], xPos, yPos, paint);

            paint.reset();// 重置画笔
        }
        oldHeight = currentHeight;

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        System.out.print("heightMeasureSpec:" + heightMeasureSpec);
    }
}
