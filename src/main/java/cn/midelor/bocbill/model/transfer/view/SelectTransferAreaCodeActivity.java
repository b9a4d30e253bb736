package cn.midelor.bocbill.model.transfer.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.midelor.bocbill.R;
import cn.midelor.bocbill.model.base.BaseCompatActivity;
import cn.midelor.bocbill.model.base.ConfirmCallback;
import cn.midelor.bocbill.support.entity.GlobalRoamingListEntity;
import cn.midelor.bocbill.support.entity.TransferListEntity;
import cn.midelor.bocbill.support.utils.ButtonUtils;

import app.transfer.mvp.TransferListPresenter;
import app.transfer.mvp.TransferListView;
import app.ui.contact.TransferListPresenterImpl;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 转账：选择收款银行（DATA_TYPE 7，返回 BANK_CODE / BANK_NAME）或手机号码区号（DATA_TYPE 8，返回 DATA_COUNTRY_CODE）
 */
public class SelectTransferAreaCodeActivity extends BaseCompatActivity<TransferListPresenter> implements TransferListView {
    private static final int TYPE_BANK = 7;
    private static final int TYPE_AREA_CODE = 8;

    // separators used by TransferListPresenterImpl
    private static final String BANK_SEPARATOR = "####------####";
    private static final String TOP_BANK_MARK = "$$$";
    private static final String AREA_SEPARATOR = "$$$------&&&+";

    private int dataType;
    private final List<String[]> items = new ArrayList<>();
    private ItemAdapter adapter;

    @Override
    public TransferListPresenter getPresenter() {
        return new TransferListPresenterImpl();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_sel_country;
    }

    @Override
    protected void initPage(Bundle savedInstanceState) {
        dataType = getIntent().getIntExtra("DATA_TYPE", TYPE_BANK);
        setTitleRes(dataType == TYPE_AREA_CODE ? R.string.transfer_sel_area_code_title : R.string.transfer_sel_bank_title);

        RecyclerView ry = findViewById(R.id.rv_info);
        ry.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ItemAdapter();
        ry.setAdapter(adapter);

        if (dataType == TYPE_AREA_CODE) {
            presenter.requestRoamingList();
        } else {
            presenter.requestTransferList();
        }
    }

    @Override
    public void showTransferList(TransferListEntity entity, List<String> transferList) {
        List<String[]> topBanks = new ArrayList<>();
        List<String[]> banks = new ArrayList<>();
        Set<String> topCodes = new HashSet<>();
        if (transferList != null) {
            for (String item : transferList) {
                int index = item.lastIndexOf(BANK_SEPARATOR);
                if (index < 0) {
                    continue;
                }
                String name = item.substring(0, index);
                String code = item.substring(index + BANK_SEPARATOR.length());
                if (name.startsWith(TOP_BANK_MARK)) {
                    topBanks.add(new String[]{name.substring(TOP_BANK_MARK.length()), code});
                    topCodes.add(code);
                } else {
                    banks.add(new String[]{name, code});
                }
            }
        }
        items.clear();
        // 常用银行排在前面
        items.addAll(topBanks);
        for (String[] bank : banks) {
            if (!topCodes.contains(bank[1])) {
                items.add(bank);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showRoamingList(GlobalRoamingListEntity entity, List<String> roamingList) {
        items.clear();
        if (roamingList != null) {
            for (String item : roamingList) {
                int index = item.lastIndexOf(AREA_SEPARATOR);
                if (index < 0) {
                    continue;
                }
                items.add(new String[]{item.substring(0, index), item.substring(index + AREA_SEPARATOR.length())});
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showTransferListError(String errorCode, String errorMsg) {
        showLoadError(errorMsg);
    }

    @Override
    public void showRoamingListError(String errorCode, String errorMsg) {
        showLoadError(errorMsg);
    }

    private void showLoadError(String errorMsg) {
        showErrorDialog(errorMsg, new ConfirmCallback() {
            @Override
            public void onConfirm() {
                finish();
            }
        });
    }

    private void onItemSelected(String[] item) {
        Intent intent = new Intent();
        if (dataType == TYPE_AREA_CODE) {
            intent.putExtra("DATA_COUNTRY_CODE", item[1]);
        } else {
            intent.putExtra("BANK_CODE", item[1]);
            intent.putExtra("BANK_NAME", item[0]);
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    private class ItemAdapter extends RecyclerView.Adapter<ItemHolder> {

        @NonNull
        @Override
        public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_phone_area, parent, false);
            return new ItemHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull final ItemHolder holder, int position) {
            final String[] item = items.get(position);
            holder.name.setText(item[0]);
            String code = item[1];
            if (dataType == TYPE_AREA_CODE && !TextUtils.isEmpty(code)) {
                code = "+" + code;
            }
            holder.code.setText(code);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ButtonUtils.isFastDoubleClick()) {
                        return;
                    }
                    onItemSelected(item);
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    private static class ItemHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView code;

        ItemHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_name);
            code = itemView.findViewById(R.id.tv_title);
        }
    }
}
