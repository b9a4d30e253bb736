/*
 * Bottom-anchored filter dialog that collects a transaction-type mask, a status mask and a
 * start/end date range, and hands them to an OnFinishListener on confirm. The constructor binds
 * the views and loads the initial values through initSelector, which the reset button reuses.
 * Check box changes rebuild both masks in onCheckedChanged. The day, month and week presets and
 * the two date fields write transactionStartDate and transactionEndDate as yyyyMMdd strings and
 * mirror them as yyyy/MM/dd text. The day, month and date-field buttons open a picker whose result
 * arrives in onTimeSelect, which branches on the dateFilter set just before the picker opened and,
 * for a free range, on selectDateId.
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
import android.widget.TextView;

import cn.midelor.bocbill.R;
import cn.midelor.bocbill.support.utils.AndroidUtils;
import cn.midelor.bocbill.support.utils.TimePickerDialogUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import app.picker.OnTimeSelectListener;

/**
 * 交易记录过滤窗口
 */
public class TransactionRecordFilterDialog extends Dialog implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, OnTimeSelectListener {
    /** 交易类型-全部 */
    public static final int TT_NOTHING = 0;
    /** 交易类型-转账 */
    public static final int TT_TRANSFER = 1 << 0;
    /** 交易类型-收款 */
    public static final int TT_COLLECT = 1 << 1;
    
    /** 交易状态-全部 */
    public static final int TS_NOTHING = 0;
    /** 交易状态-成功 */
    public static final int TS_SUCCESS = 1 << 0;
    /** 交易状态-失败 */
    public static final int TS_FAILURE = 1 << 1;
    
    /** 时间过滤-没有 */
    public static final int FD_NOTHING = 0;
    /** 时间过滤-天 */
    public static final int FD_DAY = 1 << 0;
    /** 时间过滤-月 */
    public static final int FD_MONTY = 1 << 1;
    /** 时间过滤-周 */
    public static final int FD_WEEK = 1 << 2;
    
    /** Context 对象 */
    private final Context mContext;
    /** 确认按钮 */
    private final TextView tvConfirm;

    /** 复选框：收款 */
    private CheckBox cb_collect;
    /** 复选框：转账 */
    private CheckBox cb_transfer;
    /**
     * Day, month and week preset buttons; updateCheckDateBtn keeps at most one of them selected
     * and highlighted.
     */
    private final TextView tvDay;
    private final TextView tvMonth;
    private final TextView tvWeek;
    /** 开始日期 */
    private final TextView tvFilterStartDate;
    /** 结束日期 */
    private final TextView tvFilterEndDate;
    /**
     * Display format yyyy/MM/dd, used only for the two date text views.
     */
    private final SimpleDateFormat showSdf;
    /**
     * Storage format yyyyMMdd for transactionStartDate and transactionEndDate and for the values
     * passed in and out; its fixed-width digits let onTimeSelect compare dates as plain numbers.
     */
    private final SimpleDateFormat requestSdf;

    /** 过滤条件窗口关闭操作监听器 */
    private OnFinishListener mOnFinishListener;

    /** 交易类型 */
    private int transactionType;
    /** 交易状态 */
    private int transactionStatus;
    /** 开始日期 */
    private String transactionStartDate;
    /** 结束日期 */
    private String transactionEndDate;
    /** 日期筛选范围标识：天、月、周 */
    private int dateFilter;
    /** 日期选择框类型：起始日期、结束日期 */
    private int selectDateId;
    
    /** 复选框：成功 */
    private CheckBox cb_state_successful;
    /** 复选框：失败 */
    private CheckBox cb_state_failure;
    
