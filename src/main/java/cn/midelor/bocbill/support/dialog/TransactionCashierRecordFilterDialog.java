/*
 * Shows a bottom-anchored filter sheet for cashier transaction records and keeps the chosen
 * filters as bit masks and yyyyMMdd date strings until the confirm button hands them to an
 * OnFinishListener. The constructor builds the payment brand grid from the channel list, then
 * loads the starting values through initSelector, which the reset button also reuses. Checkbox
 * changes rebuild the type and status masks, brand image clicks toggle brand bits, and the date
 * buttons open a picker whose result comes back through onTimeSelect. dateFilter and selectDateId
 * are set before a picker opens, and they tell onTimeSelect how to turn the picked date into a
 * start and end date.
 */
package cn.midelor.bocbill.support.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.midelor.bocbill.R;
import cn.midelor.bocbill.model.receipt.module.PaymentTypeEntity;
import cn.midelor.bocbill.model.setting.module.PaymentChannelEntity;
import cn.midelor.bocbill.support.utils.AndroidUtils;
import cn.midelor.bocbill.support.utils.TimePickerDialogUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import app.picker.OnTimeSelectListener;

public class TransactionCashierRecordFilterDialog extends Dialog implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, OnTimeSelectListener {

    /**
     * The type, status and brand constants are single bits meant to be ORed together, so collect
     * plus refund gives the mask 0x03 and 0 means nothing is selected.
     */
    public static final int TT_NOTHING = 0;
    public static final int TT_REFUND = 0x01;
    public static final int TT_COLLECT = 0x02;

    public static final int TS_NOTHING = 0;
    public static final int TS_SUCCESS = 0x01;
    public static final int TS_FAILURE = 0x02;
    public static final int TS_UNPAID = 0x04;

    public static final int PB_NOTHING = 0;
    public static final int PB_ALIPAY = 0x01;
    public static final int PB_WECHATPAY = 0x02;
    public static final int PB_UNIONPAY = 0x04;
    public static final int PB_FPS = 0x08;

    /**
     * The date modes are also bit values, but the click and picker code stores exactly one of them
     * at a time and compares them with ==.
     */
    public static final int FD_NOTHING = 0;
    public static final int FD_DAY = 0x01;
    public static final int FD_MONTY = 0x02;
    public static final int FD_WEEK = 0x04;

    /**
     * These hold the working filter state that onFinished reports. The two date strings use the
     * requestSdf pattern yyyyMMdd.
     */
    private int transactionType;
    private int transactionStatus;
    private int payBrand;
    private String transactionStartDate;
    private String transactionEndDate;
    private int dateFilter;
    /**
     * Holds the view id of the start or end date text that opened the free-date picker, so
     * onTimeSelect knows which end of the range to update.
     */
    private int selectDateId;

    private final Context mContext;
    private CheckBox cb_collect;
    private CheckBox cb_refund;
    private CheckBox cb_state_successful;
    private CheckBox cb_state_failure;
    private CheckBox cb_state_unpaid;

    /**
     * showSdf formats dates for the on-screen labels, and requestSdf formats the stored and
     * reported strings. Every date is converted between the two by parsing with one and formatting
     * with the other.
     */
    private final SimpleDateFormat showSdf;
    private final SimpleDateFormat requestSdf;

    private final ImageView cbAlipay;
    private final ImageView cbWechatpay;
    private final ImageView cbUnionpay;
    private final ImageView cbFps;

    private final TextView tvConfirm;
    private final TextView tvDay;
    private final TextView tvMonth;
    private final TextView tvWeek;
    private final TextView tvFilterStartDate;
    private final TextView tvFilterEndDate;

    private OnFinishListener mOnFinishListener;

