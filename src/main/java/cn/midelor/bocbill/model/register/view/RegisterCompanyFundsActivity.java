/*
 * Drives the last step of the merchant sign-up form, where the user picks the company's turnover,
 * buyer and supplier countries, expected trade volume, payment method and type, and staff count.
 * Each clickable row opens a selector activity for a result under its own request code and hands
 * over the current pick. onActivityResult stores the returned item in a field, shows its name on
 * the row and, for the required rows, re-checks whether the confirm button may be enabled. The
 * shared registration map arrives through the intent in initPage or onNewIntent. collectFormData
 * copies every row's text and chosen codes into that map just before it is passed on, either
 * forward to the confirmation page or back to the address page.
 */
package cn.midelor.bocbill.model.register.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import cn.midelor.bocbill.R;
import cn.midelor.bocbill.model.base.BaseCompatActivity;
import cn.midelor.bocbill.model.register.module.CompanyDataMap;
import cn.midelor.bocbill.model.register.module.CompanyDataType;
import cn.midelor.bocbill.model.register.view.select.SelectAnnualTurnoverActivity;
import cn.midelor.bocbill.model.register.view.select.SelectPayFlavorTypeActivity;
import cn.midelor.bocbill.model.register.view.select.SelectPayTypeActivity;
import cn.midelor.bocbill.model.register.view.select.SelectPeopleActivity;
import cn.midelor.bocbill.model.register.view.select.SelectTransactionAmtActivity;
import cn.midelor.bocbill.model.register.view.select.SelectTransactionTimeActivity;
import cn.midelor.bocbill.model.setting.view.SelectCountryCodeByListActivity;
import cn.midelor.bocbill.support.entity.CountryCodeEntity;
import cn.midelor.bocbill.support.entity.RegisterInitItemBean;
import cn.midelor.bocbill.support.entity.RegisterInitItemEntity;
import cn.midelor.bocbill.support.utils.ActivitySkipUtil;
import cn.midelor.bocbill.support.widget.SelectItemView;

import com.dorvilio.AnalysisPageEntity;

import java.util.HashMap;

import register.contract.RegisterInitPresenterContract;
import register.contract.RegisterInitViewContract;

import register.presenter.RegisterInitPresenter;

/**
 * Description:商户注册3/3 公司资金信息
 */
public class RegisterCompanyFundsActivity extends BaseCompatActivity<RegisterInitPresenterContract> implements RegisterInitViewContract {
    /**
     * Ten selectable rows in total. Eight are required for the confirm button; the two ending in
     * Optional are not checked by updateConfirmButton.
     */
    @BindView(R.id.ed_company_total_annual_turnover)
    SelectItemView edCompanyTotalAnnualTurnover;
    @BindView(R.id.ed_company_buyer_country_region)
    SelectItemView edCompanyBuyerCountryRegion;
    @BindView(R.id.ed_company_supplier_country_region)
    SelectItemView edCompanySupplierCountryRegion;
    @BindView(R.id.ed_company_buyer_country_region_optional)
    SelectItemView edCompanyBuyerCountryRegionOptional;
    @BindView(R.id.ed_company_supplier_country_region_optional)
    SelectItemView edCompanySupplierCountryRegionOptional;
    @BindView(R.id.ed_company_estimated_annual_amount)
    SelectItemView edCompanyEstimatedAnnualAmount;
    @BindView(R.id.ed_company_estimated_number_transactions)
    SelectItemView edCompanyEstimatedNumberTransactions;
    @BindView(R.id.ed_company_main_payment)
    SelectItemView edCompanyMainPayment;
    @BindView(R.id.ed_company_main_payment_flavor)
    SelectItemView edCompanyMainPaymentFlavor;
    @BindView(R.id.ed_company_people)
    SelectItemView edCompanyPeople;
    /**
     * Starts disabled in initPage and is switched only by updateConfirmButton.
     */
    @BindView(R.id.tv_confirm)
    TextView tvConfirm;

