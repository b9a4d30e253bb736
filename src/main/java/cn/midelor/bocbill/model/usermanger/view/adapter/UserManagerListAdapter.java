/*
 * Binds cashier rows. Each row shows the name, an icon chosen by the admin-contact flag, and an
 * active or inactive status in green or red. Tapping a row passes the cashier to the listener.
 * setData replaces the list and refreshes the whole view.
 */
package cn.midelor.bocbill.model.usermanger.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.midelor.bocbill.R;
import cn.midelor.bocbill.model.base.BaseRecyclerViewAdapter;
import cn.midelor.bocbill.model.usermanger.module.CashierEntity;
import cn.midelor.bocbill.model.usermanger.view.adapter.holder.UserManagerItemHolder;

import listener.CashierItemListener;

import java.util.List;

/**
 * 用户列表
 */

public class UserManagerListAdapter extends BaseRecyclerViewAdapter<UserManagerItemHolder>{


    private List<CashierEntity> users;

    private final Context context4;
    private final CashierItemListener listener;

    public UserManagerListAdapter(Context context, CashierItemListener listener) {
        this.context4 = context;
        this.listener = listener;
    }

    @Override
    public int getDataCount() {
        return users != null ? users.size() : 0;
    }

    @Override
    public void bindItem(UserManagerItemHolder holder, int position) {
        final CashierEntity cashier = users.get(position);
        // A null entry leaves the recycled holder as it was last bound, including its old click
        // listener.
        if (cashier != null) {
            holder.tvName.setText(cashier.userName);

            // Only the exact string "1" picks the admin icon; any other value, null included,
            // picks the other icon.
            final boolean isAdminCashier = "1".equals(cashier.haveAdminContactCashier);
            holder.ivImage.setImageResource(isAdminCashier ? R.mipmap.icon_adi : R.mipmap.icon_checker);

            // Only status "2" counts as active. Every other value, null included, shows the second
            // string in red.
            final boolean active = "2".equals(cashier.status);
            holder.tvStatus.setText(active ? R.string.UM1_1_4 : R.string.UM1_1_5);

            holder.tvStatus.setTextColor(context4.getColor(active ? R.color.app_green : R.color.app_red_sec));
            holder.tvStatusDot.setTextColor(context4.getColor(active ? R.color.app_green : R.color.app_red_sec));

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With a null listener, rows are still bound but taps do nothing.
                    if (listener!=null){
                        listener.openCashierDetail(cashier);
                    }
                }
            });
        }
    }

    @Override
    public UserManagerItemHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Inflates the row layout whatever viewType is passed in.
        View headerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_manager_list, parent, false);
        return new UserManagerItemHolder(headerView);
    }

    public void setData(List<CashierEntity> cashierEntities) {
        this.users = cashierEntities;
        notifyDataSetChanged();
    }
}
