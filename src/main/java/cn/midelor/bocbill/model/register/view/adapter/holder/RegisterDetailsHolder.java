package cn.midelor.bocbill.model.register.view.adapter.holder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.midelor.bocbill.R;
import cn.midelor.bocbill.model.base.BaseRecyclerViewAdapter;

/**
 * 注册资料确认列表项：名称、内容
 */
public class RegisterDetailsHolder extends BaseRecyclerViewAdapter.BaseViewHolder {
    public TextView keyTv;
    public TextView valueTv;

    public RegisterDetailsHolder(@NonNull View itemView) {
        super(itemView);
        keyTv = itemView.findViewById(R.id.tv_key);
        valueTv = itemView.findViewById(R.id.tv_value);
    }
}
