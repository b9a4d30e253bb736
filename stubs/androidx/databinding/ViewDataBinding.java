// Stand-in for androidx.databinding.ViewDataBinding (androidx.databinding:databinding-runtime, not served to this
// build): base of generated bindings; this app has no data-binding layouts, so no binding is ever made.
package androidx.databinding;

public abstract class ViewDataBinding {
}
