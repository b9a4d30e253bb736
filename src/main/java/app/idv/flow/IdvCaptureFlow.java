/*
 * Drives chains of identity-verification requests through the IdvApiClient singleton, passing
 * itself as the ResultListener so each success callback issues the next request. A start method
 * sends the first command: 101 for a parameter check, 102 for front capture, 202 for back capture,
 * or 108 for cancel. onSuccess copies each reply into the shared IdvRequestData and sends the next
 * numbered command. A chain ends at 107, 101 or 108 by passing a result to the ErrorListener. A
 * failure on any step hides the loading view, records a tracking event and calls onError.
 */
package app.idv.flow;

import app.event.EventReporter;
import app.request.IdvApiClient;
import app.request.ResultListener;
import listener.ErrorListener;

import android.app.Activity;
import android.content.Context;

import com.alrodor.sdklibrary.bean.ApiBuilder;
import com.alrodor.sdklibrary.bean.BaseResponseBean;
import com.alrodor.sdklibrary.bean.IdvImageParams;
import com.alrodor.sdklibrary.bean.IdvRequestData;
import com.alrodor.sdklibrary.view.IDVLoadingProgress;
import com.alrodor.sdklibrary.view.IDVProgressStyle;

public class IdvCaptureFlow implements ResultListener {

    private Activity activity;
    /**
     * Shared request state. Each success step writes sequence numbers, tokens or file ids into it
     * before the next command is built from it, so the steps depend on running in chain order.
     */
    private IdvRequestData requestData;
    private ErrorListener callback;
    private IdvImageParams imageParams;
    private IDVLoadingProgress loadingProgress;
    /**
     * Holds the last RequestResult parsed from a reply. It is overwritten at 102, at 202 and at
     * the final 107 or 101 step.
     */
    private BaseResponseBean.RequestResult result;
    private EventReporter tracker;

    /**
     * Constructor for the capture chains. imageParams supplies pic1, pic2, pic3 and metaPic for
     * the upload steps, and context is cast straight to Activity, so any other Context throws
     * ClassCastException.
     */
    public IdvCaptureFlow(Context context, IdvRequestData requestData, IdvImageParams imageParams, ErrorListener callback) {
        this.requestData = requestData;
        this.imageParams = imageParams;
        this.activity = (Activity) context;
        this.callback = callback;
        // The loading view is built here with the indeterminate spin style; each start method
        // shows it.
        loadingProgress = IDVLoadingProgress.c(context)
                .d(IDVProgressStyle.SPIN_INDETERMINATE)
                .h(false)
                .b(2)
                .g(0.5f);
        tracker = new EventReporter(requestData);
    }

    /**
     * Constructor without image parameters or a loading view, so imageParams and loadingProgress
     * stay null for this instance.
     */
    public IdvCaptureFlow(Context context, IdvRequestData requestData, ErrorListener callback) {
        this.requestData = requestData;
        this.activity = (Activity) context;
        this.callback = callback;
        tracker = new EventReporter(requestData);

    }

    /**
     * Hides the view only when it exists and its i() check passes, so it can be called when no
     * view was created.
     */
    private void dismissLoading() {
        if (loadingProgress != null && loadingProgress.i()) {
            loadingProgress.e();
        }
    }

    @Override
    public void onFailure(int requestCode, String code, String errorMsg) {
        // The view is hidden first, so it is gone before the caller's onError runs.
        dismissLoading();

        // Maps each failed command to a pair of tracking codes. Front and back steps at the same
        // place in their chains (102/202, 103/203, 105/204, 106/205) report the same pair, and
        // commands not listed, including 101, record nothing.
        switch (requestCode) {

            case 102:
            case 202:
                tracker.track("2603", "2608", code, true);
                break;
            case 103:
            case 203:
                tracker.track("2703", "2708", code, true);
                break;

            case 104:
                tracker.track("2803", "2808", code, true);
                break;

            case 105:
            case 204:
                tracker.track("2903", "2908", code, true);
                break;

            case 106:
            case 205:
                tracker.track("3003", "3008", code, true);
                break;

            case 107:
                tracker.track("3103", "3108", code, true);
                break;

            case 108:
                tracker.track("3203", "3208", code, true);
                break;
        }
        // Only the final capture command also writes a journal log entry, sent as command 100 with
        // the failure code.
        if (requestCode == 107) {
            IdvApiClient.getInstance().sendJournalLog(ApiBuilder.build().param(requestData).command(100), "CaptureIDImage error, pass error = " + code);
        }
        callback.onError(code, errorMsg);
    }

