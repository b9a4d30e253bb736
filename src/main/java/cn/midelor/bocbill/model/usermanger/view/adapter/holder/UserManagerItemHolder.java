package cn.midelor.bocbill.model.usermanger.view.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.midelor.bocbill.R;
import cn.midelor.bocbill.model.base.BaseRecyclerViewAdapter;

/**
 * 用户列表项：头像、名称、状态
 */
public class UserManagerItemHolder extends BaseRecyclerViewAdapter.BaseViewHolder {
    public ImageView ivImage;
    public TextView tvName;
    public TextView tvStatus;
    public TextView tvStatusDot;

    public UserManagerItemHolder(@NonNull View itemView) {
        super(itemView);
        ivImage = itemView.findViewById(R.id.iv_image);
        tvName = itemView.findViewById(R.id.tv_name);
        tvStatus = itemView.findViewById(R.id.tv_status);
        tvStatusDot = itemView.findViewById(R.id.tv_status_dot);
    }
}
