package cn.midelor.bocbill.model.usermanger.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.midelor.bocbill.R;
import cn.midelor.bocbill.model.base.BaseCompatActivity;
import cn.midelor.bocbill.model.base.ConfirmCallback;
import cn.midelor.bocbill.model.usermanger.module.CashierTerminalEntity;
import cn.midelor.bocbill.model.usermanger.module.CashierTerminalListEntity;
import cn.midelor.bocbill.model.usermanger.view.adapter.SelectTerminalAdapter;

import contract.CashierTerminalPresenterContract;
import contract.CashierTerminalViewContract;

import presenter.CashierTerminalPresenter;

import listener.TerminalSelectListener;

/**
 * 收银员收款终端选择（门店下未分配 / 已分配终端），结果以 DATA_SELECT_CASHIER_TERMINAL 返回
 */
public class SelectTerminalActivity extends BaseCompatActivity<CashierTerminalPresenterContract> implements CashierTerminalViewContract, TerminalSelectListener {

    @BindView(R.id.rv_select_list)
    RecyclerView rvSelectList;
    @BindView(R.id.tv_confirm)
    TextView tvConfirm;

    private SelectTerminalAdapter adapter;
    private CashierTerminalEntity selectedTerminal;

    @Override
    protected int getLayoutId() {
        return R.layout.act_select_terminal;
    }

    @Override
    public CashierTerminalPresenterContract getPresenter() {
        return new CashierTerminalPresenter();
    }

    @Override
    protected void initPage(Bundle savedInstanceState) {
        setTitleRes(R.string.usermgr_select_terminal_title);
        selectedTerminal = (CashierTerminalEntity) getIntent().getSerializableExtra("DATA_SELECT_CASHIER_TERMINAL");
        String storeId = getIntent().getStringExtra("DATA_SELECT_CASHIER_STORE_ID");
        rvSelectList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new SelectTerminalAdapter(this, this);
        adapter.setSelectedTerminal(selectedTerminal);
        rvSelectList.setAdapter(adapter);
        setButtonEnabledState(tvConfirm, selectedTerminal != null);
        presenter.loadTerminalList(storeId);
    }

    @Override
    public void showTerminalList(CashierTerminalListEntity entity) {
        adapter.setTerminalData(entity);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showTerminalListError(String errorCode, String errorMsg) {
        showErrorDialog(errorMsg, new ConfirmCallback() {
            @Override
            public void onConfirm() {
                finish();
            }
        });
    }

    @Override
    public void onTerminalSelected(CashierTerminalEntity terminal) {
        selectedTerminal = terminal;
        setButtonEnabledState(tvConfirm, true);
    }

    @OnClick(R.id.tv_confirm)
    public void onViewClicked(View view) {
        if (selectedTerminal == null) {
            return;
        }
        Intent data = new Intent();
        data.putExtra("DATA_SELECT_CASHIER_TERMINAL", selectedTerminal);
        setResult(Activity.RESULT_OK, data);
        finish();
    }
}
