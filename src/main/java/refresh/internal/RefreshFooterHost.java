/*
 * Refresh footer component that can be told loading more has finished. setLoadMoreFinish is
 * limited to library and subclass scope and returns a boolean.
 */
package refresh.internal;

import androidx.annotation.RestrictTo;

import com.scwang.smart.refresh.layout.api.RefreshComponent;

public interface RefreshFooterHost extends RefreshComponent {
    @RestrictTo({RestrictTo.Scope.LIBRARY, RestrictTo.Scope.LIBRARY_GROUP, RestrictTo.Scope.SUBCLASSES})
    boolean setLoadMoreFinish(boolean result);
}
