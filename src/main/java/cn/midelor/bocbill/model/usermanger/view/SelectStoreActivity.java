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
import cn.midelor.bocbill.model.usermanger.module.CashierStoreEntity;
import cn.midelor.bocbill.model.usermanger.module.CashierStoreListEntity;
import cn.midelor.bocbill.model.usermanger.view.adapter.SelectStoreAdapter;

import contract.CashierStorePresenterContract;
import contract.CashierStoreViewContract;

import presenter.CashierStorePresenter;

import listener.StoreSelectListener;

/**
 * 收银员所属门店选择，结果以 DATA_SELECT_CASHIER_STORE 返回
 */
public class SelectStoreActivity extends BaseCompatActivity<CashierStorePresenterContract> implements CashierStoreViewContract, StoreSelectListener {

    @BindView(R.id.rv_select_list)
    RecyclerView rvSelectList;
    @BindView(R.id.tv_confirm)
    TextView tvConfirm;

    private SelectStoreAdapter adapter;
    private CashierStoreEntity selectedStore;

    @Override
    protected int getLayoutId() {
        return R.layout.act_select_store;
    }

    @Override
    public CashierStorePresenterContract getPresenter() {
        return new CashierStorePresenter();
    }

    @Override
    protected void initPage(Bundle savedInstanceState) {
        setTitleRes(R.string.usermgr_select_store_title);
        selectedStore = (CashierStoreEntity) getIntent().getSerializableExtra("DATA_SELECT_CASHIER_STORE");
        rvSelectList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new SelectStoreAdapter(this, rvSelectList);
        adapter.setSelectedStore(selectedStore);
        rvSelectList.setAdapter(adapter);
        setButtonEnabledState(tvConfirm, selectedStore != null);
        presenter.loadStoreList();
    }

    @Override
    public void showStoreList(CashierStoreListEntity entity) {
        adapter.setData(entity != null ? entity.storeList : null);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showStoreListError(String errorCode, String errorMsg) {
        showErrorDialog(errorMsg, new ConfirmCallback() {
            @Override
            public void onConfirm() {
                finish();
            }
        });
    }

    @Override
    public void onStoreSelected(CashierStoreEntity store) {
        selectedStore = store;
        setButtonEnabledState(tvConfirm, true);
    }

    @OnClick(R.id.tv_confirm)
    public void onViewClicked(View view) {
        if (selectedStore == null) {
            return;
        }
        Intent data = new Intent();
        data.putExtra("DATA_SELECT_CASHIER_STORE", selectedStore);
        setResult(Activity.RESULT_OK, data);
        finish();
    }
}
