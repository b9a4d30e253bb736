package cn.midelor.bocbill.model.base.common.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.drakeet.multitype.ItemViewBinder;

import cn.midelor.bocbill.R;
import cn.midelor.bocbill.model.base.common.bean.EmptyEnum;

/**
 * Multitype row shown in place of the records when a list is empty.
 */
public class EmptyViewBinder extends ItemViewBinder<EmptyEnum, EmptyViewBinder.ViewHolder> {

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.baseui_item_empty, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, EmptyEnum item) {
        holder.messageView.setText(item.messageRes);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView messageView;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            messageView = itemView.findViewById(R.id.baseui_empty_message);
        }
    }
}
