/*
 * Content-side host for a refresh layout. It takes the RefreshKernel, gives the main and sticky
 * views, and lays content out with the controller and fixed header and footer views. It reports
 * refreshing and enabled state, forwards touch events, and moves the spinner with header and
 * footer translation view ids. It also builds an update listener for spinner animation.
 */
package refresh.internal;

import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import com.scwang.smart.refresh.layout.api.RefreshKernel;

public interface RefreshContentHost {
    void setRefreshKernel(RefreshKernel refreshKernel);

    @NonNull
    View getView();

    @NonNull
    View getStickyView();

    void layoutContent(RefreshLayoutController view, View mFixedHeader, View mFixedFooter);

    boolean isRefreshing();

    ValueAnimator.AnimatorUpdateListener createSpinnerAnimator(int spinner);

    boolean isEnabled();

    void dispatchTouchEvent(MotionEvent e);

    void moveSpinner(int spinner, int mHeaderTranslationViewId, int mFooterTranslationViewId);

    void setEnableRefresh(boolean enableRefresh);
}
