/*
 * Collection screen where the cashier types an amount on an on-screen keypad and requests a QR
 * code for it. Key taps go from KeyWordAdapter to CalcInputHandler, which calls onDisplayChanged
 * with the display text and whether a QR code is wanted. A QR request opens the payment channel
 * picker with this fragment as its callback. onResult then asks the presenter for a dynamic code
 * when the saved amount is above zero, or a static code otherwise. The presenter replies through
 * showDynamicQrCode or showStaticQrCode, which open the matching screen. Store details load at
 * start and reload on a 9878 event.
 */
package cn.midelor.bocbill.model.receipt.view;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.midelor.bocbill.R;
import cn.midelor.bocbill.model.base.BaseFragment;
import cn.midelor.bocbill.model.collectionlimit.entity.CollectionLimitNotificationEntity;
import cn.midelor.bocbill.model.receipt.module.DynamicQrCodeEntity;
import cn.midelor.bocbill.model.receipt.module.StaticQrCodeEntity;
import cn.midelor.bocbill.model.receipt.view.adapter.KeyWordAdapter;
import cn.midelor.bocbill.model.receipt.view.collect.CollectByQRCodeActivity;
import cn.midelor.bocbill.model.receipt.view.collect.StaticQrCodeByCollectActivity;
import cn.midelor.bocbill.model.receipt.view.manager.CalcInputHandler;
import cn.midelor.bocbill.model.receipt.view.manager.KeyItem;
import cn.midelor.bocbill.model.receipt.view.manager.KeyWordManager;
import cn.midelor.bocbill.model.receipt.view.manager.PaymentTypeManager;
import cn.midelor.bocbill.model.usermanger.module.CashierStoreEntity;
import cn.midelor.bocbill.support.entity.event.EventEntity;
import cn.midelor.bocbill.support.utils.ActivitySkipUtil;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import contract.ReceiptPresenter;
import contract.ReceiptView;

import presenter.ReceiptPresenterImpl;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import callback.ResultCallback;

/**
 * desc   : 收款
 */
public class ReceiptFragment extends BaseFragment<ReceiptPresenter> implements ReceiptView, CalcInputHandler.DisplayCallback, ResultCallback<Void, String> {


    @BindView(R.id.ry_main_pay_keyword)
    RecyclerView keywordRy;

    @BindView(R.id.tv_show)
    TextView showTv;

    @BindView(R.id.tv_store_address)
    TextView addressTv;

    @BindView(R.id.tv_store_tid)
    TextView storeTidTv;

    @BindView(R.id.tv_store_name)
    TextView storeNameTv;

    @BindView(R.id.tv_hkd)
    TextView tvHkd;

    private CalcInputHandler keyWordController;
    /**
     * Display text saved when a QR code is requested; onResult reads it to choose between a
     * dynamic and a static code.
     */
    private String amount;
    /**
     * Set in onResult from the 99 index and passed on to the QR screen under only_one_type.
     */
    private boolean onlyOneType;// 是否只存在1个渠道


    @Override
    protected int getLayoutID() {
        return R.layout.frg_dynamic_qr_code_receipt;
    }