    /**
     * Read from the intent in initPage and not re-read in onNewIntent. Its getRegItemOth() value
     * is sent as DATA_REGISTER_INIT_ITEM to each of the six enum selectors, but not to the country
     * lists.
     */
    private RegisterInitItemEntity registerInitItem;
    /**
     * 各个需要选择的字段
     */
    private RegisterInitItemBean annualTurnoverItem;//选择公司年营业额 枚举字段
    /**
     * Country picks are stored as RegisterInitItemBean built from the returned country code and
     * name, so collectFormData reads their code the same way as the enum picks.
     */
    private RegisterInitItemBean buyerCountryItem,supplierCountryItem;//主要买家、供货商 国家和地区 国家字段
    private RegisterInitItemBean buyerOptionalCountryItem,supplierOptionalCountryItem;//主要买家、供货商 国家和地区 选填 国家字段
    private RegisterInitItemBean transactionAmtItem;//预计每年交易总额 枚举字段
    private RegisterInitItemBean transactionTimeItem;//预计每年交易额笔数 枚举字段
    private RegisterInitItemBean payTypeItem;//选择公司主要支付方式 枚举字段
    private RegisterInitItemBean payFlavorItem;//选择公司主要支付类型 枚举字段
    private RegisterInitItemBean selectedPeople;//选择营业员或柜台人员数量 枚举字段

    /**
     * Map shared across the registration pages. It is taken from the intent in initPage, replaced
     * whenever onNewIntent delivers a new intent, and sent on by both the confirm button and the
     * back press.
     */
    private CompanyDataMap registerData;//注册资料集合

    /**
     * 收集用户输入的值
     */
    private void collectFormData() {
        // The display text of every row is written unconditionally, so each call overwrites
        // whatever the map already held for these text keys, even for a row the user never picked.
        registerData.dataMap.put(CompanyDataType.COMPANY_TOTAL_ANNUAL_TURNOVER,edCompanyTotalAnnualTurnover.getText());
        registerData.dataMap.put(CompanyDataType.COMPANY_BUYER_COUNTRY_REGION,edCompanyBuyerCountryRegion.getText());
        // Required country codes are written only when a pick exists. With no pick, any code
        // already in the map for that key stays untouched.
        if(buyerCountryItem!=null){
            registerData.dataMap.put(CompanyDataType.COMPANY_BUYER_COUNTRY_REGION_CODE,buyerCountryItem.getCode());
        }

        registerData.dataMap.put(CompanyDataType.COMPANY_SUPPLIER_COUNTRY_REGION,edCompanySupplierCountryRegion.getText());
        if(supplierCountryItem!=null){
            registerData.dataMap.put(CompanyDataType.COMPANY_SUPPLIER_COUNTRY_REGION_CODE,supplierCountryItem.getCode());
        }

        registerData.dataMap.put(CompanyDataType.COMPANY_BUYER_COUNTRY_REGION_OPTIONAL,edCompanyBuyerCountryRegionOptional.getText());
        // Unlike the required ones, optional codes are removed when no country is picked. Clearing
        // an optional row (request code 1060 or 1070 returning no country) therefore also drops a
        // code that came in with the map.
        if(buyerOptionalCountryItem!=null){
            registerData.dataMap.put(CompanyDataType.COMPANY_BUYER_COUNTRY_REGION_CODE_OPTIONAL,buyerOptionalCountryItem.getCode());
        }else {
            registerData.dataMap.remove(CompanyDataType.COMPANY_BUYER_COUNTRY_REGION_CODE_OPTIONAL);
        }

        registerData.dataMap.put(CompanyDataType.COMPANY_SUPPLIER_COUNTRY_REGION_OPTIONAL,edCompanySupplierCountryRegionOptional.getText());
        if(supplierOptionalCountryItem!=null){
            registerData.dataMap.put(CompanyDataType.COMPANY_SUPPLIER_COUNTRY_REGION_CODE_OPTIONAL,supplierOptionalCountryItem.getCode());
        }else {
            registerData.dataMap.remove(CompanyDataType.COMPANY_SUPPLIER_COUNTRY_REGION_CODE_OPTIONAL);
        }

        registerData.dataMap.put(CompanyDataType.COMPANY_ESTIMATED_ANNUAL_AMOUNT,edCompanyEstimatedAnnualAmount.getText());
        registerData.dataMap.put(CompanyDataType.COMPANY_ESTIMATED_NUMBER_TRANSACTIONS,edCompanyEstimatedNumberTransactions.getText());
        registerData.dataMap.put(CompanyDataType.COMPANY_MAIN_PAYMENT,edCompanyMainPayment.getText());
        registerData.dataMap.put(CompanyDataType.COMPANY_MAIN_PAYMENT_FLAVOR,edCompanyMainPaymentFlavor.getText());
        registerData.dataMap.put(CompanyDataType.COMPANY_PEOPLE,edCompanyPeople.getText());

        //code
        if(annualTurnoverItem!=null){
            // Enum codes follow the same rule as the required countries: each is added only when
            // its field holds a pick and is never removed. For example, with annualTurnoverItem
            // null the map keeps whatever turnover code it already had.
            registerData.dataMap.put(CompanyDataType.COMPANY_TOTAL_ANNUAL_TURNOVER_CODE,annualTurnoverItem.getCode());
        }
        if(transactionAmtItem!=null){
            registerData.dataMap.put(CompanyDataType.COMPANY_ESTIMATED_ANNUAL_AMOUNT_CODE,transactionAmtItem.getCode());
        }
        if(transactionTimeItem!=null){
            registerData.dataMap.put(CompanyDataType.COMPANY_ESTIMATED_NUMBER_TRANSACTIONS_CODE,transactionTimeItem.getCode());
        }
        if(payTypeItem!=null){
            registerData.dataMap.put(CompanyDataType.COMPANY_MAIN_PAYMENT_CODE,payTypeItem.getCode());
        }
        if(payFlavorItem!=null){
            registerData.dataMap.put(CompanyDataType.COMPANY_MAIN_PAYMENT_FLAVOR_CODE,payFlavorItem.getCode());
        }
        if(selectedPeople!=null){
            registerData.dataMap.put(CompanyDataType.COMPANY_PEOPLE_CODE,selectedPeople.getCode());
        }
    }