    @Override
    public void onSuccess(int requestCode, Object data) {
        // Each case stores what the finished command returned and issues the next command with
        // this as listener, so the chain moves one request per callback. Tracking calls pass false
        // for intermediate steps and true for the terminal 107 and 108.
        switch (requestCode) {
            case 102:
                tracker.track("2701", "2608", "DJ000", false);
                // Assumes the 102 reply is a BaseResponseBean. Three sequence numbers, three
                // tokens and the metadata values are copied into requestData before it goes out
                // with the first upload.
                result = ((BaseResponseBean) data).getResult();
                requestData.setIdvSeqNum1(result.getIdvSeqNum1());
                requestData.setIdvSeqNum2(result.getIdvSeqNum2());
                requestData.setIdvSeqNum3(result.getIdvSeqNum3());
                requestData.setMetaDataNum(result.getMetaDataNum());
                requestData.setTokenEncry1(result.getTokenEncry1());
                requestData.setTokenEncry2(result.getTokenEncry2());
                requestData.setTokenEncry3(result.getTokenEncry3());
                requestData.setMetaDataEncry(result.getMetaDataEncry());
                // Front chain order: pic1 as 103, pic2 as 104, pic3 as 105, then metaPic as 106.
                // The int argument counts 1 to 4 along with these uploads.
                IdvApiClient.getInstance().submitIdImage(ApiBuilder.build().param(requestData)
                        .context(activity).command(103), 1, imageParams.getPic1(), this);

                break;

            case 202:
                // The back chain copies only two sequence numbers and two tokens, matching its
                // shorter upload list.
                result = ((BaseResponseBean) data).getResult();
                requestData.setIdvSeqNum1(result.getIdvSeqNum1());
                requestData.setIdvSeqNum2(result.getIdvSeqNum2());
                requestData.setMetaDataNum(result.getMetaDataNum());
                requestData.setTokenEncry1(result.getTokenEncry1());
                requestData.setTokenEncry2(result.getTokenEncry2());
                requestData.setMetaDataEncry(result.getMetaDataEncry());
                // The tracker is rebuilt from the updated requestData before any of the back
                // chain's success events are recorded.
                tracker = new EventReporter(requestData);
                // Back chain order through submitFaceImage: pic1 as 203, pic2 as 204, metaPic as
                // 205, which is one upload fewer than the front chain.
                IdvApiClient.getInstance().submitFaceImage(ApiBuilder.build().param(requestData)
                        .context(activity).command(203), 1, imageParams.getPic1(), this);
                tracker.track("2701", "2608", "DJ000", false);
                break;

            case 103:
                tracker.track("2801", "2708", "DJ000", false);
                // Upload replies are cast to String and kept as file ids. Each later upload and
                // the final 107 request carry every id collected so far.
                requestData.setIdvFID1((String) data);
                IdvApiClient.getInstance().submitIdImage(ApiBuilder.build().param(requestData)
                        .context(activity).command(104), 2, imageParams.getPic2(), this);
                break;

            case 203:
                requestData.setIdvFID1((String) data);
                IdvApiClient.getInstance().submitFaceImage(ApiBuilder.build().param(requestData)
                        .context(activity).command(204), 2, imageParams.getPic2(), this);
                tracker.track("2901", "2708", "DJ000", false);
                break;

            case 104:
                tracker.track("2901", "2808", "DJ000", false);
                requestData.setIdvFID2((String) data);
                IdvApiClient.getInstance().submitIdImage(ApiBuilder.build().param(requestData)
                        .context(activity).command(105), 3, imageParams.getPic3(), this);
                break;

            case 204:
                requestData.setIdvFID2((String) data);
                IdvApiClient.getInstance().submitFaceImage(ApiBuilder.build().param(requestData)
                        .context(activity).command(205), 3, imageParams.getMetaPic(), this);
                tracker.track("3001", "2908", "DJ000", false);
                break;

            case 105:
                tracker.track("3001", "2908", "DJ000", false);
                requestData.setIdvFID3((String) data);
                IdvApiClient.getInstance().submitIdImage(ApiBuilder.build().param(requestData)
                        .context(activity).command(106), 4, imageParams.getMetaPic(), this);
                break;

            case 205:
                // The back chain stores the metadata file id, then joins the front chain at
                // command 107.
                requestData.setMetaDataFID((String) data);
                IdvApiClient.getInstance().captureIdImage(ApiBuilder.build().param(requestData)
                        .context(activity).command(107), IdvCaptureFlow.this);
                tracker.track("3101", "3008", "DJ000", false);
                break;

            case 106:
                tracker.track("3101", "3008", "DJ000", false);
                requestData.setMetaDataFID((String) data);

                IdvApiClient.getInstance().captureIdImage(ApiBuilder.build().param(requestData)
                        .context(activity).command(107), IdvCaptureFlow.this);
                break;

            case 107:
                tracker.track("3102", "3108", "DJ000", true);
                // falls through to deliver the result
            case 101:
                dismissLoading();
                // Replies to 107 and 101 are parsed the same way and passed to onResult. The
                // loading view is hidden only here, never on intermediate steps.
                result = ((BaseResponseBean) data).getResult();
                callback.onResult(result);
                break;
            case 108:
                tracker.track("3202", "3208", "DJ000", true);
                // Cancel completes with a null result, so onResult receives null for command 108.
                callback.onResult(null);
                break;
        }
    }

    /**
     * Command 101 goes straight to the 101 case in onSuccess, with no further steps.
     */
    public void startCheckFlow() {
        loadingProgress.k();

        IdvApiClient.getInstance().getParams(ApiBuilder
                .build()
                .param(requestData)
                .context(activity)
                .command(101), this);
    }

    /**
     * Starts the back chain at 202. The start event is recorded after the request is issued.
     */
    public void startBackCapture() {
        loadingProgress.k();
        IdvApiClient.getInstance().getSeqNum(ApiBuilder.build().param(requestData).context(activity).command(202), this);
        tracker.track("2601", "0100", "DJ000", false);
    }

    public void startFrontCapture() {
        loadingProgress.k();
        IdvApiClient.getInstance().getSeqNum(ApiBuilder.build().param(requestData).context(activity).command(102), this);
        tracker.track("2601", "0100", "DJ000", false);
    }

    /**
     * Sends command 108 without showing the loading view. Its success calls onResult(null).
     */
    public void cancelCapture() {
        IdvApiClient.getInstance().checkId(ApiBuilder.build().param(requestData).context(activity).command(108), this);
        tracker.track("3201", "0100", "DJ000", false);
    }
}
