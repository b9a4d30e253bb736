package cn.midelor.bocbill.model.register.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import cn.midelor.bocbill.R;
import cn.midelor.bocbill.model.base.BaseCompatActivity;
import cn.midelor.bocbill.model.base.common.bean.CountryCode;
import cn.midelor.bocbill.model.base.common.bean.CountryCodeEnum;
import cn.midelor.bocbill.model.register.module.CompanyDataMap;
import cn.midelor.bocbill.model.register.module.CompanyDataType;
import cn.midelor.bocbill.model.register.view.select.SelectCompanyNatureActivity;
import cn.midelor.bocbill.model.setting.view.SelectPhotoAreaCodeActivity;
import cn.midelor.bocbill.support.entity.ContentEntity;
import cn.midelor.bocbill.support.entity.RegBusiItmesEntity;
import cn.midelor.bocbill.support.entity.RegisterInitItemBean;
import cn.midelor.bocbill.support.entity.RegisterInitItemEntity;
import cn.midelor.bocbill.support.utils.ActivitySkipUtil;
import cn.midelor.bocbill.support.utils.AndroidUtils;
import cn.midelor.bocbill.support.utils.ButtonUtils;
import cn.midelor.bocbill.support.widget.EditTextWithDel;
import cn.midelor.bocbill.support.widget.SelectItemView;

import com.dorvilio.AnalysisPageEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.register.data.RegBusiItemsHolder;
import register.contract.TermsPresenter;
import register.contract.TermsView;
import register.presenter.InitContentPresenter;

/**
 * 商户注册 1/3 公司资料：公司及银行账户名称、商业登记号码、行业类别、业务性质、联络电话、电邮。
 * 选项来自 sysconfig/getRegItem（传入 DATA_REGISTER_INIT_ITEM 时直接使用）；资料经 DATA_REGISTER_DATA 传给 2/3 地址页。
 */
public class RegisterCompanyInformationActivity extends BaseCompatActivity<TermsPresenter> implements TermsView {

    private static final int REQUEST_AREA_CODE = 101;

    private EditTextWithDel edChineseName;
    private EditTextWithDel edEnglishName;
    private EditTextWithDel edChineseBank;
    private EditTextWithDel edEnglishBank;
    private EditTextWithDel edBrNo;
    private SelectItemView selCategory;
    private SelectItemView selNature;
    private TextView tvAreaCode;
    private EditTextWithDel edPhone;
    private EditTextWithDel edEmail;
    private TextView tvNext;

    private CompanyDataMap registerData;
    private RegisterInitItemEntity registerInitItem;
    private ArrayList<RegBusiItmesEntity> selectedNature = new ArrayList<>();
    private String areaCode = CountryCodeEnum.HK.c;

