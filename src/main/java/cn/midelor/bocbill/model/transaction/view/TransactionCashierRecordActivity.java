/*
 * Shows a cashier's transaction records for one day or a date range in one list: a header entry,
 * then trace rows or an empty placeholder. Each query goes through the presenter's
 * showPaymentDetails. It uses start and end stamps built from startDate and endDate, plus the
 * channel, type and status filters. Results come back through showCashier, which either rebuilds
 * the list or extends it. Pull-to-refresh, the date picker and the filter dialog all change the
 * shared filter fields before querying. Filter and date taps are ignored while a refresh or
 * load-more runs, and the filter dialog opens only from showChannel, which supplies the payment
 * channel entity it needs.
 */
package cn.midelor.bocbill.model.transaction.view;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ui.mvp.contract.PaymentChannelView;
import ui.mvp.contract.CashierPresenter;

import app.picker.OnTimeSelectListener;
import app.presenter.PaymentChannelPresenter;

import butterknife.BindView;
import butterknife.OnClick;

import listener.RefreshListener;

import cn.midelor.bocbill.R;
import cn.midelor.bocbill.model.base.BaseCompatActivity;
import cn.midelor.bocbill.model.base.common.bean.EmptyEnum;
import cn.midelor.bocbill.model.base.common.binder.EmptyViewBinder;
import cn.midelor.bocbill.model.setting.module.PaymentChannelEntity;
import cn.midelor.bocbill.model.transaction.holder.TransactionCashierHeaderBinder;
import cn.midelor.bocbill.model.transaction.holder.TransactionCashierTraceBinder;
import cn.midelor.bocbill.model.transaction.module.TransactionCashierEntity;
import cn.midelor.bocbill.model.transaction.module.TransactionCashierTraceEntity;
import cn.midelor.bocbill.support.dialog.TransactionCashierRecordFilterDialog;
import cn.midelor.bocbill.support.utils.ActivitySkipUtil;
import cn.midelor.bocbill.support.utils.AndroidUtils;
import cn.midelor.bocbill.support.utils.TimePickerDialogUtils;

import com.drakeet.multitype.MultiTypeAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

/**
 * Serves both as the view the presenter calls back (showCashier, showChannel, showAlert,
 * hideLoading, finishLoading) and as the refresh and time-picker listener.
 */
