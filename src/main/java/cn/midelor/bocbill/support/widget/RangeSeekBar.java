/*
 * A widget that holds a SeekBar and two hint labels, with helpers that read and write the position
 * as a fraction of the maximum. The ButterKnife binding for the layout returned by getLayoutResId
 * fills the fields. init sets a fine default range, and callers set the hint texts, the range and
 * their own change listener.
 */
package cn.midelor.bocbill.support.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;

import cn.midelor.bocbill.R;
import cn.midelor.bocbill.model.base.widget.BaseWidgetView;

public class RangeSeekBar extends BaseWidgetView {

    @BindView(R.id.sb_select)
    SeekBar sb_select;
    @BindView(R.id.tv_hint_min)
    TextView tv_hint_min;
    @BindView(R.id.tv_hint_max)
    TextView tv_hint_max;


    public RangeSeekBar(@NonNull Context context) {
        super(context);
    }

    public RangeSeekBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RangeSeekBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.seek_bar_min_max_layout;
    }

    @Override
    protected void init(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        // A maximum of 10000 lets setPrecent resolve fractions to 0.0001.
        sb_select.setMax(10000);
        // The listener set here does nothing. A SeekBar holds only one listener, so
        // setOnSeekBarChangeListener replaces it.
        sb_select.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }


    /**
     * 设置最小值
     *
     * @param title
     */
    public void setMinHint(String title) {
        tv_hint_min.setText(title);
    }

    /**
     * 设置最大值
     *
     * @param title
     */
    public void setMaxHint(String title) {
        tv_hint_max.setText(title);
    }

    /**
     * 设置最大精度
     *
     * @param max
     */
    public void setMax(int max) {
        sb_select.setMax(max);
    }


    /**
     * 设置进度
     *
     * @param precent
     */
    public void setPrecent(float precent) {
        // With max 10000 and 0.256, the result is 2560. The cast truncates, and SeekBar clamps
        // values outside its range.
        setProgress((int) (sb_select.getMax() * precent));
    }


    /**
     * 获取进度百分比
     *
     * @return
     */
    public float getPrecent() {
        // The multiplication by 1.0f forces float division: 2560 of 10000 gives 0.256.
        return sb_select.getProgress() * 1.0f / sb_select.getMax();
    }


    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener onSeekBarChangeListener) {
        sb_select.setOnSeekBarChangeListener(onSeekBarChangeListener);
    }

    public void setProgress(int progress) {
        sb_select.setProgress(progress);
    }


    public int getProgress() {
        return sb_select.getProgress();
    }

}