    /**
     * type and status are bit masks of the TT_ and TS_ flags (3 means both transfer and collect),
     * startDate and endDate are yyyyMMdd strings, and dateFilter is one FD_ flag or FD_NOTHING.
     */
    public TransactionRecordFilterDialog(Context context, int type, int status, String startDate, String endDate, int dateFilter) {
        super(context, R.style.TransactionRecordFilterDialog);
        
        mContext = context;
        // The content view must be set before the findViewById calls below, which search this
        // layout.
        setContentView(R.layout.dialog_transaction_admin_filter);
        
        // Buttons.
        View tvReset;
        tvConfirm = findViewById(R.id.tv_confirm);
        tvReset = findViewById(R.id.tv_reset);
        tvConfirm.setOnClickListener(this);
        tvReset.setOnClickListener(this);
        
        // Check boxes.
        cb_collect = findViewById(R.id.cb_collect);
        cb_transfer = findViewById(R.id.cb_transfer);
        cb_state_successful = findViewById(R.id.cb_state_successful);
        cb_state_failure = findViewById(R.id.cb_state_failure);
        
        showSdf = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
        requestSdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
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
        
        // 加载参数
        initSelector(type, status, startDate, endDate, dateFilter);
        
        // Listeners are attached after initSelector, so its setChecked calls during construction
        // do not fire onCheckedChanged; the masks were already copied directly. On reset the
        // listeners are attached, and each callback rebuilds the masks from the boxes, which gives
        // the same values.
        cb_collect.setOnCheckedChangeListener(this);
        cb_transfer.setOnCheckedChangeListener(this);
        cb_state_successful.setOnCheckedChangeListener(this);
        cb_state_failure.setOnCheckedChangeListener(this);
        setCanceledOnTouchOutside(true);
        
    }
    
