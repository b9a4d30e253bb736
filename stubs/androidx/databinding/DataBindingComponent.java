// Stand-in for androidx.databinding.DataBindingComponent (androidx.databinding:databinding-runtime, not served to
// this build): the holder of binding adapters handed to the mappers; this app declares no adapters.
package androidx.databinding;

public interface DataBindingComponent {
}