    public TransactionCashierRecordFilterDialog(Context context, int transactionType, int transactionStatus, int payBrand,
                                                String transactionStartDate, String transactionEndDate, int dateFilter, PaymentChannelEntity paymentChannelEntity) {
        super(context, R.style.TransactionRecordFilterDialog);
        mContext = context;
        setContentView(R.layout.dialog_transaction_cashier_filter);

        // The reset button needs no field, because onClick tells it apart by its view id.
        tvConfirm = findViewById(R.id.tv_confirm);
        View tvReset = findViewById(R.id.tv_reset);
        tvConfirm.setOnClickListener(this);
        tvReset.setOnClickListener(this);

        cb_collect = findViewById(R.id.cb_collect);
        cb_refund = findViewById(R.id.cb_refund);
        cb_state_successful = findViewById(R.id.cb_state_successful);
        cb_state_failure = findViewById(R.id.cb_state_failure);
        cb_state_unpaid = findViewById(R.id.cb_state_unpaid);
        showSdf = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
        requestSdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        cbAlipay = findViewById(R.id.cb_alipay);
        cbWechatpay = findViewById(R.id.cb_wechatpay);
        cbUnionpay = findViewById(R.id.cb_unionpay);
        cbFps = findViewById(R.id.cb_fps);

        cbAlipay.setOnClickListener(this);
        cbWechatpay.setOnClickListener(this);
        cbUnionpay.setOnClickListener(this);
        cbFps.setOnClickListener(this);

        // Must run after the four brand views are found, since it moves those same view objects
        // inside the grid.
        initPayBrand(paymentChannelEntity);

        tvDay = findViewById(R.id.tv_day);
        tvMonth = findViewById(R.id.tv_month);
        tvWeek = findViewById(R.id.tv_week);
        tvDay.setOnClickListener(this);
        tvMonth.setOnClickListener(this);
        tvWeek.setOnClickListener(this);
        tvFilterStartDate = findViewById(R.id.tv_filter_start_date);
        tvFilterEndDate = findViewById(R.id.tv_filter_end_date);
        tvFilterStartDate.setOnClickListener(this);
        tvFilterEndDate.setOnClickListener(this);

        // initSelector runs before the checked-change listeners are attached, so its setChecked
        // calls cannot trigger onCheckedChanged and rebuild the masks from boxes that are still
        // only partly set.
        initSelector(transactionType, transactionStatus, payBrand, transactionStartDate, transactionEndDate, dateFilter);

        cb_collect.setOnCheckedChangeListener(this);
        cb_refund.setOnCheckedChangeListener(this);
        cb_state_successful.setOnCheckedChangeListener(this);
        cb_state_failure.setOnCheckedChangeListener(this);
        cb_state_unpaid.setOnCheckedChangeListener(this);

        setCanceledOnTouchOutside(true);
    }

    /**
     * Places a brand view at the next free slot in a three-column grid and returns the incremented
     * count for the next call. For example, a count of 4 gives row 1, column 1, and because the
     * column is not 0 it also gets a 19dp left margin. Column 0 gets no left margin, so each row
     * stays flush with the grid's edge.
     */
    private int addPayBrandView(GridLayout gridLayout, ImageView imageView, int childCount) {
        int row = childCount / 3;
        int col = childCount % 3;
        GridLayout.LayoutParams layoutParams = (GridLayout.LayoutParams) imageView.getLayoutParams();
        layoutParams.topMargin = AndroidUtils.dip2px(mContext, 19);
        if (col != 0) {
            layoutParams.leftMargin = AndroidUtils.dip2px(mContext, 19);
        } else {
            layoutParams.leftMargin = AndroidUtils.dip2px(mContext, 0);
        }
        layoutParams.rightMargin = 0;
        layoutParams.bottomMargin = 0;
        layoutParams.rowSpec = GridLayout.spec(row, GridLayout.FILL);
        // The column weight of 1 lets the used columns share the row's width equally.
        layoutParams.columnSpec = GridLayout.spec(col, GridLayout.FILL, 1F);
        imageView.setLayoutParams(layoutParams);
        gridLayout.addView(imageView, layoutParams);
        childCount += 1;
        return childCount;
    }

    /**
     * When a channel list is present, the four brand views are taken out of the grid and added
     * back only for the listed channels, in list order. Channel names with no case are skipped. If
     * the entity or its list is null, the grid keeps the layout as it was inflated.
     */
    private void initPayBrand(PaymentChannelEntity paymentChannelEntity) {
        GridLayout gridLayout = findViewById(R.id.gl_payment);
        if (paymentChannelEntity != null && paymentChannelEntity.getChannels() != null) {
            gridLayout.removeView(cbAlipay);
            gridLayout.removeView(cbWechatpay);
            gridLayout.removeView(cbUnionpay);
            gridLayout.removeView(cbFps);

            int childCount = 0;
            for (PaymentTypeEntity paymentTypeEntity : paymentChannelEntity.getChannels()) {
                switch (paymentTypeEntity.getChannelName()) {
                    case "WXP":
                        childCount = addPayBrandView(gridLayout, cbWechatpay, childCount);
                        break;
                    case "ALP":
                        childCount = addPayBrandView(gridLayout, cbAlipay, childCount);
                        break;
                    // "EMV" and "FPS" both map to the same cbFps view.
                    case "EMV":
                    case "FPS":
                        childCount = addPayBrandView(gridLayout, cbFps, childCount);
                        break;
                    case "UPI":
                        childCount = addPayBrandView(gridLayout, cbUnionpay, childCount);
                        break;
                }
            }
        }
    }

