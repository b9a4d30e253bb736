package cn.midelor.bocbill.model.register.view.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.midelor.bocbill.R;
import cn.midelor.bocbill.model.base.BaseRecyclerViewAdapter;

/**
 * 电话区号列表项：国家/地区名、区号、选中标记
 */
public class SelectPhoneAreaCodeHolder extends BaseRecyclerViewAdapter.BaseViewHolder {
    public TextView tvName;
    public TextView tvTitle;
    public ImageView ivCheck;

    public SelectPhoneAreaCodeHolder(@NonNull View itemView) {
        super(itemView);
        tvName = itemView.findViewById(R.id.tv_name);
        tvTitle = itemView.findViewById(R.id.tv_title);
        ivCheck = itemView.findViewById(R.id.iv_check);
    }
}
