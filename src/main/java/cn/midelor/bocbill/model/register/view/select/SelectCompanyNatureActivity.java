package cn.midelor.bocbill.model.register.view.select;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.midelor.bocbill.R;
import cn.midelor.bocbill.model.base.BaseCompatActivity;
import cn.midelor.bocbill.model.base.BasePresenter;
import cn.midelor.bocbill.model.register.view.SelectCompanyNatureAdapter;
import cn.midelor.bocbill.support.entity.RegBusiItmesEntity;

import java.io.Serializable;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.register.data.RegBusiItemsHolder;

/**
 * 逐级选择公司业务性质（sysconfig/getRegItem 的 regBusiItmes）。
 * 传入：DATA_REGISTER_INIT_ITEM（本级选项）、DATA_REGISTER_NATRUE_ITEM_LEVEL（级别）、DATA_SELECT_COMPANY_NATURE（各级已选项）。
 * 选到最末一级时适配器发出 RegBusiItemsHolder，各级页面收到后关闭。
 */
public class SelectCompanyNatureActivity extends BaseCompatActivity<BasePresenter> {

    @Override
    protected int getLayoutId() {
        return R.layout.act_select_company_transaction_time;
    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void initPage(Bundle savedInstanceState) {
        setTitleRes(R.string.reg_label_industry_nature);
        showBackButton(true);
        EventBus.getDefault().register(this);

        ArrayList<RegBusiItmesEntity> options = new ArrayList<>();
        ArrayList<RegBusiItmesEntity> selectedItems = new ArrayList<>();
        int level = 0;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            ArrayList<RegBusiItmesEntity> list = bundle.getParcelableArrayList("DATA_REGISTER_INIT_ITEM");
            if (list != null) {
                options = list;
            }
            Serializable selected = bundle.getSerializable("DATA_SELECT_COMPANY_NATURE");
            if (selected instanceof ArrayList) {
                selectedItems = new ArrayList<>((ArrayList<RegBusiItmesEntity>) selected);
            }
            level = bundle.getInt("DATA_REGISTER_NATRUE_ITEM_LEVEL", 0);
        }

        RecyclerView ry = findViewById(R.id.ry_company);
        ry.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        SelectCompanyNatureAdapter adapter = new SelectCompanyNatureAdapter(this, options);
        adapter.setLevel(level);
        adapter.setSelectedItems(selectedItems);
        ry.setAdapter(adapter);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNatureSelected(RegBusiItemsHolder holder) {
        finish();
    }

    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
