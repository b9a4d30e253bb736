package refresh.internal;

import androidx.annotation.RestrictTo;

public interface RefreshFooterHost extends RefreshInternal {
    @RestrictTo({RestrictTo.Scope.LIBRARY, RestrictTo.Scope.LIBRARY_GROUP, RestrictTo.Scope.SUBCLASSES})
    boolean setLoadMoreFinish(boolean result);
}
