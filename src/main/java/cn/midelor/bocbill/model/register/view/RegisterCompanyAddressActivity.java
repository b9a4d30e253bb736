package cn.midelor.bocbill.model.register.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import cn.midelor.bocbill.R;
import cn.midelor.bocbill.model.base.BaseCompatActivity;
import cn.midelor.bocbill.model.base.BasePresenter;
import cn.midelor.bocbill.model.register.module.CompanyDataMap;
import cn.midelor.bocbill.model.register.module.CompanyDataType;
import cn.midelor.bocbill.model.register.view.widget.AddressInputView;
import cn.midelor.bocbill.support.entity.RegisterInitItemEntity;
import cn.midelor.bocbill.support.utils.ActivitySkipUtil;
import cn.midelor.bocbill.support.utils.ButtonUtils;

import com.dorvilio.AnalysisPageEntity;

import java.util.HashMap;

/**
 * 商户注册 2/3 公司地址：注册地址、营业地址、通讯地址（区域、街道、楼层、室）。
 */
public class RegisterCompanyAddressActivity extends BaseCompatActivity<BasePresenter> {

    private AddressInputView registerAddress;
    private AddressInputView businessAddress;
    private AddressInputView contactAddress;
    private TextView tvNext;

    private CompanyDataMap registerData;
    private RegisterInitItemEntity registerInitItem;
    private boolean needsEnterAnimation;

    @Override
    protected int getLayoutId() {
        return R.layout.register_act_company_address;
    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    /**
     * 三组地址输入框的控件 id 相同，不保存/恢复控件状态（资料经 Intent 传递）
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {

    }

    @Override
    protected void initPage(Bundle savedInstanceState) {
        setTitleText(getString(R.string.LG1_1_5));
        showBackButton(true);
        registerData = RegisterIntentHelper.getRegisterData(getIntent());
        registerInitItem = RegisterIntentHelper.getRegisterInitItem(getIntent());

        registerAddress = findViewById(R.id.register_address_register);
        businessAddress = findViewById(R.id.register_address_business);
        contactAddress = findViewById(R.id.register_address_contact);
        tvNext = findViewById(R.id.register_tv_next);

        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateNextButton();
            }
        };
        registerAddress.addTextWatcher(watcher);
        businessAddress.addTextWatcher(watcher);
        contactAddress.addTextWatcher(watcher);
        updateNextButton();

        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ButtonUtils.isFastDoubleClick()) {
                    return;
                }
                collectAddresses();
                HashMap<String, Object> params = new HashMap<>();
                params.put(RegisterIntentHelper.DATA_REGISTER_DATA, registerData);
                params.put(RegisterIntentHelper.DATA_REGISTER_INIT_ITEM, registerInitItem);
                ActivitySkipUtil.pickAnotherActivity(RegisterCompanyAddressActivity.this, RegisterCompanyFundsActivity.class,
                        params, ActivitySkipUtil.ANIM_TYPE.RIGHT_IN, ActivitySkipUtil.ANIM_TYPE.LEFT_OUT);
            }
        });
    }

    /**
     * 从 3/3 页面返回或从确认页回来修改
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        registerData = RegisterIntentHelper.getRegisterData(intent);
        String fromUI = intent.getStringExtra("CLASS_FROM");
        if (!RegisterCompanyInformationActivity.class.getSimpleName().equals(fromUI)) {
            needsEnterAnimation = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (needsEnterAnimation) {
            overridePendingTransition(R.anim.from_left_in, R.anim.from_right_out);
            needsEnterAnimation = false;
        }
    }

    private void updateNextButton() {
        boolean enabled = !TextUtils.isEmpty(registerAddress.getStreet())
                && !TextUtils.isEmpty(businessAddress.getStreet())
                && !TextUtils.isEmpty(contactAddress.getStreet());
        setButtonEnabledState(tvNext, enabled);
    }

    private void collectAddresses() {
        HashMap<CompanyDataType, String> data = registerData.data;
        data.put(CompanyDataType.COMPANY_REGISTER_AREA, registerAddress.getArea());
        data.put(CompanyDataType.COMPANY_REGISTER_STREET, registerAddress.getStreet().trim());
        data.put(CompanyDataType.COMPANY_REGISTER_FLOOR, registerAddress.getFloor().trim());
        data.put(CompanyDataType.COMPANY_REGISTER_ROOM, registerAddress.getRoom().trim());
        data.put(CompanyDataType.COMPANY_BUSINESS_AREA, businessAddress.getArea());
        data.put(CompanyDataType.COMPANY_BUSINESS_STREET, businessAddress.getStreet().trim());
        data.put(CompanyDataType.COMPANY_BUSINESS_FLOOR, businessAddress.getFloor().trim());
        data.put(CompanyDataType.COMPANY_BUSINESS_ROOM, businessAddress.getRoom().trim());
        data.put(CompanyDataType.COMPANY_CONTACT_AREA, contactAddress.getArea());
        data.put(CompanyDataType.COMPANY_CONTACT_STREET, contactAddress.getStreet().trim());
        data.put(CompanyDataType.COMPANY_CONTACT_FLOOR, contactAddress.getFloor().trim());
        data.put(CompanyDataType.COMPANY_CONTACT_ROOM, contactAddress.getRoom().trim());
    }

    @Override
    public void onBackPressed() {
        collectAddresses();
        HashMap<String, Object> params = new HashMap<>();
        params.put(RegisterIntentHelper.DATA_REGISTER_DATA, registerData);
        ActivitySkipUtil.pickAnotherActivity(this, RegisterCompanyInformationActivity.class, params, ActivitySkipUtil.ANIM_TYPE.NONE);
    }

    @Override
    public boolean isPageStatisticsEnabled() {
        return true;
    }

    @Override
    public AnalysisPageEntity getPageEntity() {
        AnalysisPageEntity pageEntity = new AnalysisPageEntity();
        pageEntity.lastAddress = "Company information input 1/3";
        pageEntity.currentAddress = "Company information input 2/3";
        return pageEntity;
    }
}
