package cn.midelor.bocbill.model.setting.view;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.PaymentChannelViewHolder;

import app.fio.presenter.PaymentChannelPresenter;

import cn.midelor.bocbill.R;
import cn.midelor.bocbill.model.base.BaseCompatActivity;
import cn.midelor.bocbill.model.base.ConfirmCallback;
import cn.midelor.bocbill.model.base.adapter.CommonRcvAdapter;
import cn.midelor.bocbill.model.receipt.module.PaymentTypeEntity;
import cn.midelor.bocbill.model.receipt.module.PaymentTypeEnum;
import cn.midelor.bocbill.model.setting.module.PaymentChannelEntity;
import cn.midelor.bocbill.model.setting.module.PaymentChannelItemEntity;
import cn.midelor.bocbill.support.dialog.OnOnlySingleClickListener;
import cn.midelor.bocbill.support.entity.ContentEntity;

import contract.PaymentChannelContract;
import contract.PaymentChannelView;

import java.util.ArrayList;
import java.util.List;

/**
 * 收款方式设置：商户开通的收款通道（userconfig/getUserConfig），勾选后保存（userconfig/settingPayChannel）
 */
public class CollectionTypeActivity extends BaseCompatActivity<PaymentChannelContract> implements PaymentChannelView {
    /** channelStatus：通道已开启 */
    private static final String CHANNEL_ON = "1";

    private final List<PaymentChannelItemEntity> channelItems = new ArrayList<>();
    // 本机不认识的通道不显示，保存时保留原状态
    private final List<String> hiddenOnChannels = new ArrayList<>();
    private CommonRcvAdapter<PaymentChannelItemEntity> adapter;

    @Override
    protected int getLayoutResId() {
        return R.layout.act_collection_type;
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        configureToolbarLayout(true);
        setTitleRes(R.string.setting_collection_type_title);
        setRightButtonText(getString(R.string.SET2_12_3));
        setSaveEnabled(false);
        setRightButtonClickListener(new OnOnlySingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                saveChannels();
            }
        });

        RecyclerView recyclerView = findViewById(R.id.rv_collection_type);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new CommonRcvAdapter<PaymentChannelItemEntity>(channelItems) {
            @Override
            public Object getItemType(PaymentChannelItemEntity item) {
                return 0;
            }

            @NonNull
            @Override
            public PaymentChannelViewHolder createItem(Object type) {
                return new PaymentChannelViewHolder(new PaymentChannelViewHolder.OnChannelSelectListener() {
                    @Override
                    public void onSelect(int position) {
                        if (position < 0 || position >= channelItems.size()) {
                            return;
                        }
                        PaymentChannelItemEntity item = channelItems.get(position);
                        item.setSel(!item.isSel());
                        adapter.notifyItemChanged(position);
                        setSaveEnabled(true);
                    }
                });
            }
        };
        recyclerView.setAdapter(adapter);

        presenter.loadPaymentChannels();
    }

    private void setSaveEnabled(boolean enabled) {
        setRightButtonEnabled(enabled);
        setRightButtonTextColor(enabled ? Color.WHITE : ContextCompat.getColor(this, R.color.gray_bd));
    }

    private void saveChannels() {
        List<String> selected = new ArrayList<>();
        for (PaymentChannelItemEntity item : channelItems) {
            if (item.isSel()) {
                selected.add(item.getChannelName());
            }
        }
        if (selected.isEmpty()) {
            showMessageDialog(this, getString(R.string.setting_collection_type_none));
            return;
        }
        selected.addAll(hiddenOnChannels);
        presenter.updatePaymentChannels(selected.toArray(new String[0]));
    }

    @Override
    public void onPaymentChannelLoadSuccess(PaymentChannelEntity entity) {
        channelItems.clear();
        hiddenOnChannels.clear();
        if (entity != null && entity.getChannels() != null) {
            for (PaymentTypeEntity channel : entity.getChannels()) {
                boolean on = CHANNEL_ON.equals(channel.getChannelStatus());
                PaymentTypeEntity known = PaymentTypeEnum.getEntityByKey(channel.getChannelName());
                if (known == null) {
                    if (on) {
                        hiddenOnChannels.add(channel.getChannelName());
                    }
                    continue;
                }
                PaymentChannelItemEntity item = new PaymentChannelItemEntity(channel.getChannelName(), known.getPaymentIcon());
                item.setSel(on);
                channelItems.add(item);
            }
        }
        adapter.notifyDataSetChanged();
        setSaveEnabled(false);
    }

    @Override
    public void onPaymentChannelLoadError(String error, String message) {
        showErrorDialog(message, new ConfirmCallback() {
            @Override
            public void onConfirm() {
                finish();
            }
        });
    }

    @Override
    public void onPaymentChannelUpdateSuccess(ContentEntity entity) {
        finish();
    }

    @Override
    public void onPaymentChannelUpdateError(String error, String message) {
        showError(message);
    }

    @Override
    public PaymentChannelContract getPresenter() {
        return new PaymentChannelPresenter();
    }
}
