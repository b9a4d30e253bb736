/*
 * Shows a paged list of transaction records for a date range: a header entity, then its trace
 * rows, then an empty placeholder when there are no rows. The date picker and the filter dialog
 * both update the shared query state (type mask, status filter, start and end dates) and then ask
 * the presenter for the first page. Pull-down refresh does the same. Pull-up passes the last
 * response's next timestamp as a cursor. Results come back through showTransactionDetail, which
 * rebuilds or extends the adapter list and tells the refresh layout whether more pages exist.
 */
package cn.midelor.bocbill.model.transaction.view;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import contract.TransactionPresenter;
import ui.mvp.contract.TransactionView;

import butterknife.BindView;
import butterknife.OnClick;

import presentation.TransactionPresenterImpl;

import cn.midelor.bocbill.R;
import cn.midelor.bocbill.model.base.BaseCompatActivity;
import cn.midelor.bocbill.model.base.common.bean.EmptyEnum;
import cn.midelor.bocbill.model.base.common.binder.EmptyViewBinder;
import cn.midelor.bocbill.model.transaction.holder.TransactionHeaderBinder;
import cn.midelor.bocbill.model.transaction.holder.TransactionTraceBinder;
import cn.midelor.bocbill.model.transaction.module.TransactionEntity;
import cn.midelor.bocbill.model.transaction.module.TransactionTraceEntity;
import cn.midelor.bocbill.support.dialog.TransactionRecordFilterDialog;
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

import app.picker.OnTimeSelectListener;
import listener.RefreshListener;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

