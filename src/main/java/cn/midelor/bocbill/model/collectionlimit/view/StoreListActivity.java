package cn.midelor.bocbill.model.collectionlimit.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.midelor.bocbill.R;
import cn.midelor.bocbill.model.base.BaseCompatActivity;
import cn.midelor.bocbill.model.base.ConfirmCallback;
import cn.midelor.bocbill.model.collectionlimit.entity.StoreListAndRemindStatusEntity;
import cn.midelor.bocbill.model.collectionlimit.entity.StoreTransferLimitEntity;
import cn.midelor.bocbill.support.utils.ButtonUtils;

import storelimitimpl.CollectionLimitPresenterImpl;
import cyvitec.CyviTecPresenter;
import cyvitec.CyviTecView;

import java.util.ArrayList;
import java.util.List;

// 选择收款商户，取得所选商户的转数快收款限额后返回（resultCode 4001）
public class StoreListActivity extends BaseCompatActivity<CyviTecPresenter> implements CyviTecView {

    private List<StoreListAndRemindStatusEntity.StoreListBean> storeList = new ArrayList<>();

    private String selectedStoreId = "";

    private String pendingStoreId = "";

    private boolean resultSuccess = true;

    @Override
    public CyviTecPresenter getPresenter() {
        return new CollectionLimitPresenterImpl();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_store_list;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void initPage(Bundle savedInstanceState) {
        configureToolbarLayout(true);
        setTitleRes(R.string.account_store_list_title);
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            String storeId = intent.getStringExtra("COLLECTION_LIMIT_NOTIFICATION_STORE_ID");
            selectedStoreId = storeId == null ? "" : storeId;
            List<StoreListAndRemindStatusEntity.StoreListBean> stores =
                    (List<StoreListAndRemindStatusEntity.StoreListBean>) intent.getSerializableExtra("SERIALIZABLE_INTENT");
            if (stores != null) {
                storeList = stores;
            }
        }
        RecyclerView recyclerView = findViewById(R.id.id_store_list_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new StoreAdapter());
    }

    private void onStoreClick(StoreListAndRemindStatusEntity.StoreListBean store) {
        pendingStoreId = store.getStoreId();
        presenter.showLimitMessage(pendingStoreId);
    }

    private void returnResult(StoreTransferLimitEntity transferLimit) {
        Intent intent = new Intent();
        intent.putExtra("LIMIT_STORE_LIST_PULL_STATUS", resultSuccess);
        if (transferLimit != null) {
            intent.putExtra("STORE_LIST_RESULT_RESPONSE", transferLimit);
        }
        setResult(4001, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        returnResult(null);
    }

    @Override
    public void showTransferLimit(StoreTransferLimitEntity result) {
        if (result == null) {
            return;
        }
        if (TextUtils.isEmpty(result.getStoreId())) {
            result.setStoreId(pendingStoreId);
        }
        resultSuccess = true;
        returnResult(result);
    }

    @Override
    public void showRemindError(String code, String message) {
        resultSuccess = false;
        showErrorDialog(message, new ConfirmCallback() {
            @Override
            public void onConfirm() {

            }
        });
    }

    @Override
    public void showStoreList(StoreListAndRemindStatusEntity result) {

    }

    @Override
    public void showStoreListError(String code, String message) {

    }

    @Override
    public void hideRemindDialog() {

    }

    @Override
    public void showTransferError(String code, String message) {

    }

    private class StoreAdapter extends RecyclerView.Adapter<StoreHolder> {

        @NonNull
        @Override
        public StoreHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new StoreHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_store_list, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull StoreHolder holder, int position) {
            final StoreListAndRemindStatusEntity.StoreListBean store = storeList.get(position);
            holder.tvName.setText(store.getStoreName());
            holder.ivCheck.setVisibility(TextUtils.equals(selectedStoreId, store.getStoreId()) ? View.VISIBLE : View.GONE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ButtonUtils.isFastDoubleClick()) {
                        return;
                    }
                    onStoreClick(store);
                }
            });
        }

        @Override
        public int getItemCount() {
            return storeList.size();
        }
    }

    private static class StoreHolder extends RecyclerView.ViewHolder {
        final TextView tvName;
        final ImageView ivCheck;

        StoreHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_store_list_name);
            ivCheck = itemView.findViewById(R.id.iv_store_list_check);
        }
    }
}
