/*
 * Refresh-layout content that can switch refreshing on or off, returning itself for chaining, and
 * exposes a non-null layout.
 */
package refresh.internal;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

public interface RefreshContent {
    RefreshContent setEnableRefresh(boolean isCanRefresh);

    @NonNull
    ViewGroup getLayout();
}
