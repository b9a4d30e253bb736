package cn.midelor.bocbill.model.register.view.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.midelor.bocbill.R;
import cn.midelor.bocbill.model.base.BaseRecyclerViewAdapter;

/**
 * 国家/地区列表项：名称、选中标记
 */
public class SelectCountryCodeHolder extends BaseRecyclerViewAdapter.BaseViewHolder {
    public TextView tvTitle;
    public ImageView ivCheck;

    public SelectCountryCodeHolder(@NonNull View itemView) {
        super(itemView);
        tvTitle = itemView.findViewById(R.id.tv_title);
        ivCheck = itemView.findViewById(R.id.iv_check);
    }
}
