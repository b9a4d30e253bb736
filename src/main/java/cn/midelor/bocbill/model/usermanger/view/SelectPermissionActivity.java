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
import cn.midelor.bocbill.model.usermanger.module.CashierPermissionEntity;
import cn.midelor.bocbill.model.usermanger.module.CashierPermissionListEntity;
import cn.midelor.bocbill.model.usermanger.view.adapter.SelectPermissionAdapter;

import contract.CashierPermissionPresenterContract;
import contract.CashierPermissionViewContract;

import presenter.CashierPermissionPresenter;

import listener.PermissionSelectListener;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 收银员权限选择（可多选；“无权限”与其他权限互斥），结果以 DATA_SELECT_CASHIER_PERMISSION 返回
 */
public class SelectPermissionActivity extends BaseCompatActivity<CashierPermissionPresenterContract> implements CashierPermissionViewContract, PermissionSelectListener {

    @BindView(R.id.rv_select_list)
    RecyclerView rvSelectList;
    @BindView(R.id.tv_confirm)
    TextView tvConfirm;

    private SelectPermissionAdapter adapter;
    private final ArrayList<CashierPermissionEntity> selectedPermissions = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.act_select_permission;
    }

    @Override
    public CashierPermissionPresenterContract getPresenter() {
        return new CashierPermissionPresenter();
    }

    @Override
    protected void initPage(Bundle savedInstanceState) {
        setTitleRes(R.string.usermgr_select_permission_title);
        Bundle extras = getIntent().getExtras();
        // 调用方以 Serializable 或 Parcelable 列表传入
        Object selected = extras != null ? extras.get("DATA_SELECT_CASHIER_PERMISSION") : null;
        if (selected instanceof ArrayList) {
            for (Object item : (ArrayList<?>) selected) {
                if (item instanceof CashierPermissionEntity) {
                    selectedPermissions.add((CashierPermissionEntity) item);
                }
            }
        }
        rvSelectList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new SelectPermissionAdapter(this);
        adapter.setSelectedPermissions(selectedPermissions);
        rvSelectList.setAdapter(adapter);
        updateConfirmEnabled();
        presenter.loadPermissionList();
    }

    @Override
    public void showPermissionList(CashierPermissionListEntity entity) {
        adapter.setData(entity != null ? entity.permissionList : null);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showPermissionListError(String errorCode, String errorMsg) {
        showErrorDialog(errorMsg, new ConfirmCallback() {
            @Override
            public void onConfirm() {
                finish();
            }
        });
    }

    @Override
    public void onPermissionSelected(CashierPermissionEntity permission) {
        if (selectedPermissions.contains(permission)) {
            selectedPermissions.remove(permission);
        } else {
            boolean noPermission = permission.isNoPermission(permission);
            Iterator<CashierPermissionEntity> iterator = selectedPermissions.iterator();
            while (iterator.hasNext()) {
                CashierPermissionEntity item = iterator.next();
                if (noPermission || item.isNoPermission(item)) {
                    iterator.remove();
                }
            }
            selectedPermissions.add(permission);
        }
        adapter.notifyDataSetChanged();
        updateConfirmEnabled();
    }

    private void updateConfirmEnabled() {
        setButtonEnabledState(tvConfirm, !selectedPermissions.isEmpty());
    }

    @OnClick(R.id.tv_confirm)
    public void onViewClicked(View view) {
        if (selectedPermissions.isEmpty()) {
            return;
        }
        Intent data = new Intent();
        data.putParcelableArrayListExtra("DATA_SELECT_CASHIER_PERMISSION", selectedPermissions);
        setResult(Activity.RESULT_OK, data);
        finish();
    }
}