    /**
     * Copies the given values into the dialog state and redraws every control from them, so it
     * serves both initial loading and reset. For example, type 2 checks only the collect box.
     */
    private void initSelector(int type, int status, String startDate, String endDate, int dateFilter) {
        
        transactionType = type;
        transactionStatus = status;
        transactionStartDate = startDate;
        transactionEndDate = endDate;
        this.dateFilter = dateFilter;
        
        // Each set preset bit highlights its button, but updateCheckDateBtn clears the others
        // first, so only the last matching button stays highlighted. FD_NOTHING clears all three.
        if ((dateFilter & TransactionRecordFilterDialog.FD_DAY) == TransactionRecordFilterDialog.FD_DAY) {
            updateCheckDateBtn(tvDay);
        }

        if ((dateFilter & TransactionRecordFilterDialog.FD_MONTY) == TransactionRecordFilterDialog.FD_MONTY) {
            updateCheckDateBtn(tvMonth);
        }

        if ((dateFilter & TransactionRecordFilterDialog.FD_WEEK) == TransactionRecordFilterDialog.FD_WEEK) {
            updateCheckDateBtn(tvWeek);
        }

        if (dateFilter == TransactionRecordFilterDialog.FD_NOTHING) {
            updateCheckDateBtn(null);
        }

        cb_collect.setChecked((type & TransactionRecordFilterDialog.TT_COLLECT) == TransactionRecordFilterDialog.TT_COLLECT);
        cb_transfer.setChecked((type & TransactionRecordFilterDialog.TT_TRANSFER) == TransactionRecordFilterDialog.TT_TRANSFER);
        cb_state_successful.setChecked((status & TransactionRecordFilterDialog.TS_SUCCESS) == TransactionRecordFilterDialog.TS_SUCCESS);
        cb_state_failure.setChecked((status & TransactionRecordFilterDialog.TS_FAILURE) == TransactionRecordFilterDialog.TS_FAILURE);

        // If a string fails to parse, the exception is printed and the views not yet updated keep
        // their text; a bad start date also skips the end date.
        try {
            tvFilterStartDate.setText(showSdf.format(requestSdf.parse(startDate)));
            tvFilterEndDate.setText(showSdf.format(requestSdf.parse(endDate)));
            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public void onClick(View v) {
        Calendar calendar = Calendar.getInstance();
        switch (v.getId()) {
            case R.id.tv_reset:
                // 清除交易类型、清除交易状态，清除日期范围
                initSelector(0, 0, requestSdf.format(calendar.getTime()), requestSdf.format(calendar.getTime()), 0);
                break;
            
            case R.id.tv_confirm:
                // CallBack 确认按钮回调
                if (mOnFinishListener != null) {
                    // The dialog does not dismiss itself here; the listener receives it together
                    // with the current state.
                    mOnFinishListener.onFinished(this, transactionType, transactionStatus, transactionStartDate, transactionEndDate, dateFilter);
                }
                break;
            
            case R.id.tv_day:
                // dateFilter is set before the picker opens because onTimeSelect uses it to decide
                // how to turn the picked date into a range.
                dateFilter = FD_DAY;
                selectDatetime(transactionStartDate);
                break;
            
            case R.id.tv_month:
                dateFilter = FD_MONTY;
                selectMonth(transactionStartDate);
                break;
            
            case R.id.tv_week:
                updateCheckDateBtn(tvWeek);
                dateFilter = FD_WEEK;
                transactionEndDate = requestSdf.format(calendar.getTime());
                tvFilterEndDate.setText(showSdf.format(calendar.getTime()));
                // Going back 6 days from today gives a 7-day range with both ends included.
                calendar.add(Calendar.DATE, -6);
                transactionStartDate = requestSdf.format(calendar.getTime());
                tvFilterStartDate.setText(showSdf.format(calendar.getTime()));
                break;
            
            case R.id.tv_filter_start_date:
                // Choosing a date directly drops any preset, and selectDateId records which end
                // the picked date will replace.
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

    /**
     * Receives the picker result. A day preset turns the date into a one-day range, and a month
     * preset turns it into that month's range. Otherwise the date replaces the end named by
     * selectDateId, after it is checked against the other end.
     */
    @Override
    public void onTimeSelect(Date date, View v) {
        if (dateFilter == FD_DAY) {
            updateCheckDateBtn(tvDay);
            transactionStartDate = requestSdf.format(date);
            tvFilterStartDate.setText(showSdf.format(date));
            transactionEndDate = requestSdf.format(date);
            tvFilterEndDate.setText(showSdf.format(date));
            return;
        }
        if (dateFilter == FD_MONTY) {
            updateCheckDateBtn(tvMonth);
            Calendar calendar = Calendar.getInstance();
            // Only the month number is compared. If it equals the current month, the end is today;
            // otherwise it is the last day of the picked month, such as day 30 for a 30-day month.
            // The start is then day 1 of the month held in the calendar.
            int month = calendar.get(Calendar.MONTH);
            calendar.setTime(date);
            if (month == calendar.get(Calendar.MONTH)) {
                calendar.setTime(new Date());
            } else {
                calendar.set(Calendar.DATE, calendar.getActualMaximum(Calendar.DATE));
            }
            transactionEndDate = requestSdf.format(calendar.getTime());
            tvFilterEndDate.setText(showSdf.format(calendar.getTime()));
            calendar.set(Calendar.DATE, 1);
            transactionStartDate = requestSdf.format(calendar.getTime());
            tvFilterStartDate.setText(showSdf.format(calendar.getTime()));
            return;
        }
        // Free-range case: the preset highlight is cleared before validation.
        updateCheckDateBtn(null);
        dateFilter = FD_NOTHING;

        if (selectDateId == R.id.tv_filter_start_date) {
            // yyyyMMdd strings compare correctly as numbers because year, month and day sit in
            // fixed-width positions, most significant first. When validation fails, an error
            // dialog is shown and the stored date and text stay unchanged.
            if (Long.parseLong(requestSdf.format(date)) > Long.parseLong(transactionEndDate)) {
                // 起始日期不得晚于结束日期
                AndroidUtils.showErrorMsgDialog(mContext, mContext.getString(R.string.TRA1_5_13));
                return;
            }
            transactionStartDate = requestSdf.format(date);
            tvFilterStartDate.setText(showSdf.format(date));
        }

        if (selectDateId == R.id.tv_filter_end_date) {
            if (Long.parseLong(transactionStartDate) > Long.parseLong(requestSdf.format(date))) {
                // 结束日期不得早于起始日期
                AndroidUtils.showErrorMsgDialog(mContext, mContext.getString(R.string.TRA1_5_14));
                return;
            }
            transactionEndDate = requestSdf.format(date);
            tvFilterEndDate.setText(showSdf.format(date));
        }
    }

    /**
     * 选择日期
     *
     * @param value 原始字符串
     */
    public void selectDatetime(String value) {
        // Opens the day picker with the parsed value, a calendar 180 days before now, and now. If
        // value does not parse, the exception is printed and no picker opens.
        try {
            Calendar startCal = Calendar.getInstance();
            startCal.setTime(requestSdf.parse(value));
            Calendar endCal = Calendar.getInstance();
            Calendar endNowCal = Calendar.getInstance();
            endCal.add(Calendar.DAY_OF_MONTH, -180);
            TimePickerDialogUtils.showTimePicker(getContext(), startCal, endCal, endNowCal, this);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 选择年月
     *
     * @param value 原始字符串
     */
    public void selectMonth(String value) {
        // Same arguments as selectDatetime, but the month picker opens; onTimeSelect expands the
        // picked month into a range.
        try {
            Calendar startCal = Calendar.getInstance();
            startCal.setTime(requestSdf.parse(value));
            Calendar endCal = Calendar.getInstance();
            Calendar endNowCal = Calendar.getInstance();
            endCal.add(Calendar.DAY_OF_MONTH, -180);
            TimePickerDialogUtils.showMonthPicker(getContext(), startCal, endCal, endNowCal, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setOnFinishListener(OnFinishListener listener) {
        mOnFinishListener = listener;
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Both masks are rebuilt from all four boxes instead of toggling the changed bit, so the
        // result does not depend on which box fired. With nothing checked both masks are 0, the
        // "all" value.
        int type = TransactionRecordFilterDialog.TT_NOTHING;
        int status = TransactionRecordFilterDialog.TS_NOTHING;

        if (cb_collect.isChecked()) {
            type |= TransactionRecordFilterDialog.TT_COLLECT;
        }

        if (cb_transfer.isChecked()) {
            type |= TransactionRecordFilterDialog.TT_TRANSFER;

        }

        if (cb_state_successful.isChecked()) {
            status |= TransactionRecordFilterDialog.TS_SUCCESS;

        }

        if (cb_state_failure.isChecked()) {
            status |= TransactionRecordFilterDialog.TS_FAILURE;
        }

        this.transactionType = type;
        this.transactionStatus = status;
    }

    @Override
    public void show() {
        // Window attributes are set before super.show(): full screen width, anchored to the
        // bottom.
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = AndroidUtils.getScreenWidth(getContext());
            lp.gravity = Gravity.BOTTOM;
            window.setAttributes(lp);
        }
        super.show();
    }

    /**
     * Resets all three presets to the normal background and unselected state, then selects and
     * highlights view if it is not null. Passing null clears them all.
     */
    public void updateCheckDateBtn(View view) {
        tvDay.setBackground(mContext.getDrawable(R.drawable.bg_cb_trace_filter_selector_normal));
        tvMonth.setBackground(mContext.getDrawable(R.drawable.bg_cb_trace_filter_selector_normal));
        tvWeek.setBackground(mContext.getDrawable(R.drawable.bg_cb_trace_filter_selector_normal));

        tvDay.setSelected(false);
        tvMonth.setSelected(false);
        tvWeek.setSelected(false);
        if (null != view) {
            view.setSelected(true);
            view.setBackground(mContext.getDrawable(R.drawable.bg_cb_trace_filter_selector_checked));
        }
    }
    
    /**
     * 过滤条件窗口关闭时的操作监听器
     */
    public interface OnFinishListener {
        /** 过滤条件窗口关闭操作 */
        void onFinished(Dialog dialog, int type, int status, String startDate, String endDate, int dateFilter);
        
    }
}
