package listener;

import com.alrodor.sdklibrary.bean.BaseResponseBean;

/**
 * Outcome of an IDV request sequence (IdvCaptureFlow): an error code and message, or the server's result.
 */
public interface ErrorListener {

    void onError(String code, String msg);

    void onResult(BaseResponseBean.RequestResult result);
}
