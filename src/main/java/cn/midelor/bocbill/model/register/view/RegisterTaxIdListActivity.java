/*
 * Collects the user's tax residency declarations during registration and sends them to the
 * presenter as JSON. A fixed primary row always shows Hong Kong, with the certificate number from
 * the OCR_INFO extra. Extra resident rows are inflated into a bottom container. The
 * selectedCountries list of display names is shared by all rows: it filters the area picker and
 * supplies default regions. The picker is opened with startActivityForResult, and onActivityResult
 * writes into the row remembered just before launch. The presenter then calls back either
 * goToSetLoginName or onRequestError.
 */
package cn.midelor.bocbill.model.register.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;

import cn.midelor.bocbill.R;
import cn.midelor.bocbill.model.base.BaseCompatActivity;
import cn.midelor.bocbill.model.base.common.bean.CountryCode;
import cn.midelor.bocbill.model.base.common.bean.CountryCodeEnum;
import cn.midelor.bocbill.model.base.constants.ErrorCode;
import cn.midelor.bocbill.model.setting.view.AreaSelectionIDAuthActivity;
import cn.midelor.bocbill.model.transfer.view.WebViewActivity;
import cn.midelor.bocbill.support.entity.TaxInfoEntity;
import cn.midelor.bocbill.support.entity.event.EventEntity;
import cn.midelor.bocbill.support.network.api.protocol.register.RegisterInfoProtocol;
import cn.midelor.bocbill.support.utils.ActivitySkipUtil;
import cn.midelor.bocbill.support.utils.AndroidUtils;
import cn.midelor.bocbill.support.utils.ButtonUtils;
import cn.midelor.bocbill.support.utils.SpUtils;
import cn.midelor.bocbill.support.utils.ViewAnimationUtils;
import cn.midelor.bocbill.support.utils.input.NormalInputFilter;
import cn.midelor.bocbill.support.widget.EditTextWithDel;
import cn.midelor.bocbill.support.widget.SelectItemView;

import com.dorvilio.AnalysisErrorEntity;
import com.dorvilio.AnalysisPageEntity;

import register.contract.ConfirmPresenter;
import register.contract.ConfirmView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import register.presenter.PhoneCheckPresenter;

/**
 * 税务居民声明 | Declaration of tax residency.
 */
public class RegisterTaxIdListActivity extends BaseCompatActivity<ConfirmPresenter> implements ConfirmView {

    @BindView(R.id.id_root_scrollview)
    ScrollView     idRootScrollview;
    @BindView(R.id.id_left_view)
    LinearLayout   idLeftView;
    @BindView(R.id.id_register_next)
    TextView       idRegisterNext;
    @BindView(R.id.check_sw)
    CheckBox       checkSw;
    @BindView(R.id.id_link_left)
    TextView       idLinkLeft;
    @BindView(R.id.id_link_right)
    TextView       idLinkRight;
    /**
     * Holds the extra resident rows. Its child count decides whether idAddResident is shown: the
     * button is hidden at two rows and shown again below two.
     */
    @BindView(R.id.id_buttom_containView)
    LinearLayout   idButtomContainView;
    @BindView(R.id.id_add_resident)
    RelativeLayout idAddResident;
    @BindView(R.id.id_add_tax)
    TextView       idAddTax;
    @BindView(R.id.id_info)
    ImageView      idInfo;
    /**
     * Tax number of the primary row; initView makes it read-only and fills it with the OCR
     * certificate number.
     */
    @BindView(R.id.tv_tax_number)
    SelectItemView tvTaxNumber;
    /**
     * Area label of the primary row; initView always sets it to the Hong Kong name.
     */
    @BindView(R.id.id_resident_area)
    TextView       idResidentArea;

    /**
     * 已选择的居留地名称
     */
    private List<String> selectedCountries;
    /**
     * Read from the "ACTION" extra and passed on unchanged as "ACTION" to every page this activity
     * opens after submission.
     */
    private String       action;

