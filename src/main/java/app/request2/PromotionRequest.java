/*
 * Unencrypted request with usePost false, whose base URL is the path passed in, so that argument
 * serves as the full address. The base class gets a PromotionCallback, which receives the raw
 * String response. It parses that response into a PromotionEntity with Gson and forwards it to the
 * caller's callback held in callback2.
 */
package app.request2;

import cn.midelor.bocbill.model.base.constants.ErrorCode;
import cn.midelor.bocbill.support.entity.PromotionEntity;
import cn.midelor.bocbill.support.network.api.BaseApiRequest;
import cn.midelor.bocbill.support.network.api.RequestCallback;
import cn.midelor.bocbill.support.utils.AndroidUtils;

import com.google.gson.Gson;

public class PromotionRequest extends BaseApiRequest {

	private RequestCallback callback2;
	
	public PromotionRequest(String path,RequestCallback callback) {
		this.callback2=callback;
		this.callback = new PromotionCallback();
        this.path = path;
        encrypt = false;
        usePost = false;
	}
	
	// Parses the raw response into a PromotionEntity before handing it to the caller's callback
	class PromotionCallback extends RequestCallback<String>  {

        @Override
        public void onFailure(String errorCode, String errorMsg) {
            if (callback2 != null) {
                callback2.onFailure(errorCode, errorMsg);
            }
        }

        @Override
        public void onSuccess(String response) {
        	// Any exception from parsing or from the caller's onSuccess is reported to the caller
        	// as a failure with the CONTENT_TIME_OUT code and its error string.
        	try {
	            PromotionEntity entity = new Gson().fromJson(response, PromotionEntity.class);

	            if (callback2 != null) {
	                callback2.onSuccess(entity);
	            }
        	}catch (Exception ex){
        		callback2.onFailure(ErrorCode.CONTENT_TIME_OUT.code, AndroidUtils.getErrorString(ErrorCode.CONTENT_TIME_OUT));
        	}
        }

	}

	@Override
	public String getBaseUrl() {
		return path;
	}

    @Override
    public boolean isEncrypted() {
        return false;
    }
}