public class TransactionAdminRecordActivity extends BaseCompatActivity<TransactionView>
    implements TransactionPresenter, RefreshListener, OnTimeSelectListener {
  @BindView(R.id.iv_filter)
  View               iv_filter;
  @BindView(R.id.rv_content)
  RecyclerView       rv_content;
  @BindView(R.id.tv_datetime)
  TextView           tv_datetime;
  @BindView(R.id.srl_refresh)
  SmartRefreshLayout srl_refresh;
  private MultiTypeAdapter     adapter;
  /**
   * Backing list shared with the adapter; item 0 is the TransactionEntity header, and an EmptyEnum
   * placeholder is appended when no trace rows follow it.
   */
  private ArrayList<Object>    items      = new ArrayList<>();
  /**
   * Opening selection for the date picker; only onTimeSelect changes it.
   */
  private Date                 selectDate = new Date();
  private int sortType      = 0;
  /**
   * Status choice from the filter dialog, turned into a request code by getStatusCode.
   */
  private int statusFilter  = 0;
  /**
   * Bit flags from the filter dialog; buildTypeFilter turns them into type codes.
   */
  private int typeMask      = 0;
  /**
   * Query range in yyyyMMdd form, as produced by apiDateFormat, and sent with every request.
   */
  private String               startDate;
  private String               endDate;
  /**
   * dateFormat renders yyyy-MM-dd for the label and apiDateFormat is the yyyyMMdd request form;
   * both are created in initPage, so they are null before it runs.
   */
  private SimpleDateFormat     dateFormat, apiDateFormat;
  /**
   * Latest response: its nextTstmp is the paging cursor for onLoadMore and its isEnd flag drives
   * the no-more-data state.
   */
  private TransactionEntity    lastEntity = new TransactionEntity();

  @OnClick({ R.id.iv_datetime, R.id.tv_datetime }) public void selectDatetime() {
    // Ignored while the layout is refreshing or loading more, so the query is not changed under a
    // pending request.
    if (isRefreshing()) {
      return;
    }
    Calendar selectedDate = Calendar.getInstance();
    selectedDate.setTime(selectDate);
    Calendar endDate = Calendar.getInstance();
    Calendar startDate = Calendar.getInstance();
    // The picker allows dates from 180 days before now up to now, and opens on the last chosen
    // date.
    startDate.add(Calendar.DATE, -180);
    TimePickerDialogUtils.showTimePicker(getContext(), selectedDate, startDate, endDate, this);
  }

  @OnClick(R.id.iv_filter) public void filterTransactionRecord() {

    if (isRefreshing()) {
      return;
    }
    TransactionRecordFilterDialog dialog = new TransactionRecordFilterDialog(getContext(),
        typeMask, statusFilter,
        startDate, endDate, sortType);
    dialog.setOnFinishListener(new TransactionRecordFilterDialog.OnFinishListener() {
      @Override public void onFinished(Dialog dialog, int typeMask, int statusFilter,
                                       String startDate, String endDate, int sortType) {
        // All five dialog values are copied back first, so later refreshes and pages use them too.
        TransactionAdminRecordActivity.this.statusFilter = statusFilter;
        TransactionAdminRecordActivity.this.typeMask = typeMask;
        TransactionAdminRecordActivity.this.startDate = startDate;
        TransactionAdminRecordActivity.this.endDate = endDate;
        TransactionAdminRecordActivity.this.sortType = sortType;
        try {
          // Equal start and end show one date; otherwise both are shown joined by " - ", each
          // parsed from yyyyMMdd and shown as yyyy-MM-dd.
          if (!TransactionAdminRecordActivity.this.startDate.equals(
              TransactionAdminRecordActivity.this.endDate)) {
            tv_datetime.setText(dateFormat.format(apiDateFormat.parse(
                TransactionAdminRecordActivity.this.startDate))
                + " - " + dateFormat.format(apiDateFormat.parse(
                TransactionAdminRecordActivity.this.endDate)));
          } else {
            tv_datetime.setText(dateFormat.format(
                apiDateFormat.parse(TransactionAdminRecordActivity.this.startDate)));
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
        dialog.dismiss();
        // Requests the first page (empty timestamp) directly, not through reloadData.
        presenter.showTransaction(getStatusCode(), buildTypeFilter(),
            startDate, endDate, "");
      }
    });
    dialog.show();
  }

  private void reloadData() {
    // autoRefresh puts the layout into the refreshing state, which calls onRefresh and so the
    // presenter.
    srl_refresh.autoRefresh();
    // Schedules the refresh to close after 10000 ms even if no response arrives; finishRefreshing
    // closes it sooner.
    srl_refresh.finishRefresh(10000);
  }

  private boolean isRefreshing() {
    RefreshState state = srl_refresh.getState();
    return state == RefreshState.Refreshing || state == RefreshState.Loading;
  }

  // Comma-separated type codes for the set mask bits, or null when none is set.
  private String buildTypeFilter() {
    StringBuilder builder = new StringBuilder();
    builder.append((typeMask & 0x1) == 0x1 ? "1," : "");
    builder.append((typeMask & 0x2) == 0x2 ? "0," : "");
    // Drops the trailing comma: mask 3 gives "1,0", mask 2 gives "0", and mask 0 gives null.
    return builder.toString().length() > 0 ? builder.toString().substring(0, builder.toString().length() - 1) : null;
  }

  private String getStatusCode() {
    // Status choice 1 sends "2", choice 2 sends "1", and any other value sends "0".
    return statusFilter == 1 ? "2" : statusFilter == 2 ? "1" : "0";
  }

  @Override protected int getLayoutId() {
    return R.layout.act_transaction_record_layout;
  }

  @Override public TransactionView getPresenter() {
    return new TransactionPresenterImpl();
  }

  @Override protected void initPage(Bundle savedInstanceState) {
    configureToolbarLayout(true);
    // The title comes from the launching intent's "extra_data" string.
    setTitleText(getIntent().getStringExtra("extra_data"));
    setRightButtonEnabled(false);
    dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    apiDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
    tv_datetime.setText(dateFormat.format(selectDate));
    srl_refresh.setOnRefreshLoadMoreListener(this);
    // Until the first response, the list shows an empty header entity followed by the placeholder.
    items.add(lastEntity);
    items.add(EmptyEnum.DefaultEmpty);
    adapter = new MultiTypeAdapter();
    adapter.register(TransactionTraceEntity.class, new TransactionTraceBinder());
    adapter.register(TransactionEntity.class, new TransactionHeaderBinder());
    adapter.register(EmptyEnum.class, new EmptyViewBinder());

    adapter.setItems(items);
    // The query starts as today only, which matches the label set above.
    startDate = apiDateFormat.format(new Date());
    endDate = apiDateFormat.format(new Date());
    rv_content.setLayoutManager(new LinearLayoutManager(getContext()));
    rv_content.setAdapter(adapter);
    // With auto load-more off, further pages load only on an explicit pull-up.
    srl_refresh.setEnableAutoLoadMore(false);
    reloadData();
  }

  @Override public void hideLoading() {
    finishRefreshing();
  }

  @Override public void showTransactionDetail(TransactionEntity entity, boolean clear) {
    // Stored first so that the next onLoadMore uses this response's cursor.
    lastEntity = entity;
    // clear replaces the list with this entity as the header; otherwise its trace rows are
    // appended after the pages already shown.
    if (clear) {
      items.clear();
      items.add(entity);
    }
    List<TransactionTraceEntity> outgroups = entity.getOutgroup();
    items.addAll(outgroups);
    // Only the header present means there are no rows, so the placeholder is added.
    if (items.size() <= 1) {
      items.add(EmptyEnum.DefaultEmpty);
    }
    adapter.notifyDataSetChanged();
    finishRefreshing();
    // Once the entity reports its end, pull-up stops offering more pages.
    srl_refresh.setNoMoreData(lastEntity.isEnd());
  }

  @Override public void finishRefreshing() {
    // A zero delay closes both indicators at once, ahead of the delayed close set by reloadData.
    srl_refresh.finishRefresh(0);
    srl_refresh.finishLoadMore(0);
  }

  @Override public void showError(String message) {
    showMessageDialog(this, message);
  }

  @Override public void onRefresh(@NonNull RefreshLayout refreshLayout) {
    // An empty timestamp asks for the first page.
    presenter.showTransaction(getStatusCode(), buildTypeFilter(), startDate, endDate, "");
  }

  @Override public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
    // The previous response's nextTstmp continues from where that page ended.
    presenter.showTransaction(getStatusCode(), buildTypeFilter(), startDate, endDate,
        lastEntity.nextTstmp);
  }

  @Override public void onTimeSelect(Date date, View v) {
    selectDate = date;
    // A picked date narrows the range to that one day and resets the sort choice, while the type
    // and status filters stay as they were.
    sortType = 0;
    startDate = apiDateFormat.format(date);
    endDate = apiDateFormat.format(date);
    tv_datetime.setText(dateFormat.format(date));
    reloadData();
  }
}
