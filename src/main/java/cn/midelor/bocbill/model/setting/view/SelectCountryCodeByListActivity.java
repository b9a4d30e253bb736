package cn.midelor.bocbill.model.setting.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.midelor.bocbill.R;
import cn.midelor.bocbill.model.base.BaseCompatActivity;
import cn.midelor.bocbill.model.base.ConfirmCallback;
import cn.midelor.bocbill.model.register.view.adapter.holder.SelectCountryCodeHolder;
import cn.midelor.bocbill.support.entity.CountryCodeEntity;
import cn.midelor.bocbill.support.entity.CountryCodeItemEntity;
import cn.midelor.bocbill.support.entity.CountryCodeListEntity;
import cn.midelor.bocbill.support.utils.AndroidUtils;
import cn.midelor.bocbill.support.widget.ClearEditText;
import cn.midelor.bocbill.support.widget.SideBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.fio.presenter.CountryCodePresenter;

import contract.CountryCodeContract;
import contract.CountryCodeView;

/**
 * 国家/地区列表（countryCode/getCountryCode），按首字母分组，可搜索、右侧字母索引。
 * 参数：DATA_COUNTRY_CODE 当前选中的 CountryCodeEntity（可无）、DATA_COUNTRY_CODE_TITLE 标题、
 * DATA_SELECT_CAN_CANCEL 再点已选中的一项时取消选择。
 * 结果：RESULT_OK，DATA_COUNTRY_CODE 为选中的 CountryCodeEntity；取消选择时不带该参数。
 */
public class SelectCountryCodeByListActivity extends BaseCompatActivity<CountryCodeContract> implements CountryCodeView {

    private static final String DATA_COUNTRY_CODE = "DATA_COUNTRY_CODE";
    private static final String DATA_COUNTRY_CODE_TITLE = "DATA_COUNTRY_CODE_TITLE";
    private static final String DATA_SELECT_CAN_CANCEL = "DATA_SELECT_CAN_CANCEL";

    @BindView(R.id.id_edit_search)
    ClearEditText searchEdit;
    @BindView(R.id.id_recyclerView)
    RecyclerView listRy;
    @BindView(R.id.id_sideBar)
    SideBar rightSideBar;
    @BindView(R.id.id_dialog)
    TextView charMsgTv;

