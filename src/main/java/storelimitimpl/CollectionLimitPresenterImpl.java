package storelimitimpl;

import cn.midelor.bocbill.model.collectionlimit.entity.StoreListAndRemindStatusEntity;
import cn.midelor.bocbill.model.collectionlimit.entity.StoreTransferLimitEntity;
import cn.midelor.bocbill.support.entity.ContentEntity;
import cn.midelor.bocbill.support.network.api.RequestCallback;

import cyvitec.CyviTecPresenter;
import cyvitec.CyviTecView;

/**
 * 收款限额：商户列表与提醒设置、商户限额、更新提醒设置
 */
public class CollectionLimitPresenterImpl implements CyviTecPresenter {

    private CyviTecView view;

    /**
     * 取得收款商户列表及提醒设置
     */
    @Override
    public void clearStoreList() {
        if (view != null) {
            view.showProgress(true);
        }
        new StoreListAndRemindStatusRequest(new RequestCallback<StoreListAndRemindStatusEntity>() {
            @Override
            public void onSuccess(StoreListAndRemindStatusEntity response) {
                if (view != null) {
                    view.showProgress(false);
                    view.showStoreList(response);
                }
            }

            @Override
            public void onFailure(String code, String message) {
                if (view != null) {
                    view.showProgress(false);
                    view.showTransferError(code, message);
                }
            }
        }).execute();
    }

    /**
     * 取得所选商户的收款限额
     *
     * @param storeId 商户编号
     */
    @Override
    public void showLimitMessage(String storeId) {
        if (view != null) {
            view.showProgress(true);
        }
        new StoreTransferLimitRequest(storeId, new RequestCallback<StoreTransferLimitEntity>() {
            @Override
            public void onSuccess(StoreTransferLimitEntity response) {
                if (view != null) {
                    view.showProgress(false);
                    view.showTransferLimit(response);
                }
            }

            @Override
            public void onFailure(String code, String message) {
                if (view != null) {
                    view.showProgress(false);
                    view.showRemindError(code, message);
                }
            }
        }).execute();
    }

    /**
     * 更新提醒设置
     *
     * @param remindType  ALL（开关）/ DAY / MONTH
     * @param remindValue Y/N，或所选提醒额度的 quotaKey
     */
    @Override
    public void showLimitError(String remindType, String remindValue) {
        if (view != null) {
            view.showProgress(true);
        }
        new UpdateRemindStatusRequest(remindType, remindValue, new RequestCallback<ContentEntity>() {
            @Override
            public void onSuccess(ContentEntity response) {
                if (view != null) {
                    view.showProgress(false);
                    view.hideRemindDialog();
                }
            }

            @Override
            public void onFailure(String code, String message) {
                if (view != null) {
                    view.showProgress(false);
                    view.showStoreListError(code, message);
                }
            }
        }).execute();
    }

    @Override
    public void attachView(CyviTecView view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        this.view = null;
    }
}
