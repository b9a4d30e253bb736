package contract;

import cn.midelor.bocbill.model.base.BasePresenter;
import cn.midelor.bocbill.support.network.api.protocol.register.RegisterInfoProtocol;

/**
 * Identity (OCR) confirmation during registration / forgot password: OCR result, ID image,
 * face recognition (FRP) check and submission of the confirmed data.
 */
public interface OcrInfoPresenter extends BasePresenter<RegisterView> {

    void submitOcr(String fcToken, String tid, String frontImageId);

    void submitOcrVerify(String version, String idType, String name, String idNo, String dateOfBirth);

    void uploadIdvImage(String fileUri, String entityId);

    void fetchContentById(String contentId);

    void submitUpdateAlt(String tid, String fcToken);

    void registerInfo(String smsOTPCode, RegisterInfoProtocol.RegisterInfoEntity entity);

    /** OCR result of the registration flow ("V"). */
    default void loadOcrInfo(String brSeqNumber, String brSeqFid, String midvSeqNumber, String midvSeqFid, String idvJnlNo) {
        submitOcrVerify(brSeqNumber, brSeqFid, midvSeqNumber, midvSeqFid, idvJnlNo);
    }

    /** OCR result of the forgot-password flow ("F"). */
    default void loadForgetOcrInfo(String midvSeqNumber, String midvSeqFid, String idvJnlNo) {
        submitOcr(midvSeqNumber, midvSeqFid, idvJnlNo);
    }

    default void loadIdvImage(String midvSeqNumber, String midvSeqFid) {
        uploadIdvImage(midvSeqNumber, midvSeqFid);
    }

    /** May face recognition run (again)? */
    default void requestFrpCheck(String action) {
        fetchContentById(action);
    }

    /** Result of the face recognition. */
    default void submitFrpResult(String action, String frpJnlNo) {
        submitUpdateAlt(action, frpJnlNo);
    }

    default void submitOcrInfo(String action, RegisterInfoProtocol.RegisterInfoEntity params) {
        registerInfo(action, params);
    }
}
