/*
 * Shows the company registration data collected in the earlier steps as a read-only list, then
 * lets the user submit it or go back and edit it. initPage builds the header and footer views
 * before the list, because initRecyclerView hands both to the adapter, and the footer's two
 * buttons send their clicks to onClick. registerData is read from the launching intent and shared
 * by every path out of the screen: it is submitted through the presenter, and it is forwarded
 * under the "DATA_REGISTER_DATA" key to the edit, license and BR account screens. The
 * view-contract callbacks navigateToLicense and showError move the flow on to the next screen or
 * handle a failed step.
 */
package cn.midelor.bocbill.model.register.view;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.midelor.bocbill.R;
import cn.midelor.bocbill.model.base.BaseCompatActivity;
import cn.midelor.bocbill.model.base.ConfirmCallback;
import cn.midelor.bocbill.model.base.constants.ErrorCode;
import cn.midelor.bocbill.model.login.view.LoginActivity;
import cn.midelor.bocbill.model.register.module.CompanyDataMap;
import cn.midelor.bocbill.model.register.module.CompanyDataType;
import cn.midelor.bocbill.model.register.module.RegisterDetailsEntity;
import cn.midelor.bocbill.model.register.view.adapter.RegisterDetailsAdapter;
import cn.midelor.bocbill.support.utils.ActivityLifeManager;
import cn.midelor.bocbill.support.utils.ActivitySkipUtil;
import cn.midelor.bocbill.support.utils.AndroidUtils;
import cn.midelor.bocbill.support.utils.ButtonUtils;
import cn.midelor.bocbill.support.utils.SpUtils;

import com.dorvilio.AnalysisErrorEntity;
import com.dorvilio.AnalysisPageEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import register.contract.CompanyInfoPresenter;
import register.contract.CompanyInfoViewContract;

import register.presenter.RegisterDataPresenter;

/**
 * 确认/编辑公司信息画面
 */
public class RegisterCompanyConfirmActivity extends BaseCompatActivity<CompanyInfoPresenter> implements View.OnClickListener, CompanyInfoViewContract {

    /**
     * Form data read from the intent in initRecyclerView; the same object is submitted and
     * forwarded, so changes made to it here reach every later screen.
     */
    private CompanyDataMap registerData;
    private RecyclerView recyclerView;
    private RegisterDetailsAdapter adapter;
    /**
     * Looked up in the inflated footer view rather than bound by ButterKnife, because the footer
     * is not part of the activity layout.
     */
    TextView confirmButton;
    TextView editButton;
    private View headerView;
    private View bottomView;
    /**
     * Replaced by the result of buildDetails in initRecyclerView; until then the empty list only
     * keeps the field non-null.
     */
    private List<RegisterDetailsEntity> details = new ArrayList<>();

    /**
     * Filled by the ViewBinding class from the same id that initRecyclerView looks up again into
     * recyclerView.
     */
    @BindView(R.id.ry_register)
    RecyclerView ryRegister;

    /**
     * Left empty, so nothing is written to the bundle here; the screen's data comes from the
     * intent each time initPage runs.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {

    }

    /**
     * Order matters: the header and footer views must exist before initRecyclerView passes them to
     * the adapter, or the adapter would receive null.
     */
    @Override
    protected void initPage(Bundle savedInstanceState) {
        setTitleText(getString(R.string.LG1_1_5));
        initHeaderView();
        initBottomView();
        initRecyclerView();
    }

    private void initRecyclerView() {
        // Must run before buildDetails, which dereferences registerData.dataMap; the intent
        // therefore has to carry the data.
        registerData = RegisterIntentHelper.fromIntent(getIntent());

        recyclerView = findViewById(R.id.ry_register);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setFocusableInTouchMode(false);

        details = buildDetails(registerData.dataMap);

        adapter = new RegisterDetailsAdapter(details);
        // The header sits above the detail rows, and the footer with the confirm and edit buttons
        // sits below them.
        adapter.setHeaderView(headerView);
        adapter.setFooterView(bottomView);
        recyclerView.setAdapter(adapter);
    }