    /**
     * Copies the given filters into the fields and then makes every control match them. The
     * constructor uses this for the starting state, and reset uses it to clear everything and set
     * both dates to today.
     */
    private void initSelector(int transactionType, int transactionStatus, int payBrand, String transactionStartDate, String transactionEndDate, int dateFilter) {
        this.transactionType = transactionType;
        this.transactionStatus = transactionStatus;
        this.payBrand = payBrand;
        this.transactionStartDate = transactionStartDate;
        this.transactionEndDate = transactionEndDate;
        this.dateFilter = dateFilter;
        // Each date-mode bit that is set highlights its button. Because updateCheckDateBtn clears
        // the others first, the last matching bit wins if a mask holds more than one.
        if ((dateFilter & FD_DAY) == FD_DAY) {
            updateCheckDateBtn(tvDay);
        }
        if ((dateFilter & FD_MONTY) == FD_MONTY) {
            updateCheckDateBtn(tvMonth);
        }
        if ((dateFilter & FD_WEEK) == FD_WEEK) {
            updateCheckDateBtn(tvWeek);
        }
        // A mode of 0 clears all three date-mode highlights.
        if (dateFilter == 0) {
            // clear filter dateString
            updateCheckDateBtn(null);
        }

        cb_collect.setChecked((transactionType & TT_COLLECT) == TT_COLLECT);
        cb_refund.setChecked((transactionType & TT_REFUND) == TT_REFUND);
        cb_state_successful.setChecked((transactionStatus & TS_SUCCESS) == TS_SUCCESS);
        cb_state_failure.setChecked((transactionStatus & TS_FAILURE) == TS_FAILURE);
        cb_state_unpaid.setChecked((transactionStatus & TS_UNPAID) == TS_UNPAID);

        // The brand images are not checkboxes, so their selected state shows only through this
        // checked or normal background.
        cbAlipay.setBackground(getContext().getDrawable((payBrand & PB_ALIPAY) == PB_ALIPAY ?
                R.drawable.bg_cb_trace_filter_selector_checked :
                R.drawable.bg_cb_trace_filter_selector_normal));
        cbWechatpay.setBackground(getContext().getDrawable((payBrand & PB_WECHATPAY) == PB_WECHATPAY ?
                R.drawable.bg_cb_trace_filter_selector_checked :
                R.drawable.bg_cb_trace_filter_selector_normal));
        cbUnionpay.setBackground(getContext().getDrawable((payBrand & PB_UNIONPAY) == PB_UNIONPAY ?
                R.drawable.bg_cb_trace_filter_selector_checked :
                R.drawable.bg_cb_trace_filter_selector_normal));
        cbFps.setBackground(getContext().getDrawable((payBrand & PB_FPS) == PB_FPS ?
                R.drawable.bg_cb_trace_filter_selector_checked :
                R.drawable.bg_cb_trace_filter_selector_normal));
        // A null or malformed date string makes the parse throw. The exception is caught and
        // printed, and both labels keep their old text, even when only the end date is bad.
        try {
            tvFilterStartDate.setText(showSdf.format(requestSdf.parse(transactionStartDate)));
            tvFilterEndDate.setText(showSdf.format(requestSdf.parse(transactionEndDate)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int transactionType = 0;
        if (cb_collect.isChecked()) {
            transactionType |= TT_COLLECT;
        }
        if (cb_refund.isChecked()) {
            transactionType |= TT_REFUND;
        }

        int transactionStatus = 0;
        if (cb_state_successful.isChecked()) {
            transactionStatus |= TS_SUCCESS;
        }
        if (cb_state_failure.isChecked()) {
            transactionStatus |= TS_FAILURE;
        }
        if (cb_state_unpaid.isChecked()) {
            transactionStatus |= TS_UNPAID;
        }

        this.transactionType = transactionType;
        this.transactionStatus = transactionStatus;
    }

    @Override
    public void onClick(View v) {
        // Holds the current time. The reset and week cases use it as today.
        Calendar calendar = Calendar.getInstance();
        switch (v.getId()) {
            case R.id.tv_confirm:
                // Without a listener, confirm does nothing and the dialog stays open. The listener
                // gets the dialog so it can close it.
                if (mOnFinishListener != null) {
                    mOnFinishListener.onFinished(this, transactionType, transactionStatus, payBrand, transactionStartDate, transactionEndDate, dateFilter);
                }
                break;
            case R.id.tv_reset:
                initSelector(TT_NOTHING, TS_NOTHING, PB_NOTHING, requestSdf.format(calendar.getTime()), requestSdf.format(calendar.getTime()), FD_NOTHING);
                break;
            case R.id.cb_alipay:
                // Each brand click flips one bit in payBrand and swaps the clicked view's
                // background to match. Clicking Alipay when payBrand is 0x05 clears bit 0x01 and
                // leaves 0x04.
                if ((payBrand & PB_ALIPAY) == PB_ALIPAY) {
                    v.setBackground(getContext().getDrawable(R.drawable.bg_cb_trace_filter_selector_normal));
                    payBrand = (payBrand & ~PB_ALIPAY);
                } else {
                    v.setBackground(getContext().getDrawable(R.drawable.bg_cb_trace_filter_selector_checked));
                    payBrand = (payBrand | PB_ALIPAY);
                }
                break;
            case R.id.cb_wechatpay:
                if ((payBrand & PB_WECHATPAY) == PB_WECHATPAY) {
                    v.setBackground(getContext().getDrawable(R.drawable.bg_cb_trace_filter_selector_normal));
                    payBrand = (payBrand & ~PB_WECHATPAY);
                } else {
                    v.setBackground(getContext().getDrawable(R.drawable.bg_cb_trace_filter_selector_checked));
                    payBrand = (payBrand | PB_WECHATPAY);
                }

                break;
            case R.id.cb_unionpay:
                if ((payBrand & PB_UNIONPAY) == PB_UNIONPAY) {
                    v.setBackground(getContext().getDrawable(R.drawable.bg_cb_trace_filter_selector_normal));
                    payBrand = (payBrand & ~PB_UNIONPAY);
                } else {
                    v.setBackground(getContext().getDrawable(R.drawable.bg_cb_trace_filter_selector_checked));
                    payBrand = (payBrand | PB_UNIONPAY);
                }
                break;
            case R.id.cb_fps:
                if ((payBrand & PB_FPS) == PB_FPS) {
                    v.setBackground(getContext().getDrawable(R.drawable.bg_cb_trace_filter_selector_normal));
                    payBrand = (payBrand & ~PB_FPS);
                } else {
                    v.setBackground(getContext().getDrawable(R.drawable.bg_cb_trace_filter_selector_checked));
                    payBrand = (payBrand | PB_FPS);
                }
                break;
            // Only the mode is stored here. The button is highlighted and the dates are set later
            // in onTimeSelect, after a date is picked.
            case R.id.tv_day:
                dateFilter = FD_DAY;
                selectDatetime(transactionStartDate);
                break;
            case R.id.tv_month:
                dateFilter = FD_MONTY;
                selectMonth(transactionStartDate);
                break;
            case R.id.tv_week:
                updateCheckDateBtn(v);
                dateFilter = FD_WEEK;
                // The week mode covers today and the six days before it, which is seven days
                // inclusive. The end is formatted before the calendar is moved back six days for
                // the start.
                transactionEndDate = requestSdf.format(calendar.getTime());
                tvFilterEndDate.setText(showSdf.format(calendar.getTime()));
                calendar.add(Calendar.DATE, -6);
                transactionStartDate = requestSdf.format(calendar.getTime());
                tvFilterStartDate.setText(showSdf.format(calendar.getTime()));
                break;
            // Picking a single end of the range switches to free-date mode, and the clicked field
            // is recorded for onTimeSelect.
            case R.id.tv_filter_start_date:
                dateFilter = FD_NOTHING;
                selectDateId = R.id.tv_filter_start_date;
                selectDatetime(transactionStartDate);
                break;
            case R.id.tv_filter_end_date:
                dateFilter = FD_NOTHING;
                selectDateId = R.id.tv_filter_end_date;
                selectDatetime(transactionEndDate);
                break;
            default:
                break;
        }
    }

    @Override
    public void onTimeSelect(Date date, View v) {
        if (dateFilter == FD_DAY) {
            updateCheckDateBtn(tvDay);
            transactionStartDate = requestSdf.format(date);
            tvFilterStartDate.setText(showSdf.format(date));
            transactionEndDate = requestSdf.format(date);
            tvFilterEndDate.setText(showSdf.format(date));
        } else if (dateFilter == FD_MONTY) {
            updateCheckDateBtn(tvMonth);
            Calendar calendar = Calendar.getInstance();
            // month1 is today's month index, read before the calendar is moved to the picked date.
            // If the picked date has the same month index, the range ends today. Otherwise it ends
            // on that month's last day, so a pick in a 30-day month ends on the 30th.
            int month1 = calendar.get(Calendar.MONTH);
            calendar.setTime(date);
            int month2 = calendar.get(Calendar.MONTH);
            if (month1 == month2) {
                calendar.setTime(new Date());
            } else {
                int lastDay = calendar.getActualMaximum(Calendar.DATE);
                calendar.set(Calendar.DAY_OF_MONTH, lastDay);
            }
            transactionEndDate = requestSdf.format(calendar.getTime());
            tvFilterEndDate.setText(showSdf.format(calendar.getTime()));
            // Moving to the 1st after the end date has been formatted makes the start the first
            // day of the same month.
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            transactionStartDate = requestSdf.format(calendar.getTime());
            tvFilterStartDate.setText(showSdf.format(calendar.getTime()));
        } else {
            updateCheckDateBtn(null);
            dateFilter = FD_NOTHING;
            // yyyyMMdd strings read as numbers sort in date order, so the comparison as longs
            // checks the order. A start after the current end shows an error and changes nothing,
            // while a start equal to the end is accepted.
            if (selectDateId == R.id.tv_filter_start_date) {
                if (Long.parseLong(requestSdf.format(date)) > Long.parseLong(transactionEndDate)) {
                    AndroidUtils.showErrorMsgDialog(mContext, mContext.getString(R.string.TRA1_5_13));
                    return;
                } else {
                    transactionStartDate = requestSdf.format(date);
                    tvFilterStartDate.setText(showSdf.format(date));
                }
            }
            if (selectDateId == R.id.tv_filter_end_date) {
                // Same check for the end date: an end before the current start is rejected, and an
                // equal day is allowed.
                if (Long.parseLong(transactionStartDate) > Long.parseLong(requestSdf.format(date))) {
                    AndroidUtils.showErrorMsgDialog(mContext, mContext.getString(R.string.TRA1_5_14));
                    return;
                } else {
                    transactionEndDate = requestSdf.format(date);
                    tvFilterEndDate.setText(showSdf.format(date));
                }
            }
        }
    }

    /**
     * Opens the day picker with the given yyyyMMdd date preselected. Selection is limited to a
     * range from 90 days ago up to now, and the result goes to onTimeSelect. If the string cannot
     * be parsed, the exception is caught and no picker is shown.
     */
    public void selectDatetime(String date) {
        try {
            Calendar selectedDate = Calendar.getInstance();
            selectedDate.setTime(requestSdf.parse(date));
            Calendar endDate = Calendar.getInstance();
            Calendar startDate = Calendar.getInstance();
            startDate.add(Calendar.DATE, -90);
            TimePickerDialogUtils.showTimePicker(getContext(), selectedDate, startDate, endDate, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as selectDatetime, with the same 90-day limit and the same parse handling, but it opens
     * the month picker, and onTimeSelect expands the picked date to a whole month.
     */
    public void selectMonth(String date) {
        try {
            Calendar selectedDate = Calendar.getInstance();
            selectedDate.setTime(requestSdf.parse(date));
            Calendar endDate = Calendar.getInstance();
            Calendar startDate = Calendar.getInstance();
            startDate.add(Calendar.DATE, -90);
            TimePickerDialogUtils.showMonthPicker(getContext(), selectedDate, startDate, endDate, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setOnFinishListener(OnFinishListener onFinishListener) {
        mOnFinishListener = onFinishListener;
    }

    @Override
    public void show() {
        // The window is sized to the full screen width and pinned to the bottom before super.show,
        // so it appears as a bottom sheet. If there is no window, it is shown with its default
        // attributes.
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = AndroidUtils.getScreenWidth(getContext());
            attributes.gravity = Gravity.BOTTOM;
            window.setAttributes(attributes);
        }
        super.show();
    }

    /**
     * Resets all three date-mode buttons to normal and unselected, then highlights only the given
     * view. Passing null leaves none highlighted.
     */
    public void updateCheckDateBtn(View view) {
        tvDay.setBackground(mContext.getDrawable(R.drawable.bg_cb_trace_filter_selector_normal));
        tvMonth.setBackground(mContext.getDrawable(R.drawable.bg_cb_trace_filter_selector_normal));
        tvWeek.setBackground(mContext.getDrawable(R.drawable.bg_cb_trace_filter_selector_normal));
        tvDay.setSelected(false);
        tvMonth.setSelected(false);
        tvWeek.setSelected(false);
        if (view != null) {
            view.setSelected(true);
            view.setBackground(mContext.getDrawable(R.drawable.bg_cb_trace_filter_selector_checked));
        }
    }

    /**
     * Receives the final filters on confirm, using the same bit-mask and yyyyMMdd encoding that
     * the constructor accepts.
     */
    public interface OnFinishListener {
        void onFinished(Dialog dialog, int transactionType, int transactionStatus, int payBrand, String transactionStartDate, String transactionEndDate,
                        int dateFilter);
    }
}
