/*
 * Loads the payment channels for a channel key and lets the user pick one. If there is only one
 * channel it is reported straight away; otherwise a bottom sheet lists them. show() builds the
 * presenter and asks it to load channels, and the presenter answers through
 * onPaymentChannelsLoaded or onPaymentChannelsFailed. The chosen name reaches resultCallback
 * either from here with index 99 or from PaymentTypeAdapter with the row position. The setters
 * should run before show(), because the reply reads resultCallback, paymentListener and
 * currentChannelName as they stand then.
 */
package cn.midelor.bocbill.model.receipt.view;

import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.midelor.bocbill.R;
import cn.midelor.bocbill.model.base.BaseFragment;
import cn.midelor.bocbill.model.receipt.module.PaymentTypeEntity;
import cn.midelor.bocbill.model.receipt.view.adapter.PaymentTypeAdapter;
import cn.midelor.bocbill.model.receipt.view.manager.PaymentCallback;
import cn.midelor.bocbill.model.setting.module.PaymentChannelEntity;
import cn.midelor.bocbill.support.widget.BottomDialog;

import java.util.ArrayList;

import contract.PaymentTypePresenter;
import contract.PaymentTypeView;

import presenter.PaymentTypePresenterImpl;

import callback.ResultCallback;

public class PaymentTypeFragment extends BaseFragment<PaymentTypePresenter> implements PaymentTypeView {
    private String channelKey;
    /**
     * Created on the first list display and reused afterwards; each display replaces its content
     * view.
     */
    private BottomDialog dialog;
    private ResultCallback<Void, String> resultCallback;
    private PaymentCallback paymentListener;
    /**
     * Name of the channel already in use; when non-empty, its row gets the check mark in the list.
     */
    private String currentChannelName;

    public void setCurrentChannelName(String currentChannelName) {
        this.currentChannelName = currentChannelName;
    }

    @Override
    protected int getLayoutID() {

        return 0;
    }


    @Override
    protected void init(View view) {
    }

    @Override
    public PaymentTypePresenter getPresenter() {
        return new PaymentTypePresenterImpl();
    }

    /**
     * Returns this so the setters can be chained before show().
     */
    public PaymentTypeFragment setChannelKey(String channelKey) {
        this.channelKey = channelKey;
        return this;
    }

    /**
     * Receives the picked channel name and an index: 99 when exactly one channel exists, otherwise
     * the clicked row position.
     */
    public PaymentTypeFragment setResultCallback(ResultCallback<Void, String> resultCallback) {
        this.resultCallback = resultCallback;
        return this;
    }

    /**
     * Tells paymentListener that loading finished before acting on the result. With exactly one
     * channel the dialog is skipped and 99 is passed as the index, which ReceiptFragment reads as
     * a single channel. A null channel list, or any count other than one, opens the dialog. A null
     * entity does nothing beyond the finish notice.
     */
    @Override
    public void onPaymentChannelsLoaded(PaymentChannelEntity entity) {
        if (paymentListener != null) {
            paymentListener.onFinished();
        }
        if (entity != null) {
            ArrayList<PaymentTypeEntity> channels = entity.getChannels();
            if (channels != null && channels.size() == 1) {
                String channelName = channels.get(0).channelName;
                if (resultCallback != null) {
                    resultCallback.onResult(channelName, 99);
                }
            } else {
                showPaymentTypeDialog(entity);
            }
        }
    }

    public void setPaymentListener(PaymentCallback paymentListener) {
        this.paymentListener = paymentListener;
    }

    public void show() {
        // initPresenter must run first so that mPresenter is set when loadChannels is called.
        initPresenter();
        mPresenter.loadChannels(channelKey);
    }

    /**
     * Only forwards the error; no dialog is shown and resultCallback is not called.
     */
    @Override
    public void onPaymentChannelsFailed(String errorCode, String errorMsg) {
        if (paymentListener != null) {
            paymentListener.onFailed(errorCode, errorMsg);
        }
    }

    private void showPaymentTypeDialog(PaymentChannelEntity channelEntity) {
        if (dialog == null) {
            dialog = new BottomDialog(mContext);
        }
        // A fresh view and adapter are built on every call, so a reused dialog always shows the
        // latest channel list.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_payment_type, null);
        ImageView closeImg = view.findViewById(R.id.iv_close);
        RecyclerView recyclerView = view.findViewById(R.id.ry_payment_type);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        // The adapter gets the dialog so a row click can dismiss it after reporting the channel.
        PaymentTypeAdapter paymentTypeAdapter = new PaymentTypeAdapter(getContext(), channelEntity, resultCallback, dialog);
        // The selection is set before setAdapter so that the first bind already marks the current
        // channel.
        if (!TextUtils.isEmpty(currentChannelName)) {
            paymentTypeAdapter.setSelectedChannelName(currentChannelName);
        }
        recyclerView.setAdapter(paymentTypeAdapter);
        dialog.setContentView(view);
        // These window settings pin the sheet to the bottom edge at full width and content height.
        // The window background is fully transparent, so only the layout's own background shows.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
        }
        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) dialog.dismiss();
            }
        });
        dialog.showWithBottomAnim();
    }
}
