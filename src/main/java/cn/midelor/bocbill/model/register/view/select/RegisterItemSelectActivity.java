package cn.midelor.bocbill.model.register.view.select;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.midelor.bocbill.R;
import cn.midelor.bocbill.model.base.BaseCompatActivity;
import cn.midelor.bocbill.model.base.BasePresenter;
import cn.midelor.bocbill.model.register.view.adapter.SelectCompanyAdapter;
import cn.midelor.bocbill.support.entity.RegisterInitItemBean;
import cn.midelor.bocbill.support.entity.RegisterInitItemEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 从注册初始化项（sysconfig/getRegItem 的 regItemOth）中选择一项。
 * 传入：DATA_REGISTER_INIT_ITEM（RegItemOthBean）、结果键（已选项）；返回：结果键 = 选中的 RegisterInitItemBean。
 */
abstract class RegisterItemSelectActivity extends BaseCompatActivity<BasePresenter> implements TransactionTimeSelectListener {

    /**
     * @return 传入已选项和返回选中项所用的键
     */
    protected abstract String getResultKey();

    protected abstract int getTitleResId();

    /**
     * @return 可选项列表
     */
    protected abstract List<RegisterInitItemBean> getItems(RegisterInitItemEntity.RegItemOthBean regItemOth);

    @Override
    protected int getLayoutId() {
        return R.layout.act_select_company_transaction_time;
    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    @Override
    protected void initPage(Bundle savedInstanceState) {
        setTitleRes(getTitleResId());
        showBackButton(true);

        RegisterInitItemBean selectItem = null;
        List<RegisterInitItemBean> data = new ArrayList<>();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            selectItem = bundle.getParcelable(getResultKey());
            RegisterInitItemEntity.RegItemOthBean regItemOth = bundle.getParcelable("DATA_REGISTER_INIT_ITEM");
            if (regItemOth != null && getItems(regItemOth) != null) {
                data = new ArrayList<>(getItems(regItemOth));
            }
        }

        RecyclerView ry = findViewById(R.id.ry_company);
        ry.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        ry.setFocusableInTouchMode(false);
        SelectCompanyAdapter adapter = new SelectCompanyAdapter(getString(getTitleResId()), data, this);
        // 只能选服务器给出的项，没有自行输入的一项
        adapter.setCustomInputDisabled(true);
        if (selectItem != null) {
            adapter.setSelectedItem(selectItem);
        }
        ry.setAdapter(adapter);
    }

    @Override
    public void onSelected(RegisterInitItemBean item, String now) {
        if (item == null) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra(getResultKey(), item);
        setResult(RESULT_OK, intent);
        finish();
    }
}