    private void initHeaderView() {
        // Inflating with a null parent drops the layout params of the XML root, so full-width
        // params are set explicitly on the next line.
        headerView = LayoutInflater.from(this).inflate(R.layout.view_register_confirm_header, null);
        headerView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private void initBottomView() {
        bottomView = LayoutInflater.from(this).inflate(R.layout.view_register_confirm_bottom, null);
        bottomView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        confirmButton = bottomView.findViewById(R.id.tv_confirm);
        editButton = bottomView.findViewById(R.id.tv_edit);
        // Both buttons share this activity as listener; onClick tells them apart by view id.
        confirmButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
    }

    @Override
    public AnalysisPageEntity getPageEntity() {
        // Analytics entry naming the previous step and this screen; showError also tags reported
        // errors with currentAddress.
        AnalysisPageEntity pageEntity = new AnalysisPageEntity();
        pageEntity.lastAddress = "Company information input 3/3";
        pageEntity.currentAddress = "Company information confirm";
        return pageEntity;
    }

    /**
     * Swaps each null or empty part for a single space so that every slash keeps its position.
     * Chinese and HK languages order the parts from largest to smallest, and other languages
     * reverse them. For example, area "X", street "Y", empty floor and room "5" give "X/Y/ /5" in
     * Chinese and "5/ /Y/X" otherwise.
     */
    private String formatAddress(String area, String street, String floor, String room) {
        if (TextUtils.isEmpty(area)) {
            area = " ";
        }
        if (TextUtils.isEmpty(street)) {
            street = " ";
        }
        if (TextUtils.isEmpty(floor)) {
            floor = " ";
        }
        if (TextUtils.isEmpty(room)) {
            room = " ";
        }

        String language = SpUtils.getInstance().getAppLanguage();
        String address;
        if (AndroidUtils.isHKLanguage(language) || AndroidUtils.isZHLanguage(language)) {
            address = String.format("%s/%s/%s/%s", area, street, floor, room);
        } else {
            address = String.format("%s/%s/%s/%s", room, floor, street, area);
        }
        return address;
    }

    /**
     * The order of the adds is the display order. The two names and two banks are added only when
     * non-empty. Most other fields are always added, even when their value is null. Each group of
     * four address keys is merged into a single row.
     */
    private List<RegisterDetailsEntity> buildDetails(HashMap<CompanyDataType, String> dataMap) {
        List<RegisterDetailsEntity> details = new ArrayList<>();
        if (!TextUtils.isEmpty(dataMap.get(CompanyDataType.COMPANY_CHINESE_NAME))) {
            details.add(new RegisterDetailsEntity(getString(CompanyDataType.COMPANY_CHINESE_NAME.getName()), dataMap.get(CompanyDataType.COMPANY_CHINESE_NAME)));
        }
        if (!TextUtils.isEmpty(dataMap.get(CompanyDataType.COMPANY_ENGLISH_NAME))) {
            details.add(new RegisterDetailsEntity(getString(CompanyDataType.COMPANY_ENGLISH_NAME.getName()), dataMap.get(CompanyDataType.COMPANY_ENGLISH_NAME)));
        }
        if (!TextUtils.isEmpty(dataMap.get(CompanyDataType.COMPANY_CHINESE_BANK))) {
            details.add(new RegisterDetailsEntity(getString(CompanyDataType.COMPANY_CHINESE_BANK.getName()), dataMap.get(CompanyDataType.COMPANY_CHINESE_BANK)));
        }
        if (!TextUtils.isEmpty(dataMap.get(CompanyDataType.COMPANY_ENGLISH_BANK))) {
            details.add(new RegisterDetailsEntity(getString(CompanyDataType.COMPANY_ENGLISH_BANK.getName()), dataMap.get(CompanyDataType.COMPANY_ENGLISH_BANK)));
        }

        // Added unconditionally, so a missing value still produces a row with a null value.
        details.add(new RegisterDetailsEntity(getString(CompanyDataType.COMPANY_BUSINESS_REGISTRATION.getName()), dataMap.get(CompanyDataType.COMPANY_BUSINESS_REGISTRATION)));
        details.add(new RegisterDetailsEntity(getString(CompanyDataType.COMPANY_CATEGORY.getName()), dataMap.get(CompanyDataType.COMPANY_CATEGORY)));
        details.add(new RegisterDetailsEntity(getString(CompanyDataType.COMPANY_INDUSTRY_NATURE.getName()), dataMap.get(CompanyDataType.COMPANY_INDUSTRY_NATURE)));
        details.add(new RegisterDetailsEntity(getString(CompanyDataType.COMPANY_PHONE_NUMBER.getName()), dataMap.get(CompanyDataType.COMPANY_PHONE_NUMBER)));
        details.add(new RegisterDetailsEntity(getString(CompanyDataType.COMPANY_EMAIL.getName()), dataMap.get(CompanyDataType.COMPANY_EMAIL)));

        String registerAddress = formatAddress(dataMap.get(CompanyDataType.COMPANY_REGISTER_AREA),
                dataMap.get(CompanyDataType.COMPANY_REGISTER_STREET),
                dataMap.get(CompanyDataType.COMPANY_REGISTER_FLOOR),
                dataMap.get(CompanyDataType.COMPANY_REGISTER_ROOM));
        // The row is labelled with the STREET key's name but shows the whole formatted address.
        details.add(new RegisterDetailsEntity(getString(CompanyDataType.COMPANY_REGISTER_STREET.getName()), registerAddress));

        String businessAddress = formatAddress(dataMap.get(CompanyDataType.COMPANY_BUSINESS_AREA),
                dataMap.get(CompanyDataType.COMPANY_BUSINESS_STREET),
                dataMap.get(CompanyDataType.COMPANY_BUSINESS_FLOOR),
                dataMap.get(CompanyDataType.COMPANY_BUSINESS_ROOM));
        details.add(new RegisterDetailsEntity(getString(CompanyDataType.COMPANY_BUSINESS_STREET.getName()), businessAddress));

        String contactAddress = formatAddress(dataMap.get(CompanyDataType.COMPANY_CONTACT_AREA),
                dataMap.get(CompanyDataType.COMPANY_CONTACT_STREET),
                dataMap.get(CompanyDataType.COMPANY_CONTACT_FLOOR),
                dataMap.get(CompanyDataType.COMPANY_CONTACT_ROOM));
        details.add(new RegisterDetailsEntity(getString(CompanyDataType.COMPANY_CONTACT_STREET.getName()), contactAddress));

        details.add(new RegisterDetailsEntity(getString(CompanyDataType.COMPANY_TOTAL_ANNUAL_TURNOVER.getName()), dataMap.get(CompanyDataType.COMPANY_TOTAL_ANNUAL_TURNOVER)));
        details.add(new RegisterDetailsEntity(getString(CompanyDataType.COMPANY_PEOPLE.getName()), dataMap.get(CompanyDataType.COMPANY_PEOPLE)));
        details.add(new RegisterDetailsEntity(getString(CompanyDataType.COMPANY_BUYER_COUNTRY_REGION.getName()), dataMap.get(CompanyDataType.COMPANY_BUYER_COUNTRY_REGION)));
        details.add(new RegisterDetailsEntity(getString(CompanyDataType.COMPANY_SUPPLIER_COUNTRY_REGION.getName()), dataMap.get(CompanyDataType.COMPANY_SUPPLIER_COUNTRY_REGION)));
        // The two optional region rows are skipped when empty, unlike the required region rows
        // above them.
        if (!TextUtils.isEmpty(dataMap.get(CompanyDataType.COMPANY_BUYER_COUNTRY_REGION_OPTIONAL))) {
            details.add(new RegisterDetailsEntity(getString(CompanyDataType.COMPANY_BUYER_COUNTRY_REGION_OPTIONAL.getName()), dataMap.get(CompanyDataType.COMPANY_BUYER_COUNTRY_REGION_OPTIONAL)));
        }
        if (!TextUtils.isEmpty(dataMap.get(CompanyDataType.COMPANY_SUPPLIER_COUNTRY_REGION_OPTIONAL))) {
            details.add(new RegisterDetailsEntity(getString(CompanyDataType.COMPANY_SUPPLIER_COUNTRY_REGION_OPTIONAL.getName()), dataMap.get(CompanyDataType.COMPANY_SUPPLIER_COUNTRY_REGION_OPTIONAL)));
        }


        details.add(new RegisterDetailsEntity(getString(CompanyDataType.COMPANY_ESTIMATED_ANNUAL_AMOUNT.getName()), dataMap.get(CompanyDataType.COMPANY_ESTIMATED_ANNUAL_AMOUNT)));
        details.add(new RegisterDetailsEntity(getString(CompanyDataType.COMPANY_ESTIMATED_NUMBER_TRANSACTIONS.getName()), dataMap.get(CompanyDataType.COMPANY_ESTIMATED_NUMBER_TRANSACTIONS)));
        details.add(new RegisterDetailsEntity(getString(CompanyDataType.COMPANY_MAIN_PAYMENT.getName()), dataMap.get(CompanyDataType.COMPANY_MAIN_PAYMENT)));
        details.add(new RegisterDetailsEntity(getString(CompanyDataType.COMPANY_MAIN_PAYMENT_FLAVOR.getName()), dataMap.get(CompanyDataType.COMPANY_MAIN_PAYMENT_FLAVOR)));
        return details;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_register_company_confirm;
    }

    /**
     * Returns a new RegisterDataPresenter on each call.
     */
    @Override
    public CompanyInfoPresenter getPresenter() {
        return new RegisterDataPresenter();
    }

    /**
     * Forwards the same registerData to the license screen; this activity is not finished here, so
     * it stays behind the license screen.
     */
    @Override
    public void navigateToLicense() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("DATA_REGISTER_DATA", registerData);
        ActivitySkipUtil.startAnotherActivity(this, RegisterCompanyLicenseActivity.class, params, ActivitySkipUtil.ANIM_TYPE.RIGHT_IN);
    }

