/*
 * Renders one cashier transaction as a list row. onCreateViewHolder inflates the row layout, and
 * onBindViewHolder passes the trace to the holder. The holder colours and fills the amount, title,
 * icon, time and name from the entity's fields and helper getters. It then sets a click listener
 * that opens the cashier record detail screen for that trace.
 */
package cn.midelor.bocbill.model.transaction.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.midelor.bocbill.R;
import cn.midelor.bocbill.model.base.BaseViewHolder;
import cn.midelor.bocbill.model.transaction.module.TransactionCashierTraceEntity;
import cn.midelor.bocbill.model.transaction.view.info.TransactionCashierRecordInfoActivity;
import cn.midelor.bocbill.support.utils.ButtonUtils;

import com.drakeet.multitype.ItemViewBinder;

/**
 * 交易记录--单笔数据
 */
public class TransactionCashierTraceBinder extends ItemViewBinder<TransactionCashierTraceEntity, TransactionCashierTraceBinder.ViewHolder> {

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, @NonNull TransactionCashierTraceEntity item) {
        holder.bindTrace(item);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup viewGroup) {
        return new ViewHolder(inflater.inflate(R.layout.item_cashier_transaction_record, viewGroup, false));
    }

    public class ViewHolder extends BaseViewHolder {
        /**
         * Field initializers run right after super(itemView) returns, so findView can already
         * reach the child view. The lookup happens once per holder, not on each bind.
         */
        TextView accountView = (TextView) findView(R.id.tv_account);

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        void bindTrace(TransactionCashierTraceEntity trace) {

            // getAccountColor returns a colour resource id, which getColor turns into the colour
            // value that setTextColor needs.
            accountView.setTextColor(getColor(trace.getAccountColor()));
            // Uses the showType field as received, not getShowType(). For example, "+", "HKD" and
            // "100.00" give "+HKD 100.00", and a null field prints as "null".
            accountView.setText(String.format("%s%s %s", trace.showType, trace.txnCurrency, trace.txnAmt));

            setTextColorRes(R.id.tv_title, trace.getTitleColor());

            setImageResource(R.id.iv_trace_type, trace.getTypeIcon());
            setText(R.id.tv_time, trace.txnDate);

            setText(R.id.tv_title, trace.txnExplain);
            setText(R.id.tv_name, trace.txnName);
            // The listener captures the trace from this bind, so a tap opens whichever record the
            // holder was last bound to.
            setOnItemClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps that ButtonUtils reports as a fast double click are dropped, so one tap
                    // opens a single detail screen.
                    if (ButtonUtils.isFastDoubleClick())
                        return;
                    TransactionCashierRecordInfoActivity.h4(getContext(), trace);

                }
            });
        }
    }
}
