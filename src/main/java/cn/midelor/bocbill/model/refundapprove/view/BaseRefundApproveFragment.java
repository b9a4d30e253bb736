/*
 * Base for the refund approval list fragments, giving each one a vertical list with a shared
 * empty-state view. initRecyclerView must run before the protected fields are used. Until then
 * layoutManager, emptyView and emptyTextView are null, and getEmptyView returns null.
 */
package cn.midelor.bocbill.model.refundapprove.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.midelor.bocbill.R;
import cn.midelor.bocbill.model.base.BaseFragment;
import cn.midelor.bocbill.model.base.BasePresenter;
import cn.midelor.bocbill.model.transfer.view.BaseRecyclerAdapter;

public abstract class BaseRefundApproveFragment<K extends BasePresenter> extends BaseFragment<K> {
    protected LinearLayoutManager layoutManager;
    protected TextView emptyTextView;
    protected View emptyView;

    protected View getEmptyView () {
        return emptyView;
    }

    // 设置RecyclerView
    protected void initRecyclerView (RecyclerView recyclerView, BaseRecyclerAdapter adapter) {
        // 初始化RecyclerView
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // 初始化空布局
        emptyView = LayoutInflater.from(getContext()).inflate(R.layout.view_top_empty, (ViewGroup) recyclerView.getParent(), false);
        emptyTextView = emptyView.findViewById(R.id.empty_content);
        emptyTextView.setText(getString(R.string.refund2111_2_8));
        adapter.setEmptyView(emptyView);
    }
}