    @Override
    public boolean isPageStatisticsEnabled() {
        return true;
    }

    /**
     * Reports the error to analytics first and then shows the message. Any follow-up happens only
     * when the dialog is confirmed. If the mobile number already exists, memory is cleared and the
     * user goes to login. If the BR account already exists, the user goes to the BR account screen
     * and the earlier registration screens are closed. Any other code only shows the dialog.
     */
    @Override
    public void showError(String code, String msg) {
        reportError(new AnalysisErrorEntity(pageStartTime, code, msg, getPageEntity().currentAddress));
        showMessageDialogWithCallback(this, msg, new ConfirmCallback() {
            @Override
            public void onConfirm() {
                // Calling equals on the constant means a null code matches neither branch and does
                // not throw.
                if (ErrorCode.ERROR_CODE_MOBILE_EXIST.code.equals(code)) {
                    AndroidUtils.clearMemoryCache();
                    ActivitySkipUtil.startAnotherActivity(RegisterCompanyConfirmActivity.this, LoginActivity.class);
                    RegisterCompanyConfirmActivity.this.finish();
                } else if (ErrorCode.ERROR_CODE_BR_ACCOUNT_EXIST.code.equals(code)) {
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("DATA_REGISTER_DATA", registerData);
                    ActivitySkipUtil.startAnotherActivity(RegisterCompanyConfirmActivity.this, RegisterBrAccountActivity.class, params, ActivitySkipUtil.ANIM_TYPE.RIGHT_IN);
                    finishRegisterFlow();
                }
            }
        });
    }

