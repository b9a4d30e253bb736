/*
 * Searches cashier transactions by the text typed in the search field and lists the matching trace
 * rows, or an empty placeholder. A search starts from the keyboard's search action or from a
 * pull-to-refresh; both call presenter.showError2 with the current text. Results arrive in
 * showCashier, which replaces the whole list, while hideLoading swaps the list for the
 * placeholder. With an empty field, the code clears the list or just stops the indicators instead
 * of querying. Load more is turned off, so each result is a single page.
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

import ui.mvp.contract.PaymentChannelView;
import ui.mvp.contract.CashierPresenter;

import app.presenter.PaymentChannelPresenter;

import butterknife.BindView;

import listener.RefreshListener;

import cn.midelor.bocbill.R;
import cn.midelor.bocbill.model.base.BaseCompatActivity;
import cn.midelor.bocbill.model.base.common.bean.EmptyEnum;
import cn.midelor.bocbill.model.base.common.binder.EmptyViewBinder;
import cn.midelor.bocbill.model.setting.module.PaymentChannelEntity;
import cn.midelor.bocbill.model.transaction.holder.TransactionCashierTraceBinder;
import cn.midelor.bocbill.model.transaction.module.TransactionCashierEntity;
import cn.midelor.bocbill.model.transaction.module.TransactionCashierTraceEntity;
import cn.midelor.bocbill.support.utils.AndroidUtils;
import cn.midelor.bocbill.support.utils.input.NormalInputFilter;
import cn.midelor.bocbill.support.widget.EditTextWithDel;

import com.drakeet.multitype.MultiTypeAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

public class TransactionCashierSearchActivity
        extends BaseCompatActivity<PaymentChannelView>
        implements CashierPresenter, RefreshListener {

    @BindView(R.id.et_search_cashier)
    EditTextWithDel etSearchCashier;
    @BindView(R.id.srl_refresh)
    SmartRefreshLayout srl_refresh;
    @BindView(R.id.rv_content)
    RecyclerView rv_content;

    private ArrayList items = new ArrayList<>();
    private MultiTypeAdapter adapter;

    @Override
    public PaymentChannelView getPresenter() {
        return new PaymentChannelPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_cashier_transaction_search;
    }

    /**
     * The toolbar back arrow stops any refresh indicator and progress before closing.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finishLoading();
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void initPage(Bundle savedInstanceState) {
        configureToolbarLayout(true);
        setTitleText(getString(R.string.CT2101_1_2));

        // The soft keyboard's search key triggers the query; input is limited by NormalInputFilter
        // with argument 901.
        etSearchCashier.getEditText().setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        etSearchCashier.getEditText().setFilters(new InputFilter[]{new NormalInputFilter(901)});
        etSearchCashier.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Hides the keyboard, then queries if there is text. With an empty field it
                // empties the adapter's list and redraws instead.
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    AndroidUtils.toggleSoftInput(TransactionCashierSearchActivity.this);
                    if (etSearchCashier.getText().length() > 0) {
                        showProgress(true);
                        presenter.showError2(etSearchCashier.getText());
                    } else {
                        if (adapter != null) {
                            if (adapter.getItems() != null) {
                                adapter.getItems().clear();
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }
                }

                // Returns false so the editor's default action handling still runs.
                return false;
            }
        });

        // The keyboard opens on entry so the user can type at once.
        AndroidUtils.showKeyboard(this, etSearchCashier.getEditText());

        srl_refresh.setOnRefreshLoadMoreListener(this);
        // Load more is off both as auto load and as pull-up, so results are never paged here.
        srl_refresh.setEnableAutoLoadMore(false);
        srl_refresh.setEnableLoadMore(false);

        adapter = new MultiTypeAdapter();
        adapter.register(TransactionCashierTraceEntity.class, new TransactionCashierTraceBinder());
        adapter.register(EmptyEnum.class, new EmptyViewBinder());
        // Unlike the record screen there is no header binder; only trace rows and the placeholder
        // can appear.
        adapter.setItems(items);

        rv_content.setLayoutManager(new LinearLayoutManager(getContext()));
        rv_content.setAdapter(adapter);
    }

    @Override
    public void finishLoading() {
        showProgress(false);
        srl_refresh.finishRefresh(0);
        srl_refresh.finishLoadMore(0);
    }

    @Override
    public void hideLoading() {
        // Drops any earlier results and shows only the placeholder.
        items.clear();

        items.add(EmptyEnum.DefaultEmpty);

        adapter.notifyDataSetChanged();

        finishLoading();
    }

    @Override
    public void showChannel(PaymentChannelEntity entity) {

    }

    @Override
    public void showAlert(String t, String m) {

    }

    @Override
    public void showCashier(TransactionCashierEntity cashierEntity, boolean reload) {
        // Always replaces the list, whatever reload says, since there is no paging here.
        items.clear();
        List<TransactionCashierTraceEntity> outgroup = cashierEntity.getOutgroup();
        items.addAll(outgroup);
        // An empty outgroup leaves the list empty, so the placeholder is added.
        if (items.size() < 1) {
            items.add(EmptyEnum.DefaultEmpty);
        }

        adapter.notifyDataSetChanged();
        finishLoading();

        // Clears any no-more-data state on the footer.
        srl_refresh.setNoMoreData(false);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Pull-down repeats the search with the current text; with no text it just stops the
        // indicator.
        if (etSearchCashier.getText().length() > 0) {
            presenter.showError2(etSearchCashier.getText());
        } else {
            finishLoading();
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Same as onRefresh, so a load-more would repeat the search rather than fetch another
        // page.
        if (etSearchCashier.getText().length() > 0) {
            presenter.showError2(etSearchCashier.getText());
        } else {
            finishLoading();
        }
    }
}