    @Override
    protected void init(View view) {
        setForbidFastDoubleClick(false);
        // A horizontal grid with 5 spans lays the keys out column by column across 5 rows. Both
        // scroll directions are turned off, so the keypad stays fixed.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 5, GridLayoutManager.HORIZONTAL, false) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }

            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        // The lookup indexes the same KeyWordManager list the adapter uses, so positions line up.
        // A span of 2 makes that key two rows tall in its column.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // 69 marks the key that spans two cells
                if (((KeyItem) KeyWordManager.getKeyWords().get(position)).getCode() == 69) {
                    return 2;
                }
                return 1;
            }
        });
        keywordRy.setLayoutManager(gridLayoutManager);
        // The handler gets this fragment as its display callback and is also the adapter's click
        // callback, so key taps flow through the handler into onDisplayChanged.
        keyWordController = new CalcInputHandler(this);
        KeyWordAdapter keyWordAdapter = new KeyWordAdapter(mContext, keyWordController);
        keywordRy.setAdapter(keyWordAdapter);
        // Registered here and unregistered in onDestroy, so events stop reaching a destroyed
        // fragment.
        EventBus.getDefault().register(this);

        mPresenter.loadStoreInfo();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventEntity event) {
        // Event type 505 clears the keypad input; other types are ignored.
        if (event.getEventType() == 505) {
            refreshKeyWords();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CollectionLimitNotificationEntity event) {
        if (event.getEventType() == 9878) {
            mPresenter.loadStoreInfo();
        }
    }

    @Override
    public void showDynamicQrCode(DynamicQrCodeEntity entity) {
        // The entity and the onlyOneType flag from the last onResult are handed to the next screen
        // under these keys.
        Map<String, Object> map = new HashMap<>();
        map.put("data_entity", entity);
        map.put("only_one_type", onlyOneType);
        ActivitySkipUtil.startAnotherActivity(getActivity(), CollectByQRCodeActivity.class, map, ActivitySkipUtil.ANIM_TYPE.NONE);
    }

    @Override
    public void showStaticQrCode(StaticQrCodeEntity entity) {
        Map<String, Object> map = new HashMap<>();
        map.put("data_entity", entity);
        map.put("only_one_type", onlyOneType);
        ActivitySkipUtil.startAnotherActivity(getActivity(), StaticQrCodeByCollectActivity.class, map, ActivitySkipUtil.ANIM_TYPE.NONE);
    }

    @Override
    public void showStoreInfo(CashierStoreEntity entity) {
        // Skips the update when there is no entity, or when the host activity is gone or
        // finishing, because the reply can arrive after the screen has closed.
        if (entity == null || getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        addressTv.setText(entity.storeAddress);
        storeNameTv.setText(entity.storeName);
        // The terminal id is appended to a localized label string.
        storeTidTv.setText(getString(R.string.SC1_5_2) + entity.tid);
    }

    @Override
    public ReceiptPresenter getPresenter() {
        return new ReceiptPresenterImpl();
    }

    @Override
    public void showError(String errorMsg) {
        showErrorMsgDialog(getContext(), errorMsg);
    }


    /**
     * The error code is dropped; only the message is shown.
     */
    @Override
    public void onQueryFailed(String errorCode, String errorMsg) {
        showError(errorMsg);
    }

    // 刷新键盘
    private void refreshKeyWords() {
        keyWordController.clear();
    }

    /**
     * Negative text is shown as 0.00, e.g. "-3" becomes "0.00". With requestQR set, an amount
     * above 999999999 shows an error with xx replaced by that limit and stops. Otherwise zero
     * picks STATIC and any positive amount picks DYNAMIC, e.g. "0.00" gives STATIC and "12.50"
     * gives DYNAMIC. displayText must parse as a BigDecimal.
     */
    @Override
    public void onDisplayChanged(String displayText, boolean requestQR) {
        if (new BigDecimal(displayText).compareTo(BigDecimal.ZERO) < 0) {
            displayText = "0.00";
        }
        showTv.setText(displayText);
        if (requestQR) {
            if (new BigDecimal(displayText).compareTo(new BigDecimal("999999999")) > 0) { // - xx不能大于xx
                showErrorMsgDialog(this.getContext(), getString(R.string.SC05_6).replace("xx", "999999999"));
                return;
            }
            String refNumType = new BigDecimal(displayText).compareTo(BigDecimal.ZERO) == 0 ? "STATIC" : "DYNAMIC";
            // 弹出渠道选择    弹出选择收款方式的弹窗
            if (getActivity() != null) {
                // getActivity() is null when the fragment is detached, so the picker opens only
                // while attached; amount is still saved either way.
                PaymentTypeManager.create(getActivity()).setTitle(refNumType).setCallback(this).show();
            }
            amount = displayText;
        }

    }


    // 请求二维码
    @Override
    public Void onResult(String channelName, int paymentIndex) {

        if (paymentIndex == 99) {
            onlyOneType = true;
        } else {
            onlyOneType = false;
        }

        int compareTo = new BigDecimal(amount).compareTo(BigDecimal.ZERO);
        if (compareTo > 0) {
            mPresenter.requestDynamicQrCode(amount, channelName);
        } else {
            mPresenter.requestStaticQrCode(channelName);
        }
        // The result type is Void, so null is the only value to return.
        return null;
    }
}