    /**
     * 修改确认按钮状态
     */
    private void updateConfirmButton() {
        // Enables confirm only when all eight required rows show non-empty text; TextUtils.isEmpty
        // treats null and the empty string alike. The two optional country rows play no part,
        // which is why their result cases never call this.
        if (!TextUtils.isEmpty(edCompanyTotalAnnualTurnover.getText()) &&
                !TextUtils.isEmpty(edCompanyBuyerCountryRegion.getText()) &&
                !TextUtils.isEmpty(edCompanySupplierCountryRegion.getText()) &&
                !TextUtils.isEmpty(edCompanyEstimatedAnnualAmount.getText()) &&
                !TextUtils.isEmpty(edCompanyEstimatedNumberTransactions.getText()) &&
                !TextUtils.isEmpty(edCompanyMainPayment.getText()) &&
                !TextUtils.isEmpty(edCompanyMainPaymentFlavor.getText()) &&
                !TextUtils.isEmpty(edCompanyPeople.getText())) {
            tvConfirm.setEnabled(true);
        } else {
            tvConfirm.setEnabled(false);
        }
    }

    /**
     * Builds a fresh entity on each call for page statistics, which isPageStatisticsEnabled
     * switches on for this screen.
     */
    @Override
    public AnalysisPageEntity getPageEntity() {
        AnalysisPageEntity entity = new AnalysisPageEntity();
        entity.lastAddress = "Company information input 2/3";//上一页名
        entity.currentAddress = "Company information input 3/3";//当前页名
        return entity;
    }

    @Override
    public boolean isPageStatisticsEnabled() {
        return true;
    }

    /**
     * Returns a new RegisterInitPresenter each time it is called; no instance is kept in this
     * class.
     */
    @Override
    public RegisterInitPresenterContract getPresenter() {
        return new RegisterInitPresenter();
    }