    /**
     * Taken from the "OCR_INFO" extra and may be null; when present it supplies the certificate
     * number and the phone used to preselect an extra region.
     */
    private RegisterInfoProtocol.RegisterInfoEntity ocrInfo;
    /**
     * Rebuilt from scratch on every submit, so entries from an earlier aborted attempt never leak
     * into the next request.
     */
    private ArrayList<TaxInfoEntity> taxInfoList;

    /**
     * 选择地区打开 的view与名字
     * */
    private TextView              currentAreaView;
    /**
     * The region name a row showed when its picker opened; under request code 100 it is removed
     * from selectedCountries and the new choice is added in its place.
     */
    private String                currentAreaName;
    /**
     * Working copy of the region list; nextAvailableCountry reassigns it and removes entries from
     * it.
     */
    private List<CountryCode>     countryCodes = new ArrayList<>();
    /**
     * 输入框输入TIN 的view
     * */
    private EditTextWithDel currentTaxInput;

    /**
     * Wires the listeners, marks Hong Kong as taken, keeps Next disabled until the checkbox is
     * ticked, then applies OCR data. selectedCountries must already exist, because this method
     * adds to it; initPage creates it first.
     */
    private void initView() {
        idInfo.setVisibility(View.VISIBLE);

        idAddTax.setText(getString(R.string.RG25_3));
        idButtomContainView.setLayoutTransition(ViewAnimationUtils.getLayoutTransition());

        idRegisterNext.setOnClickListener(nextClickListener);

        taxInfoList = new ArrayList<>();
        // The primary row is always Hong Kong, so it is marked taken up front. This keeps it out
        // of the picker list and out of nextAvailableCountry.
        selectedCountries.add(getString(CountryCodeEnum.HK.nameResId));

        // Opens the localized info page in WebViewActivity, titled with RG25_1. The language
        // chosen in the app selects the simplified, traditional or English page.
        idInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 快速点击
                if (ButtonUtils.isFastDoubleClick()) {
                    return;
                }

                // 按界面语言选择简体、繁体或英文链接
                String language = SpUtils.getInstance().getAppLanguage();
                String detailUrl;

                // The map becomes the WebViewActivity extras, under the keys DETAIL_URL and
                // DETAIL_TITLE.
                HashMap<String, String> hashMap = new HashMap<>();
                if (AndroidUtils.isZHLanguage(language)) {
                    detailUrl = "https://www.bank.example/dam/more/wallet/info_zh_cn.html";
                } else if (AndroidUtils.isHKLanguage(language)) {
                    detailUrl = "https://www.bank.example/dam/more/wallet/info_zh_hk.html";
                } else {
                    detailUrl = "https://www.bank.example/dam/more/wallet/info_en_us.html";
                }

                hashMap.put("DETAIL_URL", detailUrl);
                hashMap.put("DETAIL_TITLE", getString(R.string.RG25_1));

                ActivitySkipUtil.startAnotherActivity(RegisterTaxIdListActivity.this, WebViewActivity.class, hashMap, ActivitySkipUtil.ANIM_TYPE.RIGHT_IN);
            }
        });

        idLinkLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 快速点击
                if (ButtonUtils.isFastDoubleClick()) {
                    return;
                }

                // 按界面语言选择简体、繁体或英文链接
                String language = SpUtils.getInstance().getAppLanguage();
                String detailUrl;

                HashMap<String, String> hashMap = new HashMap<>();
                if (AndroidUtils.isZHLanguage(language)) {
                    detailUrl = "https://www.bank.example/dam/more/wallet/state_zh_cn.html";
                } else if (AndroidUtils.isHKLanguage(language)) {
                    detailUrl = "https://www.bank.example/dam/more/wallet/state_zh_hk.html";
                } else {
                    detailUrl = "https://www.bank.example/dam/more/wallet/state_en_us.html";
                }

                hashMap.put("DETAIL_URL", detailUrl);
                // The page title is taken from the link's own visible text, so it follows the
                // displayed language.
                hashMap.put("DETAIL_TITLE", idLinkLeft.getText().toString());
                ActivitySkipUtil.startAnotherActivity(RegisterTaxIdListActivity.this, WebViewActivity.class, hashMap, ActivitySkipUtil.ANIM_TYPE.RIGHT_IN);
            }
        });

        idLinkRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 快速点击
                if (ButtonUtils.isFastDoubleClick()) {
                    return;
                }
                // 按界面语言选择简体、繁体或英文链接
                String language = SpUtils.getInstance().getAppLanguage();
                String detailUrl;

                HashMap<String, String> hashMap = new HashMap<>();
                if (AndroidUtils.isZHLanguage(language)) {
                    detailUrl = "https://www.bank.example/dam/more/wallet/note_zh_cn.html";
                } else if (AndroidUtils.isHKLanguage(language)) {
                    detailUrl = "https://www.bank.example/dam/more/wallet/note_zh_hk.html";
                } else {
                    detailUrl = "https://www.bank.example/dam/more/wallet/note_en_us.html";
                }
                hashMap.put("DETAIL_URL", detailUrl);
                hashMap.put("DETAIL_TITLE", idLinkRight.getText().toString());
                ActivitySkipUtil.startAnotherActivity(RegisterTaxIdListActivity.this, WebViewActivity.class, hashMap, ActivitySkipUtil.ANIM_TYPE.RIGHT_IN);
            }
        });

        // When two names are already taken, the new row comes prefilled with the first region
        // still free, and that name is recorded. For example, with HK and MO taken it gets the
        // first name from CountryCodeEnum.toList() that is neither. Otherwise a blank row is added
        // and its region is recorded only after the picker returns.
        idAddResident.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ButtonUtils.isFastDoubleClick()) return;

                if (selectedCountries.size() == 2) {
                    addResidentView(nextAvailableCountry(), true);
                    selectedCountries.add(nextAvailableCountry());
                } else {
                    addResidentView("", true);
                }
            }
        });

        // Next starts disabled; only the declaration checkbox turns it on or off.
        setNextButtonEnabled(false);

        checkSw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setNextButtonEnabled(isChecked);
            }
        });

        idResidentArea.setText(getString(CountryCodeEnum.HK.nameResId));
        // 输入框不可编辑
        tvTaxNumber.setFocusable(false);
        tvTaxNumber.setEnabled(false);
        // OCR prefill: the certificate number fills the primary row, and the phone prefix picks a
        // non-deletable extra row. A Hong Kong prefix adds no row, since Hong Kong is already the
        // primary row. An empty phone adds nothing either.
        if (ocrInfo != null) {
            // 获取身份证号
            String cid = ocrInfo.getCertNo();
            tvTaxNumber.setContentText(cid);
            // 判断手机号地区
            String phone = ocrInfo.getPhone();
            if (!TextUtils.isEmpty(phone)) {
                if (phone.startsWith(CountryCodeEnum.HK.phonePrefix)) {
                    return;
                } else if (phone.startsWith(CountryCodeEnum.MO.phonePrefix)) {
                    addResidentView(getString(CountryCodeEnum.MO.nameResId), false);
                    selectedCountries.add(getString(CountryCodeEnum.MO.nameResId));
                    return;
                } else {
                    addResidentView(getString(CountryCodeEnum.CN.nameResId), false);
                    selectedCountries.add(getString(CountryCodeEnum.CN.nameResId));
                }
            }
        }
    }

    /**
     * Inflates one resident row, labels it with hint and appends it to the container. A mainland
     * or Macau hint gets its length filter here. A blank hint gets no filter until
     * onActivityResult learns the chosen region.
     */
    private void addResidentView(String hint, boolean hasDel) {

        View view = LayoutInflater.from(RegisterTaxIdListActivity.this).inflate(R.layout.include_resident, null);
        TextView idResidentArea = view.findViewById(R.id.id_resident_area);
        TextView idResidentTitle = view.findViewById(R.id.id_resident_title);
        ImageView idRightAdd = view.findViewById(R.id.id_right_add);
        EditTextWithDel idTaxNumber = view.findViewById(R.id.tv_tax_number);
        TextView idRightDelete = view.findViewById(R.id.id_right_delete);

        idResidentTitle.setText(getString(R.string.RG25_1));
        idResidentArea.setText(hint);
        // 不显示清除按钮
        idTaxNumber.hideDelView();
        // Mainland numbers are capped at 18 characters, and the keyboard closes once the 18th
        // character is typed.
        if (hint.equals(getString(CountryCodeEnum.CN.nameResId))) {
            idTaxNumber.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(18), new NormalInputFilter(904)});
            idTaxNumber.getEditText().addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (s.length() >= 18) {
                        AndroidUtils.hideKeyboard(idTaxNumber.getEditText());
                    }
                }
            });
        } else {
            if (hint.equals(getString(CountryCodeEnum.MO.nameResId))) {
                // Macau numbers are capped at 10 characters, with the same keyboard close at the
                // limit.
                idTaxNumber.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(10), new NormalInputFilter(904)});
                idTaxNumber.getEditText().addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        if (s.length() >= 10) {
                            AndroidUtils.hideKeyboard(idTaxNumber.getEditText());
                        }
                    }
                });
            }
        }
        View idSelCountry = view.findViewById(R.id.id_sel_country);
        // 隐藏错误
        idTaxNumber.hideErrorView();

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(params);
        // Appending at the end keeps rows in display order, which is the order submitTaxInfo reads
        // them.
        idButtomContainView.addView(view, idButtomContainView.getChildCount());
        if (idButtomContainView.getChildCount() == 2) {
            idAddResident.setVisibility(View.GONE);
        }

        // Only rows with hasDel get delete and region-pick handlers. The OCR-created rows pass
        // false, so their region stays fixed and they cannot be removed.
        if (hasDel) {
            idRightAdd.setVisibility(View.VISIBLE);
            idRightDelete.setVisibility(View.VISIBLE);

            // Frees the row's region name in selectedCountries so the picker offers it again, then
            // removes the row. The add button is shown again once fewer than two rows remain.
            idRightDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 取消这个居留地
                    String hint = idResidentArea.getText().toString();
                    if (!TextUtils.isEmpty(hint)) {
                        // 首先去除之前选中
                        for (int i = 0; i < selectedCountries.size(); i++) {
                            String select = selectedCountries.get(i);
                            if (select.equals(hint)) {
                                selectedCountries.remove(i);
                                i = 0;
                            }
                        }
                    }
                    idButtomContainView.removeView(view);
                    if (idButtomContainView.getChildCount() < 2) {
                        idAddResident.setVisibility(View.VISIBLE);
                    }
                }
            });

            // Remembers which row opened the picker, because the result arrives later in
            // onActivityResult. Code 120 means the row had no region yet and the choice is added.
            // Code 100 means a replacement, so the old name is removed first.
            idSelCountry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ButtonUtils.isFastDoubleClick()) return;
                    currentAreaView = idResidentArea;
                    currentTaxInput = idTaxNumber;
                    currentAreaName = idResidentArea.getText().toString();
                    if (TextUtils.isEmpty(currentAreaName)) {
                        openAreaSelection(120);
                    } else {
                        openAreaSelection(100);
                    }
                }
            });
        } else {
            idRightAdd.setVisibility(View.INVISIBLE);
            idRightDelete.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Maps the displayed area name to a jurisdiction code on taxEntity and checks the number
     * length. It shows an error and returns false on a mismatch. For example, Macau with a
     * 9-character number shows RG26_4 and returns false. Any name other than Hong Kong or Macau is
     * treated as mainland and must be exactly 18 characters.
     */
    private boolean validateResidentInput(String area, String number, TaxInfoEntity taxEntity) {
        if (area.equals(getString(CountryCodeEnum.HK.nameResId))) {
            // 香港有单独的界面 不在这校验
            taxEntity.setResidenceJurisdiction(CountryCodeEnum.HK.code);
            return true;
        } else if (area.equals(getString(CountryCodeEnum.MO.nameResId))) {
            taxEntity.setResidenceJurisdiction(CountryCodeEnum.MO.code);

            if (number.length() != 10) {
                showError(getString(R.string.RG26_4));
                return false;
            }
            return true;
        } else {
            // 国内
            taxEntity.setResidenceJurisdiction(CountryCodeEnum.CN.code);

            if (number.length() != 18) {
                showError(getString(R.string.RG26_5));
                return false;
            }
            return true;
        }
    }

    /**
     * Offers only regions not yet taken: entries of CountryCodeEnum.toList() whose localized name
     * is in selectedCountries are removed. The list is sent as DATA_COUNTRY_CODE_LIST. The result
     * comes back through onActivityResult with the same requestCode.
     */
    private void openAreaSelection(int requestCode) {
        ArrayList<CountryCode> list = CountryCodeEnum.toList();
        Iterator<CountryCode> iterator = list.iterator();
        while (iterator.hasNext()) {
            CountryCode next = iterator.next();
            if (selectedCountries.contains(getString(next.nameResId))) {
                iterator.remove();
            }
        }

        Intent intent = new Intent(RegisterTaxIdListActivity.this, AreaSelectionIDAuthActivity.class);
        intent.putExtra("DATA_COUNTRY_CODE_LIST", list);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Removes at most one list entry per selected name and returns the first name left. At least
     * one region must still be unselected, otherwise get(0) has nothing to return.
     */
    private String nextAvailableCountry() {
        countryCodes = CountryCodeEnum.toList();

        for (int i = 0; i < selectedCountries.size(); i++) {
            String hasSelected = selectedCountries.get(i);
            for (int j = 0; j < countryCodes.size(); j++) {
                if (hasSelected.equals(getString(countryCodes.get(j).nameResId))) {
                    countryCodes.remove(j);
                    break;
                }
            }
        }
        return getString(countryCodes.get(0).nameResId);
    }
    /**
     * Debounced handler for Next; all the work is in submitTaxInfo.
     */
    private final View.OnClickListener nextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // 快速点击
            if (ButtonUtils.isFastDoubleClick()) {
                return;
            }

            submitTaxInfo();
        }
    };

    /**
     * Builds taxInfoList with the primary row first and then each container row in order. It stops
     * at the first row with an empty field (error RG26_7) or a failed length check, and sends
     * nothing in that case. For example, primary HK plus one Macau row with a 10-character number
     * gives two entries, serialized and passed to confirmTaxInfo.
     */
    private void submitTaxInfo() {
        taxInfoList.clear();
        // Nothing is sent unless the primary row's view is actually on screen.
        if (idLeftView.isShown()) {
            String country = idResidentArea.getText().toString();
            String taxNumber = tvTaxNumber.getText().toString();
            TaxInfoEntity taxInfo = new TaxInfoEntity();

            if (country.equals(getString(CountryCodeEnum.HK.nameResId))) {
                taxInfo.setResidenceJurisdiction(CountryCodeEnum.HK.code);
            } else if (country.equals(getString(CountryCodeEnum.MO.nameResId))) {
                taxInfo.setResidenceJurisdiction(CountryCodeEnum.MO.code);
            } else {
                taxInfo.setResidenceJurisdiction(CountryCodeEnum.CN.code);
            }
            taxInfo.setTaxNumber(taxNumber);
            taxInfoList.add(taxInfo);

            for (int i = 0; i < idButtomContainView.getChildCount(); i++) {
                View childAt = idButtomContainView.getChildAt(i);
                TextView idResidentArea = childAt.findViewById(R.id.id_resident_area);
                EditTextWithDel idTaxNumber = childAt.findViewById(R.id.tv_tax_number);

                String childCountry = idResidentArea.getText().toString();
                String childTaxNumber = idTaxNumber.getText();
                //去除长度限制
                idTaxNumber.getEditText().setFilters(new InputFilter[]{new NormalInputFilter(904)});
                if (TextUtils.isEmpty(childCountry) || TextUtils.isEmpty(childTaxNumber)) {
                    showError(getString(R.string.RG26_7));
                    return;
                }
                TaxInfoEntity childTaxInfo = new TaxInfoEntity();

                if (!validateResidentInput(childCountry, childTaxNumber, childTaxInfo)) return;
                childTaxInfo.setTaxNumber(childTaxNumber);
                taxInfoList.add(childTaxInfo);
            }

            // The presenter receives the whole list as a single JSON string; its response comes
            // back through goToSetLoginName or onRequestError.
            String taxInfoJson = AndroidUtils.genateJson(taxInfoList);
            mPresenter.confirmTaxInfo(taxInfoJson);
        }
    }

    /**
     * Keeps the enabled state and the background drawable in step, so a disabled button also looks
     * disabled.
     */
    private void setNextButtonEnabled(boolean enable) {
        idRegisterNext.setEnabled(enable);
        idRegisterNext.setBackgroundResource(enable ? R.drawable.bg_btn_next_page_normal : R.drawable.bg_btn_next_page_disable);
    }

    /**
     * Reports the failure for analytics under this page's address, then routes by code.
     * CHECK_ID_RETRY opens the progress page and CHECK_IDV_FAILED opens the failure page, each
     * forwarding action and finishing this screen. Any other code shows errorMsg in a dialog and
     * leaves the form as it is.
     */
    @Override
    public void onRequestError(String errorCode, String errorMsg) {
        AnalysisErrorEntity errorEntity = new AnalysisErrorEntity(pageStartTime, errorCode, errorMsg, getPageEntity().currentAddress);
        reportError(errorEntity);

        if (ErrorCode.CHECK_ID_RETRY.code.equals(errorCode)) {
            HashMap<String, String> param = new HashMap<>();
            param.put("ACTION", action);
            ActivitySkipUtil.startAnotherActivity(RegisterTaxIdListActivity.this, CheckIdvProgressActivity.class, param, ActivitySkipUtil.ANIM_TYPE.RIGHT_IN);
            finish();
        } else if (ErrorCode.CHECK_IDV_FAILED.code.equals(errorCode)) {
            HashMap<String, String> param = new HashMap<>();
            param.put("ACTION", action);
            ActivitySkipUtil.startAnotherActivity(RegisterTaxIdListActivity.this, CheckIdvFailedActivity.class, param, ActivitySkipUtil.ANIM_TYPE.RIGHT_IN);
            finish();
        } else {
            showMessageDialog(RegisterTaxIdListActivity.this, errorMsg);
        }
    }

    /**
     * Builds a new entity on every call; its currentAddress also labels the error reports above.
     */
    @Override
    public AnalysisPageEntity getPageEntity() {
        AnalysisPageEntity pageEntity = new AnalysisPageEntity();
        pageEntity.lastAddress = "Facial recognition third action";
        pageEntity.currentAddress = "Tax reference number";
        return pageEntity;
    }

    /**
     * Handles only RESULT_OK results that carry a CountryCode under CHOICE_AREA_COUNTRY; a
     * cancelled pick changes nothing. The row remembered by the picker handler gets the new name
     * and a length filter: 10 for Macau, 18 otherwise. Its keyboard also closes at that limit.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (data != null && data.getExtras() != null) {
                Serializable serializable = data.getSerializableExtra("CHOICE_AREA_COUNTRY");
                if (serializable instanceof CountryCode) {
                    CountryCode country = (CountryCode) serializable;
                    String area = getString(country.nameResId);

                    // Code 120 came from a blank row, so the choice is simply added to the taken
                    // names.
                    if (requestCode == 120) {
                        if (!TextUtils.isEmpty(area)) {
                            currentAreaView.setText(area);
                            selectedCountries.add(area);

                            final int maxLength = CountryCodeEnum.CN.code.equals(country.code) ? 18 :
                                    CountryCodeEnum.MO.code.equals(country.code) ? 10 : 18;
                            //内地及其他地区长度18
                            currentTaxInput.getEditText().setFilters(
                                    new InputFilter[]{
                                            new InputFilter.LengthFilter(maxLength),
                                            new NormalInputFilter(907)});
                            currentTaxInput.getEditText().addTextChangedListener(new TextWatcher() {
                                @Override
                                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                }

                                @Override
                                public void onTextChanged(CharSequence s, int start, int before, int count) {
                                }

                                @Override
                                public void afterTextChanged(Editable s) {
                                    if (s.length() >= maxLength) {
                                        AndroidUtils.hideKeyboard(currentTaxInput.getEditText());
                                    }
                                }
                            });

                        }
                    } else if (requestCode == 100) {
                        if (!TextUtils.isEmpty(area)) {
                            currentAreaView.setText(area);
                            // Removes the first entry equal to the old name, so that region
                            // becomes selectable again.
                            selectedCountries.remove(currentAreaName);
                            selectedCountries.add(area);

                            final int lengthFiter = CountryCodeEnum.CN.code.equals(country.code) ? 18 :
                                    CountryCodeEnum.MO.code.equals(country.code) ? 10 : 18;

                            //内地及其他地区长度18
                            currentTaxInput.getEditText().setFilters(
                                    new InputFilter[]{
                                            new InputFilter.LengthFilter(lengthFiter),
                                            new NormalInputFilter(907)});

                            currentTaxInput.getEditText().addTextChangedListener(new TextWatcher() {
                                @Override
                                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                }

                                @Override
                                public void onTextChanged(CharSequence s, int start, int before, int count) {
                                }

                                @Override
                                public void afterTextChanged(Editable s) {
                                    if (s.length() >= lengthFiter) {
                                        AndroidUtils.hideKeyboard(currentTaxInput.getEditText());
                                    }
                                }
                            });
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs on the main thread; any event of another type is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventEntity entity) {
        if (entity.getEventType() == 504) {
            finish();
        }
    }

    /**
     * Reads the extras, then creates selectedCountries before initView, which depends on it. After
     * that, countryCodes is reset to the full region list.
     */
    @Override
    protected void initPage(Bundle savedInstanceState) {
        Bundle data = getIntent().getExtras();
        if (data != null) {
            action = data.getString("ACTION");
            ocrInfo = (RegisterInfoProtocol.RegisterInfoEntity) data.getSerializable("OCR_INFO");
        }
        selectedCountries = new ArrayList<>();
        setTitleRes(R.string.RG14_2);

        initView();

        countryCodes = CountryCodeEnum.toList();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_taxresident;
    }

    /**
     * The presenter for this screen is a PhoneCheckPresenter, used through its ConfirmPresenter
     * interface.
     */
    @Override
    public ConfirmPresenter getPresenter() {
        return new PhoneCheckPresenter();
    }

    @Override
    public boolean isPageStatisticsEnabled() {
        return true;
    }

    /**
     * Success callback from the presenter. It opens the login-name page with the same action and
     * finishes this screen, so Back does not return to the tax form.
     */
    @Override
    public void goToSetLoginName() {
        HashMap<String, String> param = new HashMap<>();
        param.put("ACTION", action);
        ActivitySkipUtil.startAnotherActivity(RegisterTaxIdListActivity.this, RegisterSetLoginNameActivity.class, param, ActivitySkipUtil.ANIM_TYPE.RIGHT_IN);
        finish();
    }
}
