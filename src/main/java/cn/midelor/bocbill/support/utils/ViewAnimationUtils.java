package cn.midelor.bocbill.support.utils;

import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * 子 View 增删时的过渡动画
 */
public class ViewAnimationUtils {
    private static final long DURATION = 250;

    private ViewAnimationUtils() {
    }

    /**
     * 新增的子 View 淡入，移除的子 View 淡出，其余子 View 平移到新位置
     */
    public static LayoutTransition getLayoutTransition() {
        LayoutTransition transition = new LayoutTransition();
        transition.setAnimator(LayoutTransition.APPEARING,
                ObjectAnimator.ofFloat(null, View.ALPHA, 0f, 1f));
        transition.setAnimator(LayoutTransition.DISAPPEARING,
                ObjectAnimator.ofFloat(null, View.ALPHA, 1f, 0f));
        transition.setDuration(DURATION);
        return transition;
    }
}
