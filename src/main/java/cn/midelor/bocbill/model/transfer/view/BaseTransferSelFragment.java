package cn.midelor.bocbill.model.transfer.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.midelor.bocbill.R;
import cn.midelor.bocbill.model.base.BaseFragment;
import cn.midelor.bocbill.model.base.BasePresenter;
import cn.midelor.bocbill.support.utils.ActivitySkipUtil;

import java.util.HashMap;

/**
 * 选择收款人列表（最近 / 常用）的基类：列表、空布局，选中后进入电话或电邮转账
 */
public abstract class BaseTransferSelFragment<P extends BasePresenter> extends BaseFragment<P> {
    protected View emptyView;
    private TextView emptyTextView;

    /**
     * 设置RecyclerView及空布局
     */
    protected void initRecyclerView(RecyclerView recyclerView, BaseRecyclerAdapter adapter) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        emptyView = LayoutInflater.from(getContext()).inflate(R.layout.view_top_empty, (ViewGroup) recyclerView.getParent(), false);
        emptyTextView = emptyView.findViewById(R.id.empty_content);
        emptyTextView.setText(getString(R.string.TRA1_1b_1));
        adapter.setEmptyView(emptyView);
    }

    /**
     * 空布局的提示文字
     */
    protected TextView getTitleView() {
        return emptyTextView;
    }

    protected void setEmptyText(@StringRes int resId) {
        if (emptyTextView != null) {
            emptyTextView.setText(resId);
        }
    }

    protected void toTransferWithPhone(Activity activity, String phone) {
        if (activity == null) {
            return;
        }
        HashMap<String, Object> extras = new HashMap<>();
        extras.put("DATA_TRANSFER_PHONE", phone);
        ActivitySkipUtil.startAnotherActivity(activity, TransferByPhoneActivity.class, extras, ActivitySkipUtil.ANIM_TYPE.RIGHT_IN);
    }

    protected void toTransferWithEmail(Activity activity, String email) {
        if (activity == null) {
            return;
        }
        HashMap<String, Object> extras = new HashMap<>();
        extras.put("DATA_TRANSFER_EMAIL", email);
        ActivitySkipUtil.startAnotherActivity(activity, TransferByEmailActivity.class, extras, ActivitySkipUtil.ANIM_TYPE.RIGHT_IN);
    }
}
