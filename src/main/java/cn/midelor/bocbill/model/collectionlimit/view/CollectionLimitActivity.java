/*
 * Shows collection limit settings for the user's stores in one RecyclerView. Its rows are
 * addressed by type code through CollectionLimitAdapter.getPositionByType and updated in place
 * with notifyItemChanged payloads. showStoreList stores the store list with its reminder settings
 * and redraws every row. It then settles the selected store and calls presenter.showLimitMessage
 * for it, while showTransferLimit pushes transfer limits into the limit rows. Row taps either call
 * the presenter directly or open StoreListActivity (request 2002) or OverCollectLimitActivity
 * (request 2001), whose answers return through onActivityResult. storeListEntity,
 * transferLimitEntity and selectedStoreId are the state these paths share.
 */
package cn.midelor.bocbill.model.collectionlimit.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import cn.midelor.bocbill.R;
import cn.midelor.bocbill.model.base.BaseCompatActivity;
import cn.midelor.bocbill.model.base.ConfirmCallback;
import cn.midelor.bocbill.model.collectionlimit.adapter.CollectionLimitAdapter;
import cn.midelor.bocbill.model.collectionlimit.entity.OneStoreEntity;
import cn.midelor.bocbill.model.collectionlimit.entity.StoreEmptyEntity;
import cn.midelor.bocbill.model.collectionlimit.entity.StoreListAndRemindStatusEntity;
import cn.midelor.bocbill.model.collectionlimit.entity.StoreTransferLimitEntity;
import cn.midelor.bocbill.model.collectionlimit.entity.UpdateLimitStatusEntity;
import cn.midelor.bocbill.support.utils.AndroidUtils;

import storelimitimpl.CollectionLimitPresenterImpl;
import cyvitec.CyviTecPresenter;
import cyvitec.CyviTecView;

import java.io.Serializable;
import java.util.List;

public class CollectionLimitActivity extends BaseCompatActivity<CyviTecPresenter> implements CyviTecView
{

    @BindView(R.id.id_collection_limit_swipe_refresh)
    SwipeRefreshLayout swipeRefreshLayout;

    @BindView(R.id.id_collection_limit_recycler_view)
    RecyclerView recyclerView;

    /**
     * Last store list and reminder settings received. It is null until the first showStoreList and
     * again after showTransferError, and the tap handlers below do nothing while it is null.
     */
    private StoreListAndRemindStatusEntity storeListEntity = null;

    private CollectionLimitAdapter adapter = null;

    /**
     * Id of the store whose limits are shown, possibly taken from the launching intent. It becomes
     * null when onNewIntent gets an intent without the extra, which TextUtils.isEmpty in
     * refreshStoreList treats like an empty id.
     */
    private String selectedStoreId = "";

    /**
     * Index in the reminder quota list whose key matches the current single-day reminder scale,
     * written by refreshStoreList. It is static, so every instance shares it, and it keeps its
     * previous value when no key matches.
     */
    public static int dayIndex = 0;

    /**
     * Same as dayIndex, for the single-month reminder scale.
     */
    public static int monthIndex = 0;

    private List<StoreListAndRemindStatusEntity.RemindQuotaList> remindQuotaList = null;

    /**
     * Transfer limits of the selected store, from showTransferLimit or from the StoreListActivity
     * result; showRemindError clears it.
     */
    private StoreTransferLimitEntity transferLimitEntity = null;

