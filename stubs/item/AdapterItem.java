/*
 * Stand-in for kale.adapter.item.AdapterItem of the CommonAdapter library (com.github.tianzhijiexian:CommonAdapter,
 * served only by JitPack, not by the registries here), under the package name the project imports it from.
 * The adapter inflates getLayoutId(), then calls bindViews and setListeners once per view and bindData per item.
 */
package item;

import android.view.View;

public interface AdapterItem<T> {

    int getLayoutId();

    void bindViews(View root);

    void setListeners();

    void bindData(T model, int position);
}
