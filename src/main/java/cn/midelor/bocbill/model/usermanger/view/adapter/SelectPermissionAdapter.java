/*
 * Lists cashier permissions, shows a check mark on each one found in the selected list, and
 * reports taps to a listener. setData and setSelectedPermissions only replace references and do
 * not notify the view here. A tap flips the row's check mark locally and passes the permission to
 * the listener; selectedPermissions is not changed by this adapter.
 */
package cn.midelor.bocbill.model.usermanger.view.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.midelor.bocbill.R;
import cn.midelor.bocbill.model.base.BaseRecyclerViewAdapter;
import cn.midelor.bocbill.model.usermanger.module.CashierPermissionEntity;
import cn.midelor.bocbill.model.usermanger.view.adapter.holder.SelectItemHolder;

import listener.PermissionSelectListener;

import java.util.ArrayList;
import java.util.List;

public class SelectPermissionAdapter extends BaseRecyclerViewAdapter<SelectItemHolder> {
    private List<CashierPermissionEntity> permissions;
    private List<CashierPermissionEntity> selectedPermissions = new ArrayList<>();
    private final PermissionSelectListener listener;

    public SelectPermissionAdapter(PermissionSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public int getDataCount() {
        return permissions != null ? permissions.size() : 0;
    }

    @Override
    public void bindItem(SelectItemHolder holder, final int position) {
        if (!TextUtils.isEmpty(permissions.get(position).permissionDesc)) {
            holder.tvTitle.setText(permissions.get(position).permissionDesc);
        }

        // contains relies on CashierPermissionEntity's equals, so matching follows how that class
        // defines equality. A null selected list shows no check marks.
        if (selectedPermissions != null && selectedPermissions.contains(permissions.get(position))) {
            holder.ivCheck.setVisibility(View.VISIBLE);
        } else {
            holder.ivCheck.setVisibility(View.GONE);
        }

        // The position is captured at bind time, and the listener receives the permission at that
        // index in the current list.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.ivCheck.setVisibility(holder.ivCheck.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
                listener.onPermissionSelected(permissions.get(position));
            }
        });
    }

    @Override
    public SelectItemHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new SelectItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cashier_select, parent, false));
    }

    public void setSelectedPermissions(List<CashierPermissionEntity> selected) {
        this.selectedPermissions = selected;
    }

    public void setData(List<CashierPermissionEntity> data) {
        this.permissions = data;
    }
}
