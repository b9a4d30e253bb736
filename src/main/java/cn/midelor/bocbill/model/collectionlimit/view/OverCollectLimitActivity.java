/*
 * Lets the user pick a new over-limit collection reminder threshold from the quota list passed in
 * by the caller: type 1001 is for a single day and type 1002 for a single month. The list rows
 * report selections to the activity, which remembers the position and shows the save button only
 * for a new item. Save sends "DAY" or "MONTH" with the chosen quota key through
 * presenter.showLimitError. Results go back to the caller under result code 5002: showStoreList
 * returns the fresh store list with a success flag, while back and the navigation button return
 * only resultSuccess.
 */
package cn.midelor.bocbill.model.collectionlimit.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.midelor.bocbill.R;
import cn.midelor.bocbill.model.base.BaseCompatActivity;
import cn.midelor.bocbill.model.base.ConfirmCallback;
import cn.midelor.bocbill.model.collectionlimit.adapter.OverCollectLimitAdapter;
import cn.midelor.bocbill.model.collectionlimit.entity.StoreListAndRemindStatusEntity;
import cn.midelor.bocbill.model.collectionlimit.entity.StoreTransferLimitEntity;
import cn.midelor.bocbill.support.dialog.OnOnlySingleClickListener;

import storelimitimpl.CollectionLimitPresenterImpl;
import cyvitec.CyviTecPresenter;
import cyvitec.CyviTecView;

import java.util.List;

// 单日/单月 超额收款提醒设置
public class OverCollectLimitActivity extends BaseCompatActivity<CyviTecPresenter>
    implements CyviTecView {

    @BindView(R.id.id_remind_list_recycler_view)
    RecyclerView recyclerView;

    /**
     * Quota choices from the caller; list rows are indexed like this list.
     */
    List<StoreListAndRemindStatusEntity.RemindQuotaList> remindQuotaList = null;

    /**
     * Row type from the caller: 1001 for day, 1002 for month, 0 if the extra is missing, and -1
     * until the extras are read.
     */
    private int limitType = -1;

    /**
     * Position of the last tapped row; the save button becomes visible only after
     * onNewItemSelected sets it.
     */
    private int selectedPosition = 100;

    /**
     * Status reported back to the caller: true at start and when hideRemindDialog runs, false
     * after a load or transfer error.
     */
    private boolean resultSuccess;

    private void readIntentExtras()
    {
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null)
        {
            limitType = intent.getIntExtra("OVER_LIMIT_TYPE", 0);
            // The caller puts the quota list in as a Serializable, so it is cast back to the list
            // type here.
            remindQuotaList = (List<StoreListAndRemindStatusEntity.RemindQuotaList>)intent.getSerializableExtra("REMIND_QUOTA_LIST");
            if (limitType == 1001)
            {
                intent.getStringExtra("OVER_LIMIT_TYPE_DAY");
            }
            else if (limitType == 1002)
            {
                intent.getStringExtra("OVER_LIMIT_TYPE_MONTH");
            }
        }
    }

    private void setupRecyclerView()
    {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        OverCollectLimitAdapter adapter = new OverCollectLimitAdapter(remindQuotaList, limitType);
        adapter.setListener(new OverCollectLimitAdapter.OverCollectLimitListener()
        {
            // Both handlers mark the tapped row selected and every other row unselected, one
            // notifyItemChanged per row; they differ only in hiding or showing the save button.
            @Override
            public void onOriginalItemSelected(int position)
            {
                selectedPosition = position;
                setRightButtonVisible(false);
                adapter.notifyItemChanged(position, true);
                for (int i = 0; i < remindQuotaList.size(); i++)
                {
                    if (i != position)
                    {
                        adapter.notifyItemChanged(i, false);
                    }
                }
            }

            @Override
            public void onNewItemSelected(int position)
            {
                selectedPosition = position;
                setRightButtonVisible(true);
                adapter.notifyItemChanged(position, true);
                for (int i = 0; i < remindQuotaList.size(); i++)
                {
                    if (i != position)
                    {
                        adapter.notifyItemChanged(i, false);
                    }
                }
            }
        });
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void showStoreList(StoreListAndRemindStatusEntity storeListResultEntity)
    {
        resultSuccess = true;
        Intent intent = new Intent();
        intent.putExtra("STORE_LIST_RESULT_RESPONSE", storeListResultEntity);
        intent.putExtra("OVER_LIMIT_RESULT_STATUS", resultSuccess);
        setResult(5002, intent);
        finish();
    }

    @Override
    public void showStoreListError(String code, String message) {
        resultSuccess = false;
        showErrorDialog(message, new ConfirmCallback()
        {
            @Override
            public void onConfirm() {

            }
        });
    }

    @Override
    public void showRemindError(String code, String message) {

    }

    @Override
    public void showTransferError(String code, String message)
    {
        resultSuccess = false;
        showErrorDialog(message, new ConfirmCallback()
        {
            @Override
            public void onConfirm()
            {

            }
        });
    }

    @Override
    public void showTransferLimit(StoreTransferLimitEntity storeTransferLimitEntity)
    {

    }

    @Override
    public CyviTecPresenter getPresenter() {
        return new CollectionLimitPresenterImpl();
    }

    private void setupToolbar()
    {
        configureToolbarLayout(true);
        setTitleRes(R.string.CLB2103_1_13);
        setRightButtonEnabled(true);
        setRightButtonText(getString(R.string.CLB2103_2_2));
        setRightButtonTextColor(getColor(R.color.app_white));
        setRightButtonClickListener(new OnOnlySingleClickListener()
        {
            @Override
            public void onSingleClick(View view)
            {
                // A type other than 1001 or 1002 leaves the key null.
                String limitKey = null;
                if (limitType == 1001)
                {
                    limitKey = "DAY";
                }
                else if (limitType == 1002)
                {
                    limitKey = "MONTH";
                }
                // Uses the quota key at the last selected position.
                presenter.showLimitError(limitKey, remindQuotaList.get(selectedPosition).getQuotaKey());
            }
        });
        // Hidden until a new item is selected.
        setRightButtonVisible(false);

        // Leaving through the navigation button returns the status without a store list, so on a
        // true status the caller keeps its current data.
        getToolbar().setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent();
                intent.putExtra("OVER_LIMIT_RESULT_STATUS", resultSuccess);
                setResult(5002, intent);
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            Intent intent = new Intent();
            intent.putExtra("OVER_LIMIT_RESULT_STATUS", resultSuccess);
            setResult(5002, intent);
            finish();
        }
        // Every key event is consumed, not only back.
        return true;
    }

    @Override
    public void hideRemindDialog() {
        // Marks success, then reloads the store list; showStoreList is where that list is handed
        // back to the caller and the screen closed.
        resultSuccess = true;
        presenter.clearStoreList();
    }

    @Override
    protected void initPage(Bundle savedInstanceState) {
        // Starts as success so leaving without saving does not make the caller reset its rows.
        resultSuccess = true;
        setupToolbar();
        // Extras must be read before the recycler is set up, because the adapter is built from the
        // quota list and type; the toolbar listener reads them only when clicked.
        readIntentExtras();
        setupRecyclerView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_over_collect_limit;
    }

}
