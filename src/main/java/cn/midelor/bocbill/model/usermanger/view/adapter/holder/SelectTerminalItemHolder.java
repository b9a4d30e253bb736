package cn.midelor.bocbill.model.usermanger.view.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.midelor.bocbill.R;

/**
 * 终端列表项：名称、分组状态（未分配 / 已分配）、选中标记
 */
public class SelectTerminalItemHolder extends RecyclerView.ViewHolder {
    public TextView tvTitle;
    public ImageView ivCheck;
    public LinearLayout llStatus;
    public TextView tvTerminalStatus;
    public TextView tvTerminalStatusDot;

    public SelectTerminalItemHolder(@NonNull View itemView) {
        super(itemView);
        tvTitle = itemView.findViewById(R.id.tv_title);
        ivCheck = itemView.findViewById(R.id.iv_check);
        llStatus = itemView.findViewById(R.id.ll_status);
        tvTerminalStatus = itemView.findViewById(R.id.tv_terminal_status);
        tvTerminalStatusDot = itemView.findViewById(R.id.tv_terminal_status_dot);
    }
}
