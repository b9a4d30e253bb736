/*
 * Offers a single-choice list of RegisterInitItemBean options and reports each pick through a
 * TransactionTimeSelectListener. The last row can open an InputCustomDialog for a free-text value
 * instead of a fixed option. The dialog is set up from the filter, watcher, max length and input
 * type the setters stored beforehand. The entered value can be wrapped into a display string
 * through formatPattern. Setters must be called before a click, since the dialog is built from the
 * fields at click time.
 */
package cn.midelor.bocbill.model.register.view.adapter;

import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.midelor.bocbill.R;
import cn.midelor.bocbill.model.base.BaseRecyclerViewAdapter;
import cn.midelor.bocbill.model.register.view.adapter.holder.SelectCompanyHolder;
import cn.midelor.bocbill.model.register.view.select.TransactionTimeSelectListener;
import cn.midelor.bocbill.support.dialog.InputCustomDialog;
import cn.midelor.bocbill.support.entity.RegisterInitItemBean;
import cn.midelor.bocbill.support.utils.AndroidUtils;

import java.util.List;

public class SelectCompanyAdapter extends BaseRecyclerViewAdapter<SelectCompanyHolder> {

    private final List<RegisterInitItemBean> items;
    private final TransactionTimeSelectListener callback;
    /**
     * Used as the custom-input dialog's title.
     */
    private String title = "";
    private InputCustomDialog.OnTextWatcherListener textWatcher;
    /**
     * Template for the custom value's display text. It takes effect only when it contains "xx".
     */
    private String formatPattern = "";
    /**
     * When true, tapping the already checked row clears the selection. When false, that tap does
     * nothing.
     */
    private boolean allowDeselect;

    public void setFilter(InputFilter filter) {
        inputFilter = filter;
    }

    /**
     * Applied to the dialog only when it is not null.
     */
    private InputFilter inputFilter;
    private RegisterInitItemBean selectedItem;
    /**
     * When true, the last row behaves like any other option instead of opening the dialog.
     */
    private boolean customInputDisabled = false;

    public void setInputType(int inputType) {
        this.inputType = inputType;
    }

    private int inputType = InputType.TYPE_CLASS_TEXT;

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    /**
     * 0 or below means no max length is passed to the dialog.
     */
    private int maxLength = 0;

    public void setFormatPattern(String formatPattern) {
        this.formatPattern = formatPattern;
    }

    /**
     * Compared by name in bindItem. It is not checked against the list, so an item absent from
     * items simply checks no row.
     */
    public void setSelectedItem(RegisterInitItemBean selectedItem) {
        this.selectedItem = selectedItem;
    }

    public SelectCompanyAdapter(String title, List<RegisterInitItemBean> items, TransactionTimeSelectListener callback) {
        this.title = title;
        this.items = items;
        this.callback = callback;
    }

    @Override
    public int getDataCount() {
        return items != null ? items.size() : 0;
    }

    public void setTextWatcher(InputCustomDialog.OnTextWatcherListener textWatcher) {
        this.textWatcher = textWatcher;
    }

    @Override
    public void bindItem(SelectCompanyHolder holder, int position) {
        if (!TextUtils.isEmpty(items.get(position).getName())) {
            holder.tvTitle.setText(items.get(position).getName());
        }
        // Matching is by name. A non-null selectedItem must have a non-null name, or this
        // comparison throws.
        if (null != selectedItem && selectedItem.getName().equals(items.get(position).getName())) {
            holder.ivCheck.setVisibility(View.VISIBLE);
        } else {
            holder.ivCheck.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The last position is reserved as the enter-your-own entry unless custom input is
                // disabled.
                if (position == items.size() - 1 && !customInputDisabled) {
                    InputCustomDialog.Builder builder = new InputCustomDialog.Builder(v.getContext())
                            .setTitle(title)
                            .setOnConfirmClickListener(new InputCustomDialog.OnConfirmClickListener() {
                                                           @Override
                                                           public void onConfirmClick(InputCustomDialog dialog, String value) {
                                                               String displayValue = "";

                                                               // For numeric input, the trimmed value is formatted
                                                               // by formatPriceLong and inserted at "xx".
                                                               // Non-numeric text, or a number too large for a
                                                               // long, makes parseLong throw, and the trimmed text
                                                               // is inserted as typed. For example, the pattern "xx
                                                               // total" with input "abc " gives "abc total".
                                                               if (!TextUtils.isEmpty(formatPattern) && formatPattern.contains("xx")) {
                                                                   String moneyFormat = "";
                                                                   try {
                                                                       String stringValue = value.trim();
                                                                       long longValue = Long.parseLong(stringValue);
                                                                       moneyFormat = AndroidUtils.formatPriceLong(longValue, true);
                                                                   } catch (NumberFormatException e) {
                                                                       // 非数字输入时按原文显示
                                                                       moneyFormat = value.trim();
                                                                   }

                                                                   displayValue = formatPattern.replace("xx", moneyFormat);
                                                               } else {
                                                                   displayValue = value.trim();
                                                               }

                                                               // The bean carries the raw input as its first
                                                               // argument and the display text as its second. The
                                                               // raw input is also passed on its own.
                                                               callback.onSelected(new RegisterInitItemBean(value, displayValue), value);
                                                           }
                                                       }
                            );

                    if (inputFilter != null) {
                        builder.setFilter(inputFilter);
                    }
                    if (textWatcher != null) {
                        builder.addTextChangedListener(textWatcher);
                    }

                    // Without this guard, maxLength 0 would be passed and could limit the dialog
                    // to no characters.
                    if (maxLength > 0) {
                        builder.setMaxLength(maxLength);
                    }

                    builder.setInputType(inputType);

                    InputCustomDialog inputDialog = builder.build();
                    inputDialog.show();
                } else {
                    // The row's checked state is read from the view as last bound, so it reflects
                    // selectedItem at that moment. The adapter does not refresh itself, so rows
                    // change only when something notifies it.
                    if (holder.ivCheck.getVisibility() == View.GONE) {
                        selectedItem = items.get(position);
                        callback.onSelected(items.get(position), "");
                    } else {
                        if (allowDeselect) {
                            selectedItem = null;
                            // A null bean tells the listener that nothing is selected now.
                            callback.onSelected(null, "");
                        }
                    }
                }

            }
        });
    }

    @Override
    public SelectCompanyHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new SelectCompanyHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_register_select_company, parent, false));
    }

    public void setAllowDeselect(boolean allowDeselect) {
        this.allowDeselect = allowDeselect;
    }

    public void setCustomInputDisabled(boolean customInputDisabled) {
        this.customInputDisabled = customInputDisabled;
    }

}