    private final List<CountryCodeItemEntity> groups = new ArrayList<>();
    private CountryListAdapter adapter;
    private LinearLayoutManager layoutManager;
    private String selectedCode;
    private boolean canCancel;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_country_code_by_list;
    }

    @Override
    public CountryCodeContract getPresenter() {
        return new CountryCodePresenter();
    }

    @Override
    protected void initPage(Bundle savedInstanceState) {
        String title = null;
        Intent intent = getIntent();
        if (intent != null) {
            CountryCodeEntity selected = intent.getParcelableExtra(DATA_COUNTRY_CODE);
            if (selected != null) {
                selectedCode = selected.getCountryCode();
            }
            title = intent.getStringExtra(DATA_COUNTRY_CODE_TITLE);
            canCancel = intent.getBooleanExtra(DATA_SELECT_CAN_CANCEL, false);
        }
        setTitleText(TextUtils.isEmpty(title) ? getString(R.string.countrylist_title) : title);

        layoutManager = new LinearLayoutManager(this);
        listRy.setLayoutManager(layoutManager);
        adapter = new CountryListAdapter();
        listRy.setAdapter(adapter);

        rightSideBar.setTextView(charMsgTv);
        rightSideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                int position = adapter.getKeyPosition(s);
                if (position >= 0) {
                    layoutManager.scrollToPositionWithOffset(position, 0);
                }
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                adapter.setRows(filter(s.toString()));
            }
        });

        presenter.loadCountryCodes();
    }

    @Override
    public void onCountryCodeSuccess(CountryCodeListEntity entity) {
        groups.clear();
        if (entity != null && entity.getCountryList() != null) {
            for (CountryCodeItemEntity group : entity.getCountryList()) {
                if (group == null || group.getChildItems() == null || group.getChildItems().isEmpty()) {
                    continue;
                }
                for (CountryCodeEntity item : group.getChildItems()) {
                    if (TextUtils.isEmpty(item.getSearchKey())) {
                        item.setSearchKey(item.getName());
                    }
                    item.setSel(!TextUtils.isEmpty(selectedCode) && selectedCode.equals(item.getCountryCode()));
                }
                groups.add(group);
            }
        }
        List<Object> rows = filter(searchEdit.getText() == null ? "" : searchEdit.getText().toString());
        adapter.setRows(rows);
        // 滚到已选中的一项
        for (int i = 0; i < rows.size(); i++) {
            Object row = rows.get(i);
            if (row instanceof CountryCodeEntity && ((CountryCodeEntity) row).isSel()) {
                layoutManager.scrollToPositionWithOffset(i, 0);
                break;
            }
        }
    }

    @Override
    public void onCountryCodeError(String error, String message) {
        showErrorDialog(TextUtils.isEmpty(message) ? error : message, new ConfirmCallback() {
            @Override
            public void onConfirm() {
                finish();
            }
        });
    }

    /**
     * 按名称、拼音或国家代码过滤；结果为分组字母（String）与国家（CountryCodeEntity）交替的行
     */
    private List<Object> filter(String query) {
        String q = query == null ? "" : query.trim().toLowerCase(Locale.ROOT);
        List<Object> rows = new ArrayList<>();
        for (CountryCodeItemEntity group : groups) {
            boolean keyAdded = false;
            for (CountryCodeEntity item : group.getChildItems()) {
                if (!q.isEmpty() && !matches(item, q)) {
                    continue;
                }
                if (!keyAdded) {
                    rows.add(group.getKey() == null ? "" : group.getKey());
                    keyAdded = true;
                }
                rows.add(item);
            }
        }
        return rows;
    }

    private static boolean matches(CountryCodeEntity item, String q) {
        String name = item.getName() == null ? "" : item.getName().toLowerCase(Locale.ROOT);
        String pinyin = item.getSearchKey() == null ? "" : item.getSearchKey().toLowerCase(Locale.ROOT);
        String code = item.getCountryCode() == null ? "" : item.getCountryCode().toLowerCase(Locale.ROOT);
        return name.contains(q) || pinyin.contains(q.replace(" ", "")) || code.equals(q);
    }

    private void onCountryClicked(CountryCodeEntity item) {
        AndroidUtils.hideKeyboard(searchEdit);
        Intent data = new Intent();
        if (item.isSel() && canCancel) {
            // 选填项：再点一次取消选择
            item.setSel(false);
        } else {
            data.putExtra(DATA_COUNTRY_CODE, item);
        }
        setResult(RESULT_OK, data);
        finish();
    }

    private class CountryListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private static final int TYPE_KEY = 1;
        private static final int TYPE_COUNTRY = 2;

        private List<Object> rows = new ArrayList<>();

        void setRows(List<Object> rows) {
            this.rows = rows;
            notifyDataSetChanged();
        }

        int getKeyPosition(String key) {
            for (int i = 0; i < rows.size(); i++) {
                Object row = rows.get(i);
                if (row instanceof String && ((String) row).equalsIgnoreCase(key)) {
                    return i;
                }
            }
            return -1;
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }

        @Override
        public int getItemViewType(int position) {
            return rows.get(position) instanceof String ? TYPE_KEY : TYPE_COUNTRY;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == TYPE_KEY) {
                TextView keyView = new TextView(parent.getContext());
                keyView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                int padH = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, parent.getResources().getDisplayMetrics());
                int padV = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, parent.getResources().getDisplayMetrics());
                keyView.setPadding(padH, padV, padH, padV);
                keyView.setBackgroundColor(ContextCompat.getColor(parent.getContext(), R.color.refresh_bg_color));
                keyView.setTextColor(ContextCompat.getColor(parent.getContext(), R.color.home_title_gray_color));
                keyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                return new RecyclerView.ViewHolder(keyView) {
                };
            }
            return new SelectCountryCodeHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_register_select_country, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            Object row = rows.get(position);
            if (row instanceof String) {
                ((TextView) holder.itemView).setText((String) row);
                return;
            }
            final CountryCodeEntity item = (CountryCodeEntity) row;
            SelectCountryCodeHolder countryHolder = (SelectCountryCodeHolder) holder;
            countryHolder.tvTitle.setText(item.getName());
            countryHolder.ivCheck.setVisibility(item.isSel() ? View.VISIBLE : View.GONE);
            countryHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCountryClicked(item);
                }
            });
        }
    }
}