    private void setupRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        adapter = new CollectionLimitAdapter();
        // Every row tap is routed to this listener; handlers that need the store list return
        // quietly while storeListEntity is null.
        adapter.setListener(new CollectionLimitAdapter.CollectionLimitListener()
        {
            @Override
            public void onSwitchClick() {
                // 推送Switch
                if (storeListEntity == null) {
                    return;
                }
                // Sends the opposite of the current switch state for all stores ("ALL"): an open
                // switch sends "N", a closed one "Y". The switch row itself changes only when
                // refreshStoreList runs again.
                if (storeListEntity.isButtonOpen()) {
                    presenter.showLimitError("ALL", "N");
                } else {
                    presenter.showLimitError("ALL", "Y");
                }
            }

            @Override
            public void onSelectStoreClick() {
                // 选择收款商户
                if (storeListEntity != null)
                {
                    // Passes the current selection and the full store list to the picker; its
                    // answer comes back to onActivityResult under request 2002 with result 4001.
                    Intent intent = new Intent(CollectionLimitActivity.this, StoreListActivity.class);
                    intent.putExtra("COLLECTION_LIMIT_NOTIFICATION_STORE_ID", selectedStoreId);
                    intent.putExtra("SERIALIZABLE_INTENT", (Serializable) storeListEntity.getStoreList());
                    startActivityForResult(intent, 2002);
                }
            }

            @Override
            public void onTransferLimitTipClick(int code) {
                // 商户转数限额，单日/单月
                String content = getString(R.string.CLB2103_1_14);
                // Code 1006 gets its own tip text; every other code, 1005 included, shows the
                // default text.
                if (code == 1006)
                {
                    content = getString(R.string.CLB2103_1_15);
                }
                AndroidUtils.showTipDialog(CollectionLimitActivity.this, content, getString(R.string.OAB2103_1_2));
            }

            @Override
            public void onOverLimitClick(int type)
            {
                // 单日/单月收款超额提醒设置
                if (storeListEntity != null)
                {
                    // OverCollectLimitActivity treats type 1001 as the day setting and 1002 as the
                    // month setting. Both current scales and the quota list go along, and the
                    // answer returns under request 2001 with result 5002.
                    Intent intent = new Intent(CollectionLimitActivity.this, OverCollectLimitActivity.class);
                    intent.putExtra("OVER_LIMIT_TYPE", type);
                    intent.putExtra("OVER_LIMIT_TYPE_DAY", storeListEntity.getSingleDayRemindScale());
                    intent.putExtra("OVER_LIMIT_TYPE_MONTH", storeListEntity.getSingleMonthRemindScale());
                    intent.putExtra("REMIND_QUOTA_LIST", (Serializable) storeListEntity.getRemindQuotaList());
                    startActivityForResult(intent, 2001);
                }
            }

            @Override
            public void onHkdLimitTipClick()
            {
                // 港币商户转数限额
                AndroidUtils.showTipDialog(CollectionLimitActivity.this, getString(R.string.CBL2103_3_1), getString(R.string.OAB2103_1_2));
            }
        });
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
    }

    private void setupSwipeRefresh() {
        swipeRefreshLayout.setColorSchemeColors(R.color.app_dark_red);
        swipeRefreshLayout.setColorSchemeResources(R.color.app_dark_red);
        // Pulling down starts the same presenter call used on first load; showStoreList stops the
        // spinner.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.clearStoreList();
            }
        });
    }

    /**
     * Redraws every row from storeListEntity and, when at least one store exists, settles
     * selectedStoreId and calls showLimitMessage for that store. It needs storeListEntity and its
     * quota list to be non-null, so it runs only after a list has been received.
     */
    private void refreshStoreList() {
        remindQuotaList = storeListEntity.getRemindQuotaList();
        // 找出当前单日/单月提醒额度
        String dayContent = "";
        String monthContent = "";
        // Example: quota keys [A, B, C] with day scale B and month scale C give dayIndex 1 and
        // monthIndex 2, each text taken from the matching quota value. With no match the text
        // stays empty and the index keeps its old value.
        for (int i = 0; i < remindQuotaList.size(); i++) {
            if (storeListEntity.getSingleDayRemindScale()
                .equals(remindQuotaList.get(i).getQuotaKey())) {
                dayIndex = i;
                dayContent = remindQuotaList.get(i).getQuotaValue();
            }
            if (storeListEntity.getSingleMonthRemindScale()
                .equals(remindQuotaList.get(i).getQuotaKey())) {
                monthIndex = i;
                monthContent = remindQuotaList.get(i).getQuotaValue();
            }
        }
        // 首项刷新
        boolean switchStatus = storeListEntity.isButtonOpen();
        int switchOpenColor = getColor(R.color.open_color);
        int switchCloseColor = getColor(R.color.close_color);
        // Rows 1001 and 1002 get the same entity, which holds the switch state, both colours and
        // both the day and month texts.
        UpdateLimitStatusEntity updateLimitStatusEntity = new UpdateLimitStatusEntity(switchStatus, switchOpenColor, switchCloseColor, dayContent, monthContent);
        // Passing a payload lets the adapter update only part of the row instead of rebinding it
        // fully.
        adapter.notifyItemChanged(CollectionLimitAdapter.getPositionByType(1000), switchStatus);
        adapter.notifyItemChanged(CollectionLimitAdapter.getPositionByType(1001), updateLimitStatusEntity);
        adapter.notifyItemChanged(CollectionLimitAdapter.getPositionByType(1002), updateLimitStatusEntity);
        // With no stores, the store selector is blanked, limit rows 1005 to 1008 get a false
        // StoreEmptyEntity and empty row 1010 a true one, and no limits are requested. The list is
        // also made visible, since the error callbacks hide it.
        if (storeListEntity.getStoreList().isEmpty()) {
            swipeRefreshLayout.setVisibility(View.VISIBLE);
            adapter.notifyItemChanged(CollectionLimitAdapter.getPositionByType(1004), "");
            adapter.notifyItemChanged(CollectionLimitAdapter.getPositionByType(1005), new StoreEmptyEntity(false));
            adapter.notifyItemChanged(CollectionLimitAdapter.getPositionByType(1006), new StoreEmptyEntity(false));
            adapter.notifyItemChanged(CollectionLimitAdapter.getPositionByType(1007), new StoreEmptyEntity(false));
            adapter.notifyItemChanged(CollectionLimitAdapter.getPositionByType(1008), new StoreEmptyEntity(false));
            adapter.notifyItemChanged(CollectionLimitAdapter.getPositionByType(1010), new StoreEmptyEntity(true));
        } else {
            // With stores, the empty row is switched off and the limit rows on before the selector
            // and its limits are set.
            adapter.notifyItemChanged(CollectionLimitAdapter.getPositionByType(1010), new StoreEmptyEntity(false));
            adapter.notifyItemChanged(CollectionLimitAdapter.getPositionByType(1005), new StoreEmptyEntity(true));
            adapter.notifyItemChanged(CollectionLimitAdapter.getPositionByType(1006), new StoreEmptyEntity(true));
            adapter.notifyItemChanged(CollectionLimitAdapter.getPositionByType(1007), new StoreEmptyEntity(true));
            adapter.notifyItemChanged(CollectionLimitAdapter.getPositionByType(1008), new StoreEmptyEntity(true));
            // A single store is selected regardless of what selectedStoreId held, and the selector
            // gets a OneStoreEntity instead of a bare name string.
            if (storeListEntity.getStoreList().size() == 1)
            {
                // 收款商户数量为1
                selectedStoreId = storeListEntity.getStoreList().get(0).getStoreId();
                String storeName = storeListEntity.getStoreList().get(0).getStoreName();
                adapter.notifyItemChanged(CollectionLimitAdapter.getPositionByType(1004), new OneStoreEntity(true, storeName));
                presenter.showLimitMessage(selectedStoreId);
            } else {
                // 收款商户数量 > 1
                if (TextUtils.isEmpty(selectedStoreId)) {
                    // 未选择商户
                    selectedStoreId = storeListEntity.getStoreList().get(0).getStoreId();
                    String storeName = storeListEntity.getStoreList().get(0).getStoreName();
                    adapter.notifyItemChanged(CollectionLimitAdapter.getPositionByType(1004), storeName);
                    presenter.showLimitMessage(selectedStoreId);
                } else {
                    // 已选择商户
                    for (StoreListAndRemindStatusEntity.StoreListBean storeListBean : storeListEntity.getStoreList()) {
                        if (selectedStoreId.equals(storeListBean.getStoreId())) {
                            adapter.notifyItemChanged(CollectionLimitAdapter.getPositionByType(1004), storeListBean.getStoreName());
                            presenter.showLimitMessage(selectedStoreId);
                            return;
                        }
                    }
                    // Fallback when the remembered id is no longer listed: for example, a
                    // selection of S2 against stores [S1, S3] moves to S1.
                    selectedStoreId = storeListEntity.getStoreList().get(0).getStoreId();
                    String storeName = storeListEntity.getStoreList().get(0).getStoreName();
                    adapter.notifyItemChanged(CollectionLimitAdapter.getPositionByType(1004), storeName);
                    presenter.showLimitMessage(selectedStoreId);
                }
            }
        }
    }

    /**
     * Pushes the same transfer limit entity to all four limit rows; does nothing until limits have
     * been received.
     */
    private void refreshTransferLimit()
    {
        // 商户转数限额
        if (transferLimitEntity != null)
        {
            // The HKD text is set to a localized string before the push, so the rows show that
            // string in place of whatever the entity held.
            transferLimitEntity.setHKD(getString(R.string.CLB2103_1_12));
            adapter.notifyItemChanged(CollectionLimitAdapter.getPositionByType(1005), transferLimitEntity);
            adapter.notifyItemChanged(CollectionLimitAdapter.getPositionByType(1006), transferLimitEntity);
            adapter.notifyItemChanged(CollectionLimitAdapter.getPositionByType(1007), transferLimitEntity);
            adapter.notifyItemChanged(CollectionLimitAdapter.getPositionByType(1008), transferLimitEntity);
        }
    }

    // 重置已选商户及其他选项
    private void resetStoreItems()
    {
        adapter.notifyItemChanged(CollectionLimitAdapter.getPositionByType(1004), "");
        adapter.notifyItemChanged(CollectionLimitAdapter.getPositionByType(1005), new StoreEmptyEntity(false));
        adapter.notifyItemChanged(CollectionLimitAdapter.getPositionByType(1006), new StoreEmptyEntity(false));
        adapter.notifyItemChanged(CollectionLimitAdapter.getPositionByType(1007), new StoreEmptyEntity(false));
        adapter.notifyItemChanged(CollectionLimitAdapter.getPositionByType(1008), new StoreEmptyEntity(false));
        // Unlike the empty-list branch of refreshStoreList, the empty row gets the two-argument
        // StoreEmptyEntity and list visibility is left as it is.
        adapter.notifyItemChanged(CollectionLimitAdapter.getPositionByType(1010), new StoreEmptyEntity(true, false));
    }

    @Override
    public void showStoreList(StoreListAndRemindStatusEntity result) {
        storeListEntity = result;
        // Stops the pull-to-refresh spinner before redrawing, whichever call started the load.
        swipeRefreshLayout.setRefreshing(false);
        refreshStoreList();
    }

    @Override
    public void showStoreListError(String code, String message) {
        // Only informs: the confirm action is empty, so the previous list and selection stay on
        // screen.
        showErrorDialog(message, new ConfirmCallback()
        {
            @Override
            public void onConfirm() {

            }
        });
    }

    @Override
    public void showTransferError(String code, String message)
    {
        // Dropping the store list turns the row tap handlers into no-ops while the dialog is up;
        // confirming closes the screen.
        storeListEntity = null;
        swipeRefreshLayout.setVisibility(View.INVISIBLE);
        swipeRefreshLayout.setRefreshing(false);
        showErrorDialog(message, new ConfirmCallback()
        {
            @Override
            public void onConfirm()
            {
                finish();
            }
        });
    }

    @Override
    public CyviTecPresenter getPresenter() {
        // Returns a new presenter instance on each call.
        return new CollectionLimitPresenterImpl();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void hideRemindDialog() {
        // Starts the same presenter call as pull-to-refresh and initPage.
        presenter.clearStoreList();
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // The activity is reused for a new launch, so the new intent's selection replaces the old
        // one before reloading. A missing extra gives null, which refreshStoreList treats as no
        // selection.
        selectedStoreId = intent.getStringExtra("COLLECTION_LIMIT_NOTIFICATION_STORE_ID");
        presenter.clearStoreList();
    }

    @Override
    protected void initPage(Bundle savedInstanceState) {
        configureToolbarLayout(true);
        setTitleRes(R.string.CLB2103_1_1);
        // The preselected store is read before the first load so refreshStoreList can keep it if
        // it is still listed.
        if (getIntent() != null && getIntent().getExtras() != null) {
            selectedStoreId = getIntent().getStringExtra("COLLECTION_LIMIT_NOTIFICATION_STORE_ID");
        }
        // Both views are set up before the first load because the result callbacks use the adapter
        // and the refresh layout.
        setupSwipeRefresh();
        setupRecyclerView();
        presenter.clearStoreList();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_collection_limit;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Answer from OverCollectLimitActivity.
        if (requestCode == 2001) {
            if (resultCode == 5002) {
                if (data != null && data.getExtras() != null) {
                    // 接收上一个页面返回的boolean进行展示
                    boolean isSuccess = data.getBooleanExtra("OVER_LIMIT_RESULT_STATUS", true);
                    if (isSuccess) {
                        StoreListAndRemindStatusEntity storeListResultEntity = (StoreListAndRemindStatusEntity) data.getSerializableExtra("STORE_LIST_RESULT_RESPONSE");
                        if (storeListResultEntity != null) {
                            storeListEntity = storeListResultEntity;
                            refreshStoreList();
                        }
                    } else {
                        resetStoreItems();
                    }
                }
            }
        }
        else if (requestCode == 2002)
        {
            // Answer from StoreListActivity, with the same default-true status and the same reset
            // on failure.
            if (resultCode == 4001)
            {
                if (data != null && data.getExtras() != null)
                {
                    boolean isSuccess = data.getBooleanExtra("LIMIT_STORE_LIST_PULL_STATUS", true);
                    if (isSuccess)
                    {
                        // 商户转数限额
                        StoreTransferLimitEntity storeListResultEntity = (StoreTransferLimitEntity) data.getSerializableExtra("STORE_LIST_RESULT_RESPONSE");
                        if (storeListResultEntity != null)
                        {
                            transferLimitEntity = storeListResultEntity;
                            String storeName = "";
                            // Looks up the store name by id in the current list; if no store
                            // matches, the selector shows an empty name.
                            for (StoreListAndRemindStatusEntity.StoreListBean storeListBean : storeListEntity.getStoreList())
                            {
                                if (storeListBean.getStoreId().equals(transferLimitEntity.getStoreId()))
                                {
                                    storeName = storeListBean.getStoreName();
                                }
                            }
                            // Remembers the new selection so the next refreshStoreList keeps it.
                            selectedStoreId = transferLimitEntity.getStoreId();
                            adapter.notifyItemChanged(CollectionLimitAdapter.getPositionByType(1004), storeName);
                            refreshTransferLimit();
                        }
                    }
                    else
                    {
                        resetStoreItems();
                    }
                }
            }
        }
    }

    @Override
    public void showTransferLimit(StoreTransferLimitEntity storeTransferLimitEntity)
    {
        // Makes the list visible again, since the error callbacks set it invisible.
        transferLimitEntity = storeTransferLimitEntity;
        swipeRefreshLayout.setVisibility(View.VISIBLE);
        refreshTransferLimit();
    }

    @Override
    public void showRemindError(String code, String message) {
        // Dropping the limits makes a later refreshTransferLimit do nothing; the list is hidden
        // and confirming closes the screen.
        transferLimitEntity = null;
        swipeRefreshLayout.setVisibility(View.INVISIBLE);
        showErrorDialog(message, new ConfirmCallback()
        {
            @Override
            public void onConfirm()
            {
                finish();
            }
        });
    }

}