    /**
     * Removes and finishes the address, information and funds steps tracked by
     * ActivityLifeManager, then finishes this screen, so Back from the BR account screen does not
     * return into the registration form.
     */
    private void finishRegisterFlow() {
        List<Activity> activities = ActivityLifeManager.getInstance().getActivities();
        for (int i = 0; i < activities.size(); i++) {
            Activity activity = activities.get(i);
            if (activity instanceof RegisterCompanyAddressActivity
                    || activity instanceof RegisterCompanyInformationActivity
                    || activity instanceof RegisterCompanyFundsActivity) {
                // Removed from the manager as well as finished, so the manager's list stops
                // holding the closed screen.
                ActivityLifeManager.getInstance().remove(activity);
                activity.finish();
                i = 0;
            }
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_confirm:
                // Repeated quick taps are dropped so that the same data is not submitted twice.
                if (ButtonUtils.isFastDoubleClick()) {
                    return;
                }
                presenter.submitRegisterData(registerData);
                break;
            case R.id.tv_edit:
                HashMap<String, Object> params = new HashMap<>();
                params.put("DATA_REGISTER_DATA", registerData);
                // Passes the current data to the information screen, opened with the LEFT_IN
                // animation. This screen then finishes, so a later confirm creates a new instance
                // of it.
                ActivitySkipUtil.pickAnotherActivity(this, RegisterCompanyInformationActivity.class, params, ActivitySkipUtil.ANIM_TYPE.LEFT_IN);
                finish();
                break;
        }
    }
}
