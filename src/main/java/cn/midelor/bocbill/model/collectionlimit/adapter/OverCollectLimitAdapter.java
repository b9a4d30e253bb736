package cn.midelor.bocbill.model.collectionlimit.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.midelor.bocbill.R;
import cn.midelor.bocbill.model.collectionlimit.entity.StoreListAndRemindStatusEntity;
import cn.midelor.bocbill.model.collectionlimit.view.CollectionLimitActivity;

import java.util.List;

/**
 * 单日（1001）/ 单月（1002）收款超额提醒额度选择。
 * 原设定的位置取自 CollectionLimitActivity.dayIndex / monthIndex；页面以 notifyItemChanged(position, Boolean) 更新选中状态。
 */
public class OverCollectLimitAdapter extends RecyclerView.Adapter<OverCollectLimitAdapter.QuotaHolder> {

    private final List<StoreListAndRemindStatusEntity.RemindQuotaList> quotaList;
    private final int originalPosition;
    private int selectedPosition;
    private OverCollectLimitListener listener;

    public OverCollectLimitAdapter(List<StoreListAndRemindStatusEntity.RemindQuotaList> quotaList, int limitType) {
        this.quotaList = quotaList;
        if (limitType == 1001) {
            originalPosition = CollectionLimitActivity.dayIndex;
        } else if (limitType == 1002) {
            originalPosition = CollectionLimitActivity.monthIndex;
        } else {
            originalPosition = -1;
        }
        selectedPosition = originalPosition;
    }

    public void setListener(OverCollectLimitListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return quotaList != null ? quotaList.size() : 0;
    }

    @NonNull
    @Override
    public QuotaHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new QuotaHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_over_collect_limit, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull QuotaHolder holder, int position) {
        StoreListAndRemindStatusEntity.RemindQuotaList quota = quotaList.get(position);
        holder.valueTv.setText(quota.getQuotaValue());
        holder.checkIv.setImageResource(position == selectedPosition ? R.mipmap.icon_option_checked : R.mipmap.icon_option_uncheck);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int clicked = holder.getAdapterPosition();
                if (clicked == RecyclerView.NO_POSITION) {
                    return;
                }
                selectedPosition = clicked;
                if (listener == null) {
                    notifyDataSetChanged();
                } else if (clicked == originalPosition) {
                    listener.onOriginalItemSelected(clicked);
                } else {
                    listener.onNewItemSelected(clicked);
                }
            }
        });
    }

    static class QuotaHolder extends RecyclerView.ViewHolder {
        final TextView valueTv;
        final ImageView checkIv;

        QuotaHolder(@NonNull View itemView) {
            super(itemView);
            valueTv = itemView.findViewById(R.id.tv_quota_value);
            checkIv = itemView.findViewById(R.id.iv_quota_check);
        }
    }

    public interface OverCollectLimitListener {
        /** 选回原来的额度 */
        void onOriginalItemSelected(int position);

        /** 选了新的额度 */
        void onNewItemSelected(int position);
    }
}
