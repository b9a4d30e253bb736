package contract;

import cn.midelor.bocbill.model.base.BaseView;
import cn.midelor.bocbill.support.entity.PromotionEntity;

/**
 * Result of loading the promotion links.
 */
public interface ServerAgreementView extends BaseView<ServerAgreementPresenter> {

    void onPromotionLoaded(PromotionEntity promotionEntity);

    void showMessage(String code, String msg);

    default void onPromotionSuccess(PromotionEntity promotionEntity) {
        onPromotionLoaded(promotionEntity);
    }

    default void onPromotionError(String error, String message) {
        showMessage(error, message);
    }
}
