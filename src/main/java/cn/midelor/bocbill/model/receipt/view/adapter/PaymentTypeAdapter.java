/*
 * Lists the payment channels of one PaymentChannelEntity in the bottom sheet, showing each
 * channel's icon and a check mark on the currently selected one. A row tap reports the channel
 * name and row position to the select callback, then closes the dialog.
 */
package cn.midelor.bocbill.model.receipt.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.midelor.bocbill.R;
import cn.midelor.bocbill.model.receipt.module.PaymentTypeEntity;
import cn.midelor.bocbill.model.receipt.module.PaymentTypeEnum;
import cn.midelor.bocbill.model.setting.module.PaymentChannelEntity;
import cn.midelor.bocbill.support.widget.BottomDialog;

import callback.ResultCallback;

/**
 * desc   : 支付方式的适配器
 */
public class PaymentTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final PaymentChannelEntity channelEntity;
    private final ResultCallback<Void, String> selectCallback;
    private final BottomDialog dialog;
    private final Context context;


    public PaymentTypeAdapter(Context context, PaymentChannelEntity channelEntity, ResultCallback<Void, String> selectCallback, BottomDialog dialog) {
        this.context = context;
        this.channelEntity = channelEntity;
        this.selectCallback = selectCallback;
        this.dialog = dialog;
    }

    // 当前选中的channelName
    private String selectedChannelName;

    /**
     * Set this before the adapter is attached; rows that are already bound keep their old check
     * state until they are bound again.
     */
    public void setSelectedChannelName(String selectedChannelName) {
        this.selectedChannelName = selectedChannelName;
    }

    @Override
    public int getItemCount() {
        // Zero rows when the entity or its channel list is null, so the bind code never sees a
        // null list.
        return channelEntity != null && (channelEntity.getChannels() != null) ? channelEntity.getChannels().size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof ViewHolder) {
            ViewHolder holder = (ViewHolder) viewHolder;
            // The icon comes from the PaymentTypeEnum entry whose channelName matches this row's.
            // With no match, the icon is left unchanged.
            for (PaymentTypeEntity typeEntity : PaymentTypeEnum.toList()) {
                if (channelEntity.getChannels().size() > 0 && typeEntity.channelName.equals(channelEntity.getChannels().get(position).channelName)) {
                    holder.paymentIcon.setImageResource(typeEntity.paymentIcon);
                }
            }
            // 高亮显示选中的item
            if (!TextUtils.isEmpty(selectedChannelName) &&
                    channelEntity.getChannels().get(position).channelName.equals(selectedChannelName)) {
                holder.checkIcon.setVisibility(View.VISIBLE);
            } else {
                holder.checkIcon.setVisibility(View.GONE);
            }
            // The listener reuses the position from this bind. The name is read from the list at
            // click time and sent with that position before the dialog is closed.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectCallback != null) {
                        selectCallback.onResult(channelEntity.getChannels().get(position).channelName, position);
                    }
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the parent with attachToRoot false, so RecyclerView can add the row
        // itself.
        View layout = LayoutInflater.from(context).inflate(R.layout.item_payment_type, parent, false);
        return new ViewHolder(layout);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout itemLayout;
        public ImageView paymentIcon;
        public ImageView checkIcon;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.rl_payment_type);
            paymentIcon = itemView.findViewById(R.id.iv_payment_type);
            checkIcon = itemView.findViewById(R.id.iv_check);
        }
    }
}
