/*
 * Searches transactions by typed text and lists the matching trace rows, or an empty placeholder
 * when there are none. A search starts from the keyboard's search action or from a pull-down
 * refresh, each only when the field holds text. The presenter answers through
 * showTransactionDetail or hideLoading. finishRefreshing closes both the progress indicator and
 * the refresh layout, and also runs before the home button leaves the screen.
 */
package cn.midelor.bocbill.model.transaction.view;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import contract.TransactionPresenter;
import contract.TransactionView;

import butterknife.BindView;

import presentation.TransactionPresenterImpl;

import cn.midelor.bocbill.R;
import cn.midelor.bocbill.model.base.BaseCompatActivity;
import cn.midelor.bocbill.model.base.common.bean.EmptyEnum;
import cn.midelor.bocbill.model.base.common.binder.EmptyViewBinder;
import cn.midelor.bocbill.model.transaction.holder.TransactionTraceBinder;
import cn.midelor.bocbill.model.transaction.module.TransactionEntity;
import cn.midelor.bocbill.model.transaction.module.TransactionTraceEntity;
import cn.midelor.bocbill.support.utils.AndroidUtils;
import cn.midelor.bocbill.support.utils.input.NormalInputFilter;
import cn.midelor.bocbill.support.widget.EditTextWithDel;

import com.drakeet.multitype.MultiTypeAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;

import listener.RefreshListener;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

public class TransactionAdminSearchActivity extends BaseCompatActivity<TransactionView>
    implements TransactionPresenter, RefreshListener {
  @BindView(R.id.srl_refresh)
  SmartRefreshLayout srl_refresh;
  @BindView(R.id.rv_content)
  RecyclerView       rv_content;
  @BindView(R.id.et_search_admin)
  EditTextWithDel    etSearchAdmin;
  private MultiTypeAdapter     adapter;
  /**
   * Adapter's backing list; it holds only trace rows or a single EmptyEnum placeholder.
   */
  private ArrayList<Object>    items = new ArrayList<>();

  @Override protected int getLayoutId() {
    return R.layout.act_admin_transaction_search;
  }

  @Override protected void initPage(Bundle savedInstanceState) {
    configureToolbarLayout(true);
    setTitleText(getString(R.string.SM1_1_2));
    // The keyboard offers a search action, which the listener below turns into a query.
    etSearchAdmin.getEditText().setImeOptions(EditorInfo.IME_ACTION_SEARCH);
    etSearchAdmin.getEditText()
        .setFilters(new InputFilter[] { new NormalInputFilter(901) });
    etSearchAdmin.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
        if (p1 == EditorInfo.IME_ACTION_SEARCH) {
          // The soft keyboard is toggled before the request; an empty field sends nothing.
          AndroidUtils.toggleSoftInput(TransactionAdminSearchActivity.this);
          if (etSearchAdmin.getText().length() > 0) {
            showProgress(true);
            presenter.searchTransaction(etSearchAdmin.getText());
          }
        }
        // Returning false leaves the action unconsumed, so the default handling for it still runs.
        return false;
      }
    });
    AndroidUtils.showKeyboard(this, etSearchAdmin.getEditText());
    srl_refresh.setOnRefreshLoadMoreListener(this);
    srl_refresh.setEnableAutoLoadMore(false);
    // Pull-up is disabled; each search returns one list.
    srl_refresh.setEnableLoadMore(false);
    adapter = new MultiTypeAdapter();
    adapter.register(TransactionTraceEntity.class, new TransactionTraceBinder());
    adapter.register(EmptyEnum.class, new EmptyViewBinder());
    adapter.setItems(items);
    rv_content.setLayoutManager(new LinearLayoutManager(getContext()));
    rv_content.setAdapter(adapter);
  }

  @Override public TransactionView getPresenter() {
    return new TransactionPresenterImpl();
  }

  @Override public void hideLoading() {
    // Unlike the record screen, hideLoading here also resets the list to the placeholder.
    items.clear();
    items.add(EmptyEnum.DefaultEmpty);
    adapter.notifyDataSetChanged();
    finishRefreshing();
  }

  @Override public void showTransactionDetail(TransactionEntity entity, boolean clear) {
    // clear is ignored: each result replaces the whole list.
    items.clear();
    items.addAll(entity.getOutgroup());
    // A search with no matching rows shows the placeholder.
    if (items.size() < 1) {
      items.add(EmptyEnum.DefaultEmpty);
    }
    adapter.notifyDataSetChanged();
    finishRefreshing();
    // No-more-data is reset every time, since load-more is off anyway.
    srl_refresh.setNoMoreData(false);
  }

  @Override public void finishRefreshing() {
    // Also hides the progress indicator shown when a search starts from the keyboard.
    showProgress(false);
    srl_refresh.finishRefresh(0);
    srl_refresh.finishLoadMore(0);
  }

  @Override public void showError(String message) {
    showMessageDialog(this, message);
  }

  @Override public void onRefresh(@NonNull RefreshLayout refreshLayout) {
    // A refresh repeats the current search; with an empty field it just closes the indicators.
    if (etSearchAdmin.getText().length() > 0) {
      presenter.searchTransaction(etSearchAdmin.getText());
    } else {
      finishRefreshing();
    }
  }

  @Override public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
    if (etSearchAdmin.getText().length() > 0) {
      presenter.searchTransaction(etSearchAdmin.getText());
    } else {
      finishRefreshing();
    }
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      // Home closes any open indicators before finishing the activity; other items go to the
      // default handling.
      finishRefreshing();
      finish();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }
}
