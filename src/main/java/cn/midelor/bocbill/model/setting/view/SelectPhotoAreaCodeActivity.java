/*
 * Shows the country list from CountryCodeEnum in a RecyclerView, marks the code the caller passed
 * in as selected, and returns the tapped entry to the caller as an activity result. initPage reads
 * the extras and wires up the adapter, with this activity as its selection listener. The adapter
 * then calls onCountrySelected, which ends the screen.
 */
package cn.midelor.bocbill.model.setting.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.midelor.bocbill.R;
import cn.midelor.bocbill.model.base.BaseCompatActivity;
import cn.midelor.bocbill.model.base.BasePresenter;
import cn.midelor.bocbill.model.base.common.bean.CountryCode;
import cn.midelor.bocbill.model.base.common.bean.CountryCodeEnum;
import cn.midelor.bocbill.model.register.view.adapter.SelectPhoneAreaCodeAdapter;
import cn.midelor.bocbill.model.register.view.select.CountryCodeSelectListener;

import java.util.ArrayList;

public class SelectPhotoAreaCodeActivity extends BaseCompatActivity<BasePresenter> implements CountryCodeSelectListener {

    /**
     * Built once for each activity instance, when the field is initialised and before initPage
     * runs.
     */
    ArrayList<CountryCode> countryList = CountryCodeEnum.toList();

    @BindView(R.id.rv_info)
    RecyclerView ry;

    /**
     * Stays null when the intent carries no extras, and is handed to the adapter as it is either
     * way.
     */
    private String countryCode;//选中的区号

    /**
     * 选中区号
     */
    @Override
    public void onCountrySelected(int index, CountryCode countryCode) {
        // The chosen CountryCode goes back under the key CHOICE_AREA_COUNTRY with RESULT_OK, and
        // finish closes the screen straight after.
        Intent intent = new Intent();
        intent.putExtra("CHOICE_AREA_COUNTRY", countryCode);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void initPage(Bundle savedInstanceState) {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            countryCode = bundle.getString("DATA_COUNTRY_CODE");
            // The title extra is optional; a missing or empty value leaves the title untouched.
            String typeTitle = getIntent().getExtras().getString("TYPE_TITLE");
            if (!TextUtils.isEmpty(typeTitle)) {
                setTitleText(typeTitle);
            }
        }

        ry.setLayoutManager(new LinearLayoutManager(this));
        SelectPhoneAreaCodeAdapter selectPhoneAreaCodeAdapter =
                new SelectPhoneAreaCodeAdapter(this, countryList, this);
        selectPhoneAreaCodeAdapter.setSelectedCode(countryCode);
        ry.setAdapter(selectPhoneAreaCodeAdapter);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.act_sel_country;
    }

    @Override
    public BasePresenter getPresenter() {
        // No presenter, because the list comes entirely from CountryCodeEnum.
        return null;
    }
}
