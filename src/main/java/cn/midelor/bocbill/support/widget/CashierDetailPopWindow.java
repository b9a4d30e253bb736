package cn.midelor.bocbill.support.widget;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import cn.midelor.bocbill.R;

/**
 * "More" menu of the cashier detail page: suspend (active cashiers only), reset password, delete (not for the
 * cashier account linked to the admin).
 */
public class CashierDetailPopWindow extends BasePopWindow {
    private final boolean isActive;
    private final boolean isAdmin;
    private final OnPopWindowClickListener listener;

    public interface OnPopWindowClickListener {
        void onDeleteClick();

        void onPauseClick();

        void onResetPwdClick();
    }

    public CashierDetailPopWindow(Activity context, boolean isActive, boolean isAdmin, OnPopWindowClickListener listener) {
        super(context);
        this.isActive = isActive;
        this.isAdmin = isAdmin;
        this.listener = listener;
        initView();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.baseui_pop_cashier_detail);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        View pause = mContentView.findViewById(R.id.baseui_pop_cashier_pause);
        View pauseLine = mContentView.findViewById(R.id.baseui_pop_cashier_pause_line);
        View resetPwd = mContentView.findViewById(R.id.baseui_pop_cashier_reset_pwd);
        View delete = mContentView.findViewById(R.id.baseui_pop_cashier_delete);
        View deleteLine = mContentView.findViewById(R.id.baseui_pop_cashier_delete_line);

        pause.setVisibility(isActive ? View.VISIBLE : View.GONE);
        pauseLine.setVisibility(isActive ? View.VISIBLE : View.GONE);
        delete.setVisibility(isAdmin ? View.GONE : View.VISIBLE);
        deleteLine.setVisibility(isAdmin ? View.GONE : View.VISIBLE);

        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onPauseClick();
                }
            }
        });
        resetPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onResetPwdClick();
                }
            }
        });
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onDeleteClick();
                }
            }
        });
    }
}
