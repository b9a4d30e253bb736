/*
 * Control surface of a refresh layout. It gives the non-null content, installs a header with its
 * height, sets the RefreshState, animates the spinner to an end value or moves it from a start
 * value, and resets. Setters, moveSpinnerTo and reset return the controller for chaining, while
 * animateSpinner returns a ValueAnimator.
 */
package refresh.internal;

import android.animation.ValueAnimator;

import androidx.annotation.NonNull;

import com.scwang.smart.refresh.layout.api.RefreshComponent;
import com.scwang.smart.refresh.layout.constant.RefreshState;

public interface RefreshLayoutController {
    @NonNull
    RefreshContent getRefreshContent();
    RefreshLayoutController setRefreshHeader(@NonNull RefreshComponent headerWrapper, int headerHeight);
    RefreshLayoutController setState(@NonNull RefreshState refreshState);

    ValueAnimator animateSpinner(int end);

    RefreshLayoutController moveSpinnerTo(int start,boolean kk);

    RefreshLayoutController reset();
}
