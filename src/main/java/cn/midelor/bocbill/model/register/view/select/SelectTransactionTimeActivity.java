/*
 * Shows the transaction-number choices passed in by the caller, lets the user pick one or type a
 * custom number, and returns the choice. initPage sets the title and runs initData, which reads
 * the earlier selection and the option list from the extras and appends one trailing entry through
 * addDefaultItem. It then hands the list to a SelectCompanyAdapter set up for numeric dialog
 * input. The adapter reports the pick through onSelected, which sends the bean back with RESULT_OK
 * under the same extra key the earlier selection was read from.
 */
package cn.midelor.bocbill.model.register.view.select;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.midelor.bocbill.R;
import cn.midelor.bocbill.model.base.BaseCompatActivity;
import cn.midelor.bocbill.model.base.BasePresenter;
import cn.midelor.bocbill.model.register.view.adapter.SelectCompanyAdapter;
import cn.midelor.bocbill.support.dialog.InputCustomDialog;
import cn.midelor.bocbill.support.entity.RegisterInitItemBean;
import cn.midelor.bocbill.support.entity.RegisterInitItemEntity;
import cn.midelor.bocbill.support.utils.input.IntInputFilter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class SelectTransactionTimeActivity extends BaseCompatActivity<BasePresenter> implements TransactionTimeSelectListener {

    @BindView(R.id.ry_company)
    RecyclerView ry;
    /**
     * Earlier choice supplied by the caller; when it is null, addDefaultItem appends the default
     * entry instead.
     */
    private RegisterInitItemBean selectItem;
    /**
     * Starts empty, so a launch without extras shows an empty list; otherwise it is replaced by
     * the list from the extras and grown by addDefaultItem.
     */
    private List<RegisterInitItemBean> data = new ArrayList<>();
    /**
     * Matches one or more leading zeros followed only by non-zero digits and an optional fraction,
     * such as "007" or "00"; "0105" does not match because its second zero breaks [1-9]*.
     */
    private static final Pattern DECIMAL_PATTERN = Pattern.compile("^0+[1-9]*(\\.[0-9]+)?");


    private void initData() {
        Bundle bundle = this.getIntent().getExtras();
        if (null != bundle) {
            selectItem = bundle.getParcelable("DATA_SELECT_COMPANY_TRANSACTIONTIME");
            RegisterInitItemEntity.RegItemOthBean regItemOth = bundle.getParcelable("DATA_REGISTER_INIT_ITEM");
            data = regItemOth.getTransationNumber();
        }
        // Runs before the adapter is built, so the appended entry is already in the list the
        // adapter shows.
        addDefaultItem();
        ry.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        ry.setFocusableInTouchMode(false);
        SelectCompanyAdapter selectCompanyAdapter = new SelectCompanyAdapter(getString(R.string.RG19e_7), data, this);
        if (selectItem != null) {
            selectCompanyAdapter.setSelectedItem(selectItem);
        }
        selectCompanyAdapter.setFormatPattern(getString(R.string.RG19e_6));
        selectCompanyAdapter.setFilter(new IntInputFilter());
        selectCompanyAdapter.setMaxLength(9);
        selectCompanyAdapter.setInputType(InputType.TYPE_CLASS_NUMBER);
        selectCompanyAdapter.setTextWatcher(new InputCustomDialog.OnTextWatcherListener() {
            @Override
            public void afterTextChanged(InputCustomDialog dialog, Editable s) {
                String value = s.toString().trim();
                long i;
                try {
                    // Blank or non-numeric text falls back to 0, which keeps the confirm button
                    // disabled; the 9-character limit keeps any digit string within long range.
                    i = Long.parseLong(value);
                } catch (NumberFormatException e) {
                    i = 0;
                }
                EditText editText = dialog.getInputEdit();
                // Strips leading zeros: "007" is written back as "7", and an all-zero value such
                // as "00" compares equal to zero and becomes "0"; a lone "0" is skipped by the
                // length check.
                if (value.length() > 1 && DECIMAL_PATTERN.matcher(value).matches()) {
                    BigDecimal bigDecimal = new BigDecimal(value);
                    if (bigDecimal.compareTo(BigDecimal.ZERO) <= 0) {
                        editText.setText("0");
                    } else {
                        editText.setText(bigDecimal.toPlainString());//去掉前面0
                    }
                    // Replacing the text moves the cursor, so it is put back at the end for
                    // further typing.
                    editText.setSelection(editText.getText().length());
                }
                // The confirm button is enabled only for values above 3500
                if (i <= 3500) {
                    dialog.getPositiveBtn().setEnabled(false);
                } else {
                    dialog.getPositiveBtn().setEnabled(true);
                }
            }
        });
        ry.setAdapter(selectCompanyAdapter);
    }

    /**
     * Appends one trailing entry. When there is no earlier choice, its name is empty, or it
     * matches an existing entry by name, the entry is the default item built from
     * R.string.RG19e_5; otherwise it is the earlier choice itself, so a custom value picked before
     * shows up again. An empty list gets nothing because the loop body never runs.
     */
    private void addDefaultItem() {
        boolean is = false;
        for (int i = 0; i < data.size(); i++) {
            if (selectItem != null && selectItem.getName().equals(data.get(i).getName())) {
                is = true;
            }
            // The name check runs before this test, so the last entry is compared too.
            if (i == data.size() - 1) {
                if (selectItem == null || is || TextUtils.isEmpty(selectItem.getName())) {
                    data.add(new RegisterInitItemBean(getString(R.string.RG19e_5), getString(R.string.RG19e_5)));
                } else {
                    data.add(selectItem);
                }
                // The return is required: after the add the list is one longer, so the next index
                // would again be the last one and entries would be added without end.
                return;
            }
        }
    }

    @Override
    public void onSelected(RegisterInitItemBean registerInitItemBean, String now) {
        Intent intent = new Intent();
        intent.putExtra("DATA_SELECT_COMPANY_TRANSACTIONTIME", registerInitItemBean);
        this.setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void initPage(Bundle savedInstanceState) {
        setTitleRes(R.string.RG19e_7);
        initData();
    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_select_company_transaction_time;
    }
}
