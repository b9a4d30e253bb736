package cn.midelor.bocbill.model.setting.view;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.midelor.bocbill.R;
import cn.midelor.bocbill.model.base.BaseCompatActivity;
import cn.midelor.bocbill.model.base.BasePresenter;
import cn.midelor.bocbill.model.base.common.bean.CountryCode;
import cn.midelor.bocbill.model.register.view.adapter.SelectCountryAdapter;
import cn.midelor.bocbill.model.register.view.select.CountryCodeSelectListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 身份认证中选择国家/地区（国籍、税务居住地）。
 * 传入：DATA_COUNTRY_CODE_LIST（可选的 CountryCode 列表）、DATA_COUNTRY_CODE（已选的名称，可无）；
 * 返回：CHOICE_AREA_COUNTRY = 选中的 CountryCode。
 */
public class AreaSelectionIDAuthActivity extends BaseCompatActivity<BasePresenter> implements CountryCodeSelectListener {

    /** SelectCountryAdapter 按名称（字符串资源）显示 */
    private static final int DISPLAY_NAME = 802;

    @Override
    protected int getLayoutId() {
        return R.layout.act_sel_country;
    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void initPage(Bundle savedInstanceState) {
        setTitleRes(R.string.register_area_selection_title);
        showBackButton(true);

        List<CountryCode> countries = new ArrayList<>();
        String selectedName = null;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            Serializable list = bundle.getSerializable("DATA_COUNTRY_CODE_LIST");
            if (list instanceof List) {
                countries = (List<CountryCode>) list;
            }
            selectedName = bundle.getString("DATA_COUNTRY_CODE");
        }

        RecyclerView rvInfo = findViewById(R.id.rv_info);
        rvInfo.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        SelectCountryAdapter adapter = new SelectCountryAdapter(this, DISPLAY_NAME, countries, this);
        if (selectedName != null) {
            adapter.setSelectedValue(selectedName);
        }
        rvInfo.setAdapter(adapter);
    }

    @Override
    public void onCountrySelected(int position, CountryCode country) {
        Intent intent = new Intent();
        intent.putExtra("CHOICE_AREA_COUNTRY", country);
        setResult(RESULT_OK, intent);
        finish();
    }
}