    private final TextWatcher inputWatcher = new TextWatcher() {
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

    @Override
    protected int getLayoutId() {
        return R.layout.register_act_company_information;
    }

    @Override
    public TermsPresenter getPresenter() {
        return new InitContentPresenter();
    }

    @Override
    protected void initPage(Bundle savedInstanceState) {
        setTitleText(getString(R.string.LG1_1_5));
        showBackButton(true);
        EventBus.getDefault().register(this);

        edChineseName = findViewById(R.id.register_ed_chinese_name);
        edEnglishName = findViewById(R.id.register_ed_english_name);
        edChineseBank = findViewById(R.id.register_ed_chinese_bank);
        edEnglishBank = findViewById(R.id.register_ed_english_bank);
        edBrNo = findViewById(R.id.register_ed_br_no);
        selCategory = findViewById(R.id.register_sel_category);
        selNature = findViewById(R.id.register_sel_nature);
        tvAreaCode = findViewById(R.id.register_tv_area_code);
        edPhone = findViewById(R.id.register_ed_phone);
        edEmail = findViewById(R.id.register_ed_email);
        tvNext = findViewById(R.id.register_tv_next);

        edBrNo.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
        edPhone.getEditText().setFilters(AndroidUtils.getPhoneInputFilter(areaCode));
        selCategory.addRightImageView(R.mipmap.icon_button_nextxhdpi);
        selNature.addRightImageView(R.mipmap.icon_button_nextxhdpi);
        for (EditTextWithDel input : new EditTextWithDel[]{edChineseName, edEnglishName, edChineseBank, edEnglishBank, edBrNo, edPhone, edEmail}) {
            input.addTextChangedListener(inputWatcher);
        }

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ButtonUtils.isFastDoubleClick()) {
                    return;
                }
                int id = v.getId();
                if (id == R.id.register_sel_category) {
                    chooseCategory();
                } else if (id == R.id.register_sel_nature) {
                    chooseNature();
                } else if (id == R.id.register_tv_area_code) {
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("DATA_COUNTRY_CODE", areaCode);
                    params.put("TYPE_TITLE", getString(R.string.LG1_1_5));
                    ActivitySkipUtil.startActivityForResult(RegisterCompanyInformationActivity.this,
                            SelectPhotoAreaCodeActivity.class, params, REQUEST_AREA_CODE);
                } else if (id == R.id.register_tv_next) {
                    next();
                }
            }
        };
        selCategory.setOnClickListener(clickListener);
        selNature.setOnClickListener(clickListener);
        tvAreaCode.setOnClickListener(clickListener);
        tvNext.setOnClickListener(clickListener);

        registerData = RegisterIntentHelper.getRegisterData(getIntent());
        registerInitItem = RegisterIntentHelper.getRegisterInitItem(getIntent());
        showRegisterData();
        if (registerInitItem.getRegItemOth() == null || registerInitItem.getRegBusiItmes() == null) {
            presenter.loadRegisterInitItem();
        }
    }

    /**
     * 从确认页回来修改资料
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        registerData = RegisterIntentHelper.getRegisterData(intent);
        showRegisterData();
    }

    private void showRegisterData() {
        HashMap<CompanyDataType, String> data = registerData.data;
        edChineseName.setContentText(valueOf(data.get(CompanyDataType.COMPANY_CHINESE_NAME)));
        edEnglishName.setContentText(valueOf(data.get(CompanyDataType.COMPANY_ENGLISH_NAME)));
        edChineseBank.setContentText(valueOf(data.get(CompanyDataType.COMPANY_CHINESE_BANK)));
        edEnglishBank.setContentText(valueOf(data.get(CompanyDataType.COMPANY_ENGLISH_BANK)));
        edBrNo.setContentText(valueOf(data.get(CompanyDataType.COMPANY_BUSINESS_REGISTRATION)));
        selCategory.setContentText(valueOf(data.get(CompanyDataType.COMPANY_CATEGORY)));
        selNature.setContentText(valueOf(data.get(CompanyDataType.COMPANY_INDUSTRY_NATURE)));
        if (!TextUtils.isEmpty(data.get(CompanyDataType.COMPANY_AREA_CODE))) {
            setAreaCode(data.get(CompanyDataType.COMPANY_AREA_CODE));
        } else {
            setAreaCode(areaCode);
        }
        edPhone.setContentText(valueOf(data.get(CompanyDataType.COMPANY_PHONE_CODE)));
        edEmail.setContentText(valueOf(data.get(CompanyDataType.COMPANY_EMAIL)));
        updateNextButton();
    }

    private static String valueOf(String value) {
        return value == null ? "" : value;
    }

    private void setAreaCode(String code) {
        areaCode = code;
        tvAreaCode.setText("+" + code);
        edPhone.getEditText().setFilters(AndroidUtils.getPhoneInputFilter(code));
    }

    private void chooseCategory() {
        if (registerInitItem.getRegItemOth() == null || registerInitItem.getRegItemOth().getCompanyCategory() == null) {
            presenter.loadRegisterInitItem();
            return;
        }
        final List<RegisterInitItemBean> categories = registerInitItem.getRegItemOth().getCompanyCategory();
        String[] names = new String[categories.size()];
        int checked = -1;
        String current = registerData.data.get(CompanyDataType.COMPANY_CATEGORY_CODE);
        for (int i = 0; i < categories.size(); i++) {
            names[i] = categories.get(i).getName();
            if (categories.get(i).getCode() != null && categories.get(i).getCode().equals(current)) {
                checked = i;
            }
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.reg_label_category)
                .setSingleChoiceItems(names, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        RegisterInitItemBean item = categories.get(which);
                        registerData.data.put(CompanyDataType.COMPANY_CATEGORY, item.getName());
                        registerData.data.put(CompanyDataType.COMPANY_CATEGORY_CODE, item.getCode());
                        selCategory.setContentText(item.getName());
                        updateNextButton();
                        dialog.dismiss();
                    }
                })
                .show();
    }

    private void chooseNature() {
        if (registerInitItem.getRegBusiItmes() == null) {
            presenter.loadRegisterInitItem();
            return;
        }
        Intent intent = new Intent(this, SelectCompanyNatureActivity.class);
        intent.putExtra("DATA_SELECT_COMPANY_NATURE", selectedNature);
        intent.putParcelableArrayListExtra("DATA_REGISTER_INIT_ITEM", new ArrayList<>(registerInitItem.getRegBusiItmes()));
        intent.putExtra("DATA_REGISTER_NATRUE_ITEM_LEVEL", 0);
        startActivity(intent);
    }

    /**
     * 业务性质逐级选完：显示各级名称，代码取最末一级
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNatureSelected(RegBusiItemsHolder holder) {
        if (holder.regBusiItems == null || holder.regBusiItems.isEmpty()) {
            return;
        }
        selectedNature = new ArrayList<>(holder.regBusiItems);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < selectedNature.size(); i++) {
            if (i > 0) {
                names.append("-");
            }
            names.append(selectedNature.get(i).getDisplayName());
        }
        RegBusiItmesEntity last = selectedNature.get(selectedNature.size() - 1);
        registerData.data.put(CompanyDataType.COMPANY_INDUSTRY_NATURE, names.toString());
        registerData.data.put(CompanyDataType.COMPANY_INDUSTRY_NATURE_CODE, last.getItemCode());
        selNature.setContentText(names.toString());
        updateNextButton();
    }

    private int requiredPhoneLength() {
        return CountryCodeEnum.CN.c.equals(areaCode) ? 11 : 8;
    }

    private void updateNextButton() {
        boolean hasName = !TextUtils.isEmpty(edChineseName.getText()) || !TextUtils.isEmpty(edEnglishName.getText());
        boolean hasBank = !TextUtils.isEmpty(edChineseBank.getText()) || !TextUtils.isEmpty(edEnglishBank.getText());
        boolean enabled = hasName && hasBank
                && !TextUtils.isEmpty(edBrNo.getText())
                && !TextUtils.isEmpty(registerData.data.get(CompanyDataType.COMPANY_CATEGORY_CODE))
                && !TextUtils.isEmpty(registerData.data.get(CompanyDataType.COMPANY_INDUSTRY_NATURE_CODE))
                && !TextUtils.isEmpty(edPhone.getText())
                && !TextUtils.isEmpty(edEmail.getText());
        setButtonEnabledState(tvNext, enabled);
    }

    private void next() {
        String brNo = edBrNo.getText().trim();
        String phone = edPhone.getText().trim();
        String email = edEmail.getText().trim();
        if (brNo.length() != 8 || !TextUtils.isDigitsOnly(brNo)) {
            showMessageDialog(this, getString(R.string.RG1_8_2));
            return;
        }
        if (phone.length() != requiredPhoneLength() || !TextUtils.isDigitsOnly(phone)) {
            showMessageDialog(this, getString(R.string.RG17_12));
            return;
        }
        if (!AndroidUtils.isEmail(email)) {
            showMessageDialog(this, getString(R.string.register_email_invalid));
            return;
        }
        HashMap<CompanyDataType, String> data = registerData.data;
        data.put(CompanyDataType.COMPANY_ACTION, "V");
        data.put(CompanyDataType.COMPANY_CHINESE_NAME, edChineseName.getText().trim());
        data.put(CompanyDataType.COMPANY_ENGLISH_NAME, edEnglishName.getText().trim());
        data.put(CompanyDataType.COMPANY_CHINESE_BANK, edChineseBank.getText().trim());
        data.put(CompanyDataType.COMPANY_ENGLISH_BANK, edEnglishBank.getText().trim());
        data.put(CompanyDataType.COMPANY_BUSINESS_REGISTRATION, brNo);
        data.put(CompanyDataType.COMPANY_AREA_CODE, areaCode);
        data.put(CompanyDataType.COMPANY_PHONE_CODE, phone);
        data.put(CompanyDataType.COMPANY_PHONE_NUMBER, "+" + areaCode + " " + phone);
        data.put(CompanyDataType.COMPANY_EMAIL, email);

        HashMap<String, Object> params = new HashMap<>();
        params.put(RegisterIntentHelper.DATA_REGISTER_DATA, registerData);
        params.put(RegisterIntentHelper.DATA_REGISTER_INIT_ITEM, registerInitItem);
        ActivitySkipUtil.pickAnotherActivity(this, RegisterCompanyAddressActivity.class, params,
                ActivitySkipUtil.ANIM_TYPE.RIGHT_IN, ActivitySkipUtil.ANIM_TYPE.LEFT_OUT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_AREA_CODE && resultCode == RESULT_OK && data != null) {
            Serializable serializable = data.getSerializableExtra("CHOICE_AREA_COUNTRY");
            if (serializable instanceof CountryCode) {
                setAreaCode(((CountryCode) serializable).c);
                edPhone.setContentText("");
            }
        }
    }

    @Override
    public void onRegisterInitItemLoaded(RegisterInitItemEntity content) {
        if (content != null) {
            registerInitItem = content;
        }
    }

    /**
     * 本页不按键读取内容
     */
    @Override
    public void showContent(ContentEntity content, String category) {
    }

    @Override
    public void showError(String code, String message) {
        showMessageDialog(this, message);
    }

    @Override
    public void showContentError(String code, String message) {
        showMessageDialog(this, message);
    }

    @Override
    public boolean isPageStatisticsEnabled() {
        return true;
    }

    @Override
    public AnalysisPageEntity getPageEntity() {
        AnalysisPageEntity pageEntity = new AnalysisPageEntity();
        pageEntity.lastAddress = "Register customer type";
        pageEntity.currentAddress = "Company information input 1/3";
        return pageEntity;
    }

    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