    /**
     * A result with any code other than RESULT_OK leaves every field and row as it was. Each case
     * stores the returned item in its field and shows its name, and the required rows then call
     * updateConfirmButton so the button follows the latest picks.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 105://公司年营业额
                    if (data != null) {
                        // The item comes back under the same key it was sent with in
                        // onViewClicked. getName() is read from it without a null check, so this
                        // case assumes the selector always returns an item with RESULT_OK.
                        annualTurnoverItem = data.getParcelableExtra("DATA_SELECT_COMPANY_ANNUALTURNOVER");
                        edCompanyTotalAnnualTurnover.setContentText(annualTurnoverItem.getName());
                        updateConfirmButton();
                    }
                    break;
                case 106://主要买家国家和地区
                    if (data != null) {
                        // The country list returns a CountryCodeEntity. It is converted to a
                        // RegisterInitItemBean so that collectFormData can read getCode() from it
                        // like the enum picks.
                        CountryCodeEntity bean = (CountryCodeEntity) data.getParcelableExtra("DATA_COUNTRY_CODE");
                        if(bean != null){
                            buyerCountryItem = new RegisterInitItemBean(bean.getCountryCode(),bean.getName());
                            edCompanyBuyerCountryRegion.setContentText(buyerCountryItem.getName());
                        }else {
                            buyerCountryItem = null;
                        }
                        updateConfirmButton();
                    }
                    break;
                case 107://主要供货商国家和地区
                    if (data != null) {
                        CountryCodeEntity bean = (CountryCodeEntity) data.getParcelableExtra("DATA_COUNTRY_CODE");
                        if(bean != null){
                            supplierCountryItem = new RegisterInitItemBean(bean.getCountryCode(),bean.getName());
                            edCompanySupplierCountryRegion.setContentText(supplierCountryItem.getName());
                        }else {
                            supplierCountryItem = null;
                        }
                        updateConfirmButton();
                    }
                    break;
                // A result without a country clears both the field and the row text. The confirm
                // button is not re-checked because optional rows do not affect it.
                case 1060://主要买家国家和地区 选填
                    if (data != null) {
                        CountryCodeEntity bean = (CountryCodeEntity) data.getParcelableExtra("DATA_COUNTRY_CODE");
                        if(bean != null){
                            buyerOptionalCountryItem = new RegisterInitItemBean(bean.getCountryCode(),bean.getName());
                        }else {
                            buyerOptionalCountryItem = null;
                        }

                        if(buyerOptionalCountryItem != null){
                            edCompanyBuyerCountryRegionOptional.setContentText(buyerOptionalCountryItem.getName());
                        }else {
                            edCompanyBuyerCountryRegionOptional.setContentText("");
                        }
                    }
                    break;
                // Same handling as request code 1060, for the supplier side.
                case 1070://主要供货商国家和地区 选填
                    if (data != null) {
                        CountryCodeEntity bean = (CountryCodeEntity) data.getParcelableExtra("DATA_COUNTRY_CODE");
                        if(bean != null){
                            supplierOptionalCountryItem = new RegisterInitItemBean(bean.getCountryCode(),bean.getName());
                        }else {
                            supplierOptionalCountryItem = null;
                        }
                        if(supplierOptionalCountryItem!=null){
                            edCompanySupplierCountryRegionOptional.setContentText(supplierOptionalCountryItem.getName());
                        }else {
                            edCompanySupplierCountryRegionOptional.setContentText("");
                        }
                    }
                    break;
                // Request codes 108 to 112 follow the pattern of 105: read the item under the key
                // sent by onViewClicked, show its name, then re-check the button.
                case 108://预计每年交易总额
                    if (data != null) {
                        transactionAmtItem = data.getParcelableExtra("DATA_SELECT_COMPANY_TRANSACTIONAMT");
                        edCompanyEstimatedAnnualAmount.setContentText(transactionAmtItem.getName());
                        updateConfirmButton();
                    }
                    break;
                case 109://预计每年交易额笔数
                    if (data != null) {
                        transactionTimeItem = data.getParcelableExtra("DATA_SELECT_COMPANY_TRANSACTIONTIME");
                        edCompanyEstimatedNumberTransactions.setContentText(transactionTimeItem.getName());
                        updateConfirmButton();
                    }
                    break;
                case 110://选择公司主要支付方式
                    if (data != null) {
                        payTypeItem = data.getParcelableExtra("DATA_SELECT_COMPANY_PAYTYPE");
                        edCompanyMainPayment.setContentText(payTypeItem.getName());
                        updateConfirmButton();
                    }
                    break;
                case 111://选择公司主要支付类型
                    if (data != null) {
                        payFlavorItem = data.getParcelableExtra("DATA_SELECT_COMPANY_PAYTYPE_FLAVOR");
                        edCompanyMainPaymentFlavor.setContentText(payFlavorItem.getName());
                        updateConfirmButton();
                    }
                    break;
                case 112://选择营业员或柜台人员（如适用）
                    if (data != null) {
                        selectedPeople = data.getParcelableExtra("DATA_SELECT_COMPANY_PEOPLE");
                        edCompanyPeople.setContentText(selectedPeople.getName());
                        updateConfirmButton();
                    }
                    break;
            }
        }
    }

    /**
     * Set by onNewIntent and consumed once by onResume, so the transition override runs only on
     * the first resume after such an intent.
     */
    private boolean needsEnterAnimation;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent() return the new intent, which the registration map read below
        // relies on. Without it, the map from the first launch would be read again.
        setIntent(intent);
        // fromUI is null when the sender put no CLASS_FROM, and equals(null) returns false, so
        // that case also turns the enter animation on. Only an intent from
        // RegisterCompanyAddressActivity skips it.
        String fromUI = intent.getStringExtra("CLASS_FROM");
        if (!RegisterCompanyAddressActivity.class.getSimpleName().equals(fromUI)) {
            needsEnterAnimation = true;
        }
        registerData = RegisterIntentHelper.getRegisterData(getIntent());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Applies from_left_in and from_right_out to the transition that brought this page back,
        // then clears the flag so later resumes, such as after a selector closes, keep their
        // default animation.
        if (needsEnterAnimation) {
            overridePendingTransition(R.anim.from_left_in, R.anim.from_right_out);
            needsEnterAnimation = false;
        }
    }

    /**
     * One handler for all eleven bound views. Each row opens its selector for a result with a
     * fresh map of extras, passing the current pick under the same key the result is read from;
     * tv_confirm sends the collected map forward.
     */
    @OnClick({R.id.ed_company_total_annual_turnover, R.id.ed_company_buyer_country_region, R.id.ed_company_supplier_country_region,
            R.id.ed_company_buyer_country_region_optional, R.id.ed_company_supplier_country_region_optional,
            R.id.ed_company_estimated_annual_amount, R.id.ed_company_estimated_number_transactions,
            R.id.ed_company_main_payment, R.id.ed_company_main_payment_flavor,
            R.id.ed_company_people,
            R.id.tv_confirm})
    public void onViewClicked(View view) {
        HashMap<String, Object> maps = new HashMap<>();
        switch (view.getId()) {
            case R.id.ed_company_total_annual_turnover://公司年营业额
                maps.put("DATA_SELECT_COMPANY_ANNUALTURNOVER", annualTurnoverItem);
                // getRegItemOth() is called on registerInitItem for every enum row, so it must
                // already be set by initPage.
                maps.put("DATA_REGISTER_INIT_ITEM", registerInitItem.getRegItemOth());
                ActivitySkipUtil.startActivityForResult(RegisterCompanyFundsActivity.this, SelectAnnualTurnoverActivity.class, maps, 105);
                break;
            case R.id.ed_company_buyer_country_region://主要买家国家和地区
                // The country list takes a CountryCodeEntity, so the stored bean is turned back
                // into one. With nothing picked, no DATA_COUNTRY_CODE extra is sent at all,
                // whereas the enum rows always put their key, even with a null value.
                if(buyerCountryItem != null){
                    CountryCodeEntity countryCodeEntity = new CountryCodeEntity();
                    countryCodeEntity.setCountryCode(buyerCountryItem.getCode());
                    countryCodeEntity.setName(buyerCountryItem.getName());
                    maps.put("DATA_COUNTRY_CODE", countryCodeEntity);
                }
                maps.put("DATA_COUNTRY_CODE_TITLE", getString(R.string.RG19_2));
                ActivitySkipUtil.startActivityForResult(RegisterCompanyFundsActivity.this, SelectCountryCodeByListActivity.class, maps, 106);
                break;
            case R.id.ed_company_supplier_country_region://主要供货商国家和地区
                if(supplierCountryItem != null){
                    CountryCodeEntity countryCodeEntity = new CountryCodeEntity();
                    countryCodeEntity.setCountryCode(supplierCountryItem.getCode());
                    countryCodeEntity.setName(supplierCountryItem.getName());
                    maps.put("DATA_COUNTRY_CODE", countryCodeEntity);
                }
                maps.put("DATA_COUNTRY_CODE_TITLE", getString(R.string.RG19_3));
                ActivitySkipUtil.startActivityForResult(RegisterCompanyFundsActivity.this, SelectCountryCodeByListActivity.class, maps, 107);
                break;
            case R.id.ed_company_buyer_country_region_optional://主要买家国家和地区 选填
                if(buyerOptionalCountryItem!=null){
                    CountryCodeEntity countryCodeEntity = new CountryCodeEntity();
                    countryCodeEntity.setCountryCode(buyerOptionalCountryItem.getCode());
                    countryCodeEntity.setName(buyerOptionalCountryItem.getName());
                    maps.put("DATA_COUNTRY_CODE", countryCodeEntity);
                }
                maps.put("DATA_COUNTRY_CODE_TITLE", getString(R.string.RG19_2_1));
                // Only the optional country rows pass DATA_SELECT_CAN_CANCEL. Their result cases
                // are the ones that empty the row text when no country comes back.
                maps.put("DATA_SELECT_CAN_CANCEL", true);
                ActivitySkipUtil.startActivityForResult(RegisterCompanyFundsActivity.this, SelectCountryCodeByListActivity.class, maps, 1060);
                break;
            case R.id.ed_company_supplier_country_region_optional://主要供货商国家和地区 选填
                if(supplierOptionalCountryItem != null){
                    CountryCodeEntity countryCodeEntity = new CountryCodeEntity();
                    countryCodeEntity.setCountryCode(supplierOptionalCountryItem.getCode());
                    countryCodeEntity.setName(supplierOptionalCountryItem.getName());
                    maps.put("DATA_COUNTRY_CODE", countryCodeEntity);
                }
                maps.put("DATA_COUNTRY_CODE_TITLE", getString(R.string.RG19_3_1));
                maps.put("DATA_SELECT_CAN_CANCEL", true);
                ActivitySkipUtil.startActivityForResult(RegisterCompanyFundsActivity.this, SelectCountryCodeByListActivity.class, maps, 1070);
                break;
            case R.id.ed_company_estimated_annual_amount://预计每年交易总额
                maps.put("DATA_SELECT_COMPANY_TRANSACTIONAMT", transactionAmtItem);
                maps.put("DATA_REGISTER_INIT_ITEM", registerInitItem.getRegItemOth());
                ActivitySkipUtil.startActivityForResult(RegisterCompanyFundsActivity.this, SelectTransactionAmtActivity.class, maps, 108);
                break;
            case R.id.ed_company_estimated_number_transactions://预计每年交易额笔数
                maps.put("DATA_SELECT_COMPANY_TRANSACTIONTIME", transactionTimeItem);
                maps.put("DATA_REGISTER_INIT_ITEM", registerInitItem.getRegItemOth());
                ActivitySkipUtil.startActivityForResult(RegisterCompanyFundsActivity.this, SelectTransactionTimeActivity.class, maps, 109);
                break;
            case R.id.ed_company_main_payment://选择公司主要支付方式
                maps.put("DATA_SELECT_COMPANY_PAYTYPE", payTypeItem);
                maps.put("DATA_REGISTER_INIT_ITEM", registerInitItem.getRegItemOth());
                ActivitySkipUtil.startActivityForResult(RegisterCompanyFundsActivity.this, SelectPayTypeActivity.class, maps, 110);
                break;
            case R.id.ed_company_main_payment_flavor://选择公司主要支付类型
                maps.put("DATA_SELECT_COMPANY_PAYTYPE_FLAVOR", payFlavorItem);
                maps.put("DATA_REGISTER_INIT_ITEM", registerInitItem.getRegItemOth());
                ActivitySkipUtil.startActivityForResult(RegisterCompanyFundsActivity.this, SelectPayFlavorTypeActivity.class, maps, 111);
                break;
            case R.id.ed_company_people://选择营业员或柜台人员（如适用）
                maps.put("DATA_SELECT_COMPANY_PEOPLE", selectedPeople);
                maps.put("DATA_REGISTER_INIT_ITEM", registerInitItem.getRegItemOth());
                ActivitySkipUtil.startActivityForResult(RegisterCompanyFundsActivity.this, SelectPeopleActivity.class, maps, 112);
                break;
            case R.id.tv_confirm:
                // collectFormData runs first so the map carries the current rows. A disabled view
                // receives no clicks, so this case is only reached after updateConfirmButton has
                // seen all eight required rows filled.
                collectFormData();
                HashMap<String, Object> maps_confirm = new HashMap<>();
                maps_confirm.put("DATA_REGISTER_DATA", registerData);
                ActivitySkipUtil.pickAnotherActivity(RegisterCompanyFundsActivity.this, RegisterCompanyConfirmActivity.class, maps_confirm, ActivitySkipUtil.ANIM_TYPE.RIGHT_IN, ActivitySkipUtil.ANIM_TYPE.LEFT_OUT);
                break;
        }
    }

    /**
     * Back does not call super, so the framework does not finish this page here. Instead the form
     * is collected and the map is sent to RegisterCompanyAddressActivity with no animation, so the
     * address page receives the entries made on this page.
     */
    @Override
    public void onBackPressed() {
        collectFormData();
        HashMap<String, Object> maps = new HashMap<>();
        maps.put("DATA_REGISTER_DATA", registerData);
        ActivitySkipUtil.pickAnotherActivity(RegisterCompanyFundsActivity.this, RegisterCompanyAddressActivity.class, maps, ActivitySkipUtil.ANIM_TYPE.NONE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_register_company_funds;
    }

    /**
     * Both state callbacks are empty and skip super, so neither this class nor its base writes or
     * reads view or field state through the bundle here.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }

    @Override
    protected void initPage(Bundle savedInstanceState) {
        setTitleText(getString(R.string.LG1_1_5));

        //注册资料集合
        registerData = RegisterIntentHelper.getRegisterData(getIntent());

        // Read alongside the registration map but, unlike that map, not refreshed by onNewIntent.
        registerInitItem = RegisterIntentHelper.getRegisterInitItem(getIntent());

        //disable confirm button
        tvConfirm.setEnabled(false);

        // Adds the same right-hand icon to all ten rows. No row is filled in from registerData
        // here, so each starts with whatever the layout gives it.
        edCompanyTotalAnnualTurnover.addRightImageView(R.mipmap.icon_button_nextxhdpi);
        edCompanyBuyerCountryRegion.addRightImageView(R.mipmap.icon_button_nextxhdpi);
        edCompanySupplierCountryRegion.addRightImageView(R.mipmap.icon_button_nextxhdpi);
        edCompanyBuyerCountryRegionOptional.addRightImageView(R.mipmap.icon_button_nextxhdpi);
        edCompanySupplierCountryRegionOptional.addRightImageView(R.mipmap.icon_button_nextxhdpi);
        edCompanyEstimatedAnnualAmount.addRightImageView(R.mipmap.icon_button_nextxhdpi);
        edCompanyEstimatedNumberTransactions.addRightImageView(R.mipmap.icon_button_nextxhdpi);
        edCompanyMainPayment.addRightImageView(R.mipmap.icon_button_nextxhdpi);
        edCompanyMainPaymentFlavor.addRightImageView(R.mipmap.icon_button_nextxhdpi);
        edCompanyPeople.addRightImageView(R.mipmap.icon_button_nextxhdpi);

    }

}