public class TransactionCashierRecordActivity
        extends BaseCompatActivity<PaymentChannelView>
        implements CashierPresenter, RefreshListener, OnTimeSelectListener {

    @BindView(R.id.iv_filter)
    View iv_filter;
    @BindView(R.id.srl_refresh)
    SmartRefreshLayout smartRefreshLayout;
    @BindView(R.id.rv_content)
    RecyclerView rv_content;
    @BindView(R.id.tv_datetime)
    TextView tv_datetime;

    /**
     * List shared with the adapter: index 0 is the header entity, and the rest are trace rows or a
     * single EmptyEnum placeholder.
     */
    private ArrayList items = new ArrayList<>();
    /**
     * Latest response; onLoadMore reads its nextTstmp as the paging cursor, so it starts as an
     * empty entity rather than null.
     */
    private TransactionCashierEntity cashierEntity;
    private MultiTypeAdapter adapter;

    /**
     * Query dates in yyyyMMdd form, as written by queryFormat; equal values mean a single day.
     */
    private String startDate;
    private String endDate;

    /**
     * Day last picked in the time picker, used as the picker's fallback when startDate can't be
     * parsed.
     */
    private Date selectedDate;
    private SimpleDateFormat displayFormat;
    private SimpleDateFormat queryFormat;

    // 过滤器
    private PaymentChannelEntity paymentChannel;
    private int transactionType = 0; // all
    private int statusFlags = 0; // all
    private int channelFlags = 0; // 1: ALP, 2: WXP, 4: UPI, 8: FPS/EMV
    /**
     * Range choice of the filter dialog; it is only stored and handed back to the dialog, and it
     * is reset to 0 when a single day is picked.
     */
    private int rangeType = 0; // 时间范围选择

    public TransactionCashierRecordActivity() {
        selectedDate = new Date();
        cashierEntity = new TransactionCashierEntity();
    }

    /**
     * autoRefresh plays the refresh animation and fires onRefresh, which sends the query.
     * finishRefresh(10 * 1000) closes the indicator after ten seconds if it is still open, while
     * finishLoading closes it at once when a reply arrives.
     */
    private void startRefresh() {
        smartRefreshLayout.autoRefresh();
        smartRefreshLayout.finishRefresh(10 * 1000);
    }

    /**
     * Joins the codes of each set bit with commas, then drops the trailing comma; bit 8 adds two
     * codes. Example: flags 9 (1 | 8) gives "ALP,FPS,EMV". With no bits set it returns null, so
     * the query has no channel filter.
     */
    private String buildChannelFilter() {
        StringBuilder channels = new StringBuilder();
        channels.append((channelFlags & 0x0001) == 0x0001 ? "ALP," : "");
        channels.append((channelFlags & 0x0002) == 0x0002 ? "WXP," : "");
        channels.append((channelFlags & 0x0004) == 0x0004 ? "UPI," : "");
        channels.append((channelFlags & 0x0008) == 0x0008 ? "FPS,EMV," : "");

        return channels.toString().length() > 0
                ? channels.toString().substring(0, channels.toString().length() - 1)
                : null;
    }

    /**
     * Maps statusFlags bits to status codes: bit 1 gives "1", bit 2 gives "0", bit 4 gives "2".
     * Example: flags 5 gives "1,2"; zero returns null.
     */
    private String buildStatusFilter() {
        StringBuilder statuses = new StringBuilder();
        statuses.append((statusFlags & 0x0001) == 0x0001 ? "1," : "");
        statuses.append((statusFlags & 0x0002) == 0x0002 ? "0," : "");
        statuses.append((statusFlags & 0x0004) == 0x0004 ? "2," : "");

        return statuses.toString().length() > 0
                ? statuses.toString().substring(0, statuses.toString().length() - 1)
                : null;
    }


    /**
     * Swaps the dialog's type index for the request code: 1 sends "2", 2 sends "1", and any other
     * value, including the default 0, sends null.
     */
    private String getTypeCode() {
        if (1 == transactionType) {
            return "2";
        } else if (2 == transactionType) {
            return "1";
        } else {
            return null;
        }
    }

    /**
     * True while a refresh or load-more is in progress; used to ignore filter and date taps during
     * a request.
     */
    private boolean isLoading() {
        RefreshState state = smartRefreshLayout.getState();
        return state == RefreshState.Refreshing || state == RefreshState.Loading;
    }


    /**
     * Needs paymentChannel already set, so it is reached through showChannel. The dialog starts
     * from the current filter fields and writes its result back into them.
     */
    private void showFilterDialog() {

        if(getContext() == null){
            return;
        }

        TransactionCashierRecordFilterDialog dialog = new TransactionCashierRecordFilterDialog(
                getContext(),
                transactionType,
                statusFlags,
                channelFlags,
                startDate,
                endDate,
                rangeType,
                paymentChannel);

        // On confirm, copies every returned value into the fields, updates the date label, closes
        // the dialog and queries right away, without going through startRefresh.
        dialog.setOnFinishListener(new TransactionCashierRecordFilterDialog.OnFinishListener() {
            @Override
            public void onFinished(Dialog f, int transType, int statFlags, int chFlags, String stDate, String edDate, int type) {
                // 交易类型
                transactionType = transType;
                // 交易状态
                statusFlags = statFlags;
                // 支付方式 001: 支付宝 002: 微信 004: UPI
                channelFlags = chFlags;
                // 时间
                startDate = stDate;
                endDate = edDate;

                // 时间范围
                rangeType = type;

                // Dates arrive as yyyyMMdd and are reformatted to yyyy-MM-dd for the label. A
                // range shows as "start - end", and a single date shows when both match. A parse
                // failure only prints the trace and leaves the old label; the query below still
                // runs.
                try {
                    if (!startDate.equals(endDate)) {
                        String startValue = displayFormat.format(queryFormat.parse(startDate));
                        String endValue = displayFormat.format(queryFormat.parse(endDate));
                        tv_datetime.setText(startValue + " - " + endValue);
                    } else {
                        String startValue = displayFormat.format(queryFormat.parse(startDate));
                        tv_datetime.setText(startValue);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                f.dismiss();

                // Appending 000000 and 235959 turns each yyyyMMdd date into a yyyyMMddHHmmss
                // stamp, so the range covers the whole first and last day.
                String startDay = startDate + "000000";
                String endDay = endDate + "235959";
                // Passes an empty string in the cursor position that onLoadMore fills with
                // nextTstmp.
                presenter.showPaymentDetails(startDay, endDay, buildChannelFilter(), getTypeCode(), "", buildStatusFilter());
            }
        });
        dialog.show();
    }

    @Override
    public PaymentChannelView getPresenter() {
        return new PaymentChannelPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_transaction_record_layout;
    }

    @Override
    protected void initPage(Bundle savedInstanceState) {
        configureToolbarLayout(true);

        setTitleText(getIntent().getStringExtra("extra_data"));
        setRightButtonText(getString(R.string.TRA1_1_2));
        setRightButtonEnabled(true);
        setRightButtonTextColor(ContextCompat.getColor(activityContext, R.color.white));
        setRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivitySkipUtil.startAnotherActivity(TransactionCashierRecordActivity.this, TransactionCashierSearchActivity.class);
            }
        });

        // displayFormat drives the tv_datetime label; queryFormat writes the dates sent to the
        // presenter and parses them back. Both must exist before the filter dialog or time picker
        // runs.
        displayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        queryFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());

        tv_datetime.setText(displayFormat.format(selectedDate));

        smartRefreshLayout.setOnRefreshLoadMoreListener(this);

        // Header first, then the placeholder, so the page shows an empty state until showCashier
        // fills it.
        items.add(cashierEntity);
        items.add(EmptyEnum.DefaultEmpty);

        // Each item class needs its own binder here; an item of an unregistered class can't be
        // displayed.
        adapter = new MultiTypeAdapter();
        adapter.register(TransactionCashierTraceEntity.class, new TransactionCashierTraceBinder());
        adapter.register(TransactionCashierEntity.class, new TransactionCashierHeaderBinder());
        adapter.register(EmptyEnum.class, new EmptyViewBinder());

        adapter.setItems(items);

        rv_content.setLayoutManager(new LinearLayoutManager(getContext()));
        rv_content.setAdapter(adapter);

        // Both dates are set to today, so the first query covers today only.
        startDate = queryFormat.format(new Date());
        endDate = queryFormat.format(new Date());

        // Load more runs only on an explicit pull-up, not when the list reaches its end.
        smartRefreshLayout.setEnableAutoLoadMore(false);

        // Comes after the listener and dates are set, since it triggers onRefresh.
        startRefresh();
    }

    @Override
    public void hideLoading() {
        // Only stops the indicators; the current list stays as it is.
        finishLoading();
    }

    @Override
    public void showChannel(PaymentChannelEntity entity) {
        // Stores the channel the filter dialog needs, then opens the dialog.
        paymentChannel = entity;
        showFilterDialog();
    }

    @Override
    public void showAlert(String t, String m) {
        // Only the message is shown; the title argument is not used.
        AndroidUtils.showErrorMsgDialog(this, m);
    }

    @Override
    public void showCashier(TransactionCashierEntity e, boolean reload) {
        // Kept as the latest response so the next onLoadMore sends its nextTstmp.
        cashierEntity = e;

        // With reload, the list restarts from the new header. Otherwise the new traces are
        // appended after the existing items, which is how load-more pages add up.
        if (reload) {
            items.clear();
            items.add(e);
        }

        List<TransactionCashierTraceEntity> list = e.getOutgroup();
        items.addAll(list);
        // A size of 1 means only the header is present, so the placeholder is added to show the
        // empty state.
        if (items.size() <= 1) {
            items.add(EmptyEnum.DefaultEmpty);
        }

        adapter.notifyDataSetChanged();

        finishLoading();

        // Clears any no-more-data state so pull-up can request the next page.
        smartRefreshLayout.setNoMoreData(false);
    }

    @Override
    public void finishLoading() {
        // Delay 0 closes both indicators at once, ahead of the ten-second close scheduled by
        // startRefresh.
        smartRefreshLayout.finishRefresh(0);
        smartRefreshLayout.finishLoadMore(0);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Builds the same query as the filter dialog, with an empty cursor.
        String startDay = startDate + "000000";
        String endDay = endDate + "235959";
        presenter.showPaymentDetails(startDay, endDay, buildChannelFilter(), getTypeCode(), "", buildStatusFilter());
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Same filters as onRefresh, plus the previous response's nextTstmp as the cursor.
        presenter.showPaymentDetails(startDate + "000000", endDate + "235959", buildChannelFilter(), getTypeCode(),
                cashierEntity.nextTstmp, buildStatusFilter());
    }

    @OnClick(R.id.iv_filter)
    public void filterTransactionRecord() {
        // Ignored while a request runs; the filter dialog itself opens later, from showChannel.
        if (isLoading()) {
            return;
        }

        presenter.showSuccess();
    }

    @OnClick({R.id.tv_datetime, R.id.iv_datetime})
    public void selectDatetime() {

        if (this.isLoading()) {
            return;
        }

        // The picker opens on startDate. If startDate is null it stays on today, and if parsing
        // fails it falls back to selectedDate.
        Calendar reset = Calendar.getInstance();
        try {
            if (startDate != null) {
                reset.setTime(queryFormat.parse(startDate));
            }
        } catch (Exception e) {
            reset.setTime(selectedDate);
        }
        // Selectable days run from 90 days ago up to now.
        Calendar maxDate = Calendar.getInstance();
        Calendar minDate = Calendar.getInstance();
        minDate.add(Calendar.DAY_OF_MONTH, -90);
        TimePickerDialogUtils.showTimePicker(getContext(), reset, minDate, maxDate, this);
    }

    @Override
    public void onTimeSelect(Date date, View v) {
        // A picked day replaces any range: both dates become that day and rangeType returns to 0
        // before reloading.
        selectedDate = date;
        rangeType = 0;
        startDate = queryFormat.format(date);
        endDate = queryFormat.format(date);

        tv_datetime.setText(displayFormat.format(date));
        startRefresh();
    }
}
