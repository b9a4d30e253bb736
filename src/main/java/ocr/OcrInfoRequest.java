package ocr;

import cn.midelor.bocbill.support.entity.OcrInfoEntity;
import cn.midelor.bocbill.support.network.api.BaseApiRequest;
import cn.midelor.bocbill.support.network.api.RequestCallback;

import constants.ApiKeys;

/**
 * bocbill/api/register/ocrInfo: 证件OCR结果。ACTION "F"（FRP：fcToken、tid、正面影像）或 "V"（核对证件资料）
 */
public class OcrInfoRequest extends BaseApiRequest<OcrInfoEntity> {
    private final String action;
    private final String[] values;

    public OcrInfoRequest(String action, String first, String second, String third, String fourth, String fifth, RequestCallback<OcrInfoEntity> callback) {
        this.callback = callback;
        this.path = "bocbill/api/register/ocrInfo";
        this.action = action;
        this.values = new String[]{first, second, third, fourth, fifth};
    }

    @Override
    public void prepare() {
        super.prepare();
        requestBody.put(ApiKeys.ACTION, action);
        String[] keys = "F".equals(action)
                ? new String[]{null, null, ApiKeys.FC_TOKEN, ApiKeys.TID, ApiKeys.FRONT_IMAGE_ID}
                : new String[]{ApiKeys.OCR_VERSION, ApiKeys.ID_TYPE, ApiKeys.ID_NAME, ApiKeys.ID_NO, ApiKeys.BIRTHDAY};
        for (int i = 0; i < keys.length; i++) {
            if (keys[i] != null) {
                requestBody.put(keys[i], values[i]);
            }
        }
    }
}
