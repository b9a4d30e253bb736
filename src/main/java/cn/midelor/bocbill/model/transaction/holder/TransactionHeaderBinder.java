/*
 * Binds one daily-summary entity into the header row of a MultiType list. onCreateViewHolder
 * inflates the summary layout without attaching it to the parent, and onBindViewHolder passes the
 * item to the holder. The holder writes two amounts and two counts into text views, and the entity
 * getters supply "0.00" or "0" when a value is empty.
 */
package cn.midelor.bocbill.model.transaction.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import cn.midelor.bocbill.R;
import cn.midelor.bocbill.model.base.BaseViewHolder;
import cn.midelor.bocbill.model.transaction.module.TransactionEntity;

import com.drakeet.multitype.ItemViewBinder;

/**
 * 交易记录--日汇总
 */
public class TransactionHeaderBinder extends ItemViewBinder<TransactionEntity, TransactionHeaderBinder.ViewHolder> {

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, @NonNull TransactionEntity item) {
        holder.bindSummary(item);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup viewGroup) {
        return new ViewHolder(inflater.inflate(R.layout.rv_transaction_record_summary_item, viewGroup, false));
    }

    public class ViewHolder extends BaseViewHolder {

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        void bindSummary(TransactionEntity entity) {

            // The CR amount and count go to the payment and bill views, and the DR amount and
            // count go to the entry and collect views.
            setText(R.id.tv_total_payment, entity.getAmtCR());
            setText(R.id.tv_total_entry, entity.getAmtDR());
            setText(R.id.tv_num_bill, entity.getQtyCR());
            setText(R.id.tv_num_collect, entity.getQtyDR());
        }
    }
}
