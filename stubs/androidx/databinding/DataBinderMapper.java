// Stand-in for androidx.databinding.DataBinderMapper (androidx.databinding:databinding-runtime, not served to this
// build): the mapper from layout ids to generated bindings that the app's DataBinderMapperImpl extends.
package androidx.databinding;

import android.view.View;

import java.util.Collections;
import java.util.List;

public abstract class DataBinderMapper {

    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId);

    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] view, int layoutId);

    public abstract int getLayoutId(String tag);

    public abstract String convertBrIdToString(int id);

    /** mappers of the libraries this module depends on */
    public List<DataBinderMapper> collectDependencies() {
        return Collections.emptyList();
    }
}
