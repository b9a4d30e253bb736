package ocr;

import cn.midelor.bocbill.support.entity.IdvImageEntity;
import cn.midelor.bocbill.support.network.api.BaseApiRequest;
import cn.midelor.bocbill.support.network.api.RequestCallback;

import constants.ApiKeys;

/**
 * bocbill/api/register/idvImage: 取回IDV识别时上传的证件影像（Base64）
 */
public class IdvImageUploadRequest extends BaseApiRequest<IdvImageEntity> {
    private final String fileUri;
    private final String entityId;

    public IdvImageUploadRequest(String fileUri, String entityId, RequestCallback<IdvImageEntity> callback) {
        this.callback = callback;
        this.path = "bocbill/api/register/idvImage";
        this.fileUri = fileUri;
        this.entityId = entityId;
    }

    @Override
    public void prepare() {
        super.prepare();
        requestBody.put(ApiKeys.FILE_URI, fileUri);
        requestBody.put(ApiKeys.ENTITY_ID, entityId);
    }
}
