/*
 * Drives an FRP verification exchange as a chain of callback-driven commands. startProcess sends
 * 102, and each onSuccess reply stores a returned value in params and sends the next image, in the
 * order 113, 103 through 111, then 112, whose reply goes to the caller. initProcess is a separate
 * one-step request, 101, whose reply goes straight to the callback. Every request is built from
 * the same params object, so later uploads carry the values collected earlier. Progress and
 * failures are also reported through ReportHelper with paired stage codes.
 */
package app.frp;

import app.throttle.ParamsHolder;

import android.app.Activity;
import android.content.Context;

import com.dalsabex.libproject.bean.ApiBuilder;
import com.dalsabex.libproject.bean.FRPBaseParams;
import com.dalsabex.libproject.bean.FRPBaseResponseParams;
import com.dalsabex.libproject.bean.FRPImageParams;

import app.frp.handler.ApiCallback;
import app.frp.handler.FrpRequestHandler;

import app.idv.callback.FrpResponseCallback;

import report.ReportHelper;

public class FrpFlowController implements ApiCallback {

    private FRPBaseParams params;
    private FRPImageParams imageParams;
    private Activity activity;
    private FrpResponseCallback callback;
    private ReportHelper requestSender;

    public FrpFlowController(Context context, FRPBaseParams params, FRPImageParams imageParams, FrpResponseCallback callback) {
        this.params = params;
        this.imageParams = imageParams;
        // The context must be an Activity; any other Context fails here with ClassCastException.
        this.activity = (Activity) context;
        this.callback = callback;
        this.requestSender = new ReportHelper(this.params);
    }

    public void initProcess() {
        // 101: sequence number request
        FrpRequestHandler.getInstance().requestSeqNum(ApiBuilder.build().param(params).context(activity).command(101),
                this);
    }

    public void startProcess() {
        // 102: FRP params request
        FrpRequestHandler.getInstance().requestParams(ApiBuilder.build().param(params).context(activity).command(102),
                this);
        // The start report is issued as soon as 102 is dispatched, whatever its outcome.
        requestSender.report("0501", "0408", "PJ000", false);
    }

    @Override
    public void onSuccess(int cmd, Object obj) {
        // The type of obj depends on cmd: 101, 102 and 112 deliver FRPBaseResponseParams, and each
        // image upload delivers a String that is saved into params, so the casts must follow this
        // mapping. Commands with no case do nothing.
        switch (cmd) {
            case 101: // sequence number
                callback.onResponse((FRPBaseResponseParams) obj);
                break;

            case 102: // FRP params
                FRPBaseResponseParams result = (FRPBaseResponseParams) obj;
                // applyResponse must run before the first upload, because every image request is
                // built from params and needs the sequence numbers and tokens copied from this
                // reply.
                applyResponse(result);
                // The int argument rises by one per upload, from 0 here to 9 for the metadata
                // picture.
                FrpRequestHandler.getInstance().sendTokenImage(ApiBuilder.build().param(params).context(activity).command(113), 0,
                        imageParams.getHackPic(), this);
                requestSender.report("0601", "0508", "PJ000", false);
                break;

            case 113: // hack photo
                // Each upload step saves its returned value into a different params field before
                // chaining the next upload, so each request carries the values saved before it.
                params.setFrpFIDHack((String) obj);
                requestSender.report("0601", "0508", "PJ000", false);
                FrpRequestHandler.getInstance().sendTokenImage(ApiBuilder.build().param(params).context(activity).command(103), 1,
                        imageParams.getBestface(), this);
                break;

            case 103: // best face
                params.setFrpFID2((String) obj);
                FrpRequestHandler.getInstance().sendTokenImage(ApiBuilder.build().param(params).context(activity).command(104), 2,
                        imageParams.getNextface(), this);
                requestSender.report("0701", "0608", "PJ000", false);
                break;

            case 104: // next face
                params.setFrpFID3((String) obj);
                FrpRequestHandler.getInstance().sendTokenImage(ApiBuilder.build().param(params).context(activity).command(105), 3,
                        imageParams.getLive_start1(), this);
                requestSender.report("1001", "0708", "PJ000", false);
                break;

            case 105: // live start 1
                params.setSelfieFID1((String) obj);
                FrpRequestHandler.getInstance().sendTokenImage(ApiBuilder.build().param(params).context(activity).command(106), 4,
                        imageParams.getLive_end1(), this);
                requestSender.report("1101", "1008", "PJ000", false);
                break;

            case 106: // live end 1
                params.setSelfieFID2((String) obj);
                FrpRequestHandler.getInstance().sendTokenImage(ApiBuilder.build().param(params).context(activity).command(107), 5,
                        imageParams.getLive_start2(), this);
                requestSender.report("1201", "1108", "PJ000", false);
                break;

            case 107: // live start 2
                params.setSelfieFID4((String) obj);
                FrpRequestHandler.getInstance().sendTokenImage(ApiBuilder.build().param(params).context(activity).command(108), 6,
                        imageParams.getLive_end2(), this);
                requestSender.report("1301", "1208", "PJ000", false);
                break;

            case 108: // live end 2
                params.setSelfieFID5((String) obj);
                FrpRequestHandler.getInstance().sendTokenImage(ApiBuilder.build().param(params).context(activity).command(109), 7,
                        imageParams.getLive_start3(), this);
                requestSender.report("1401", "1308", "PJ000", false);
                break;

            case 109: // live start 3
                params.setSelfieFID7((String) obj);
                FrpRequestHandler.getInstance().sendTokenImage(ApiBuilder.build().param(params).context(activity).command(110), 8,
                        imageParams.getLive_end3(), this);
                requestSender.report("1501", "1408", "PJ000", false);
                break;

            case 110: // live end 3
                params.setSelfieFID8((String) obj);
                FrpRequestHandler.getInstance().sendTokenImage(ApiBuilder.build().param(params).context(activity).command(111), 9,
                        imageParams.getMetaPic(), this);
                requestSender.report("1501", "1408", "PJ000", false);
                break;

            case 111: // metadata picture
                params.setMetaDataFID((String) obj);
                // After the tenth image, 112 requests the live check using the values now held in
                // params.
                FrpRequestHandler.getInstance().requestLiveCheck(ApiBuilder.build().param(params).context(activity).command(112),
                        this);
                requestSender.report("0801", "1508", "PJ000", false);
                break;

            case 112: // live check
                requestSender.report("0802", "0808", "PJ000", false);
                // In this chain, only the live-check reply reaches callback.onResponse; a 101
                // reply from initProcess reaches it too.
                callback.onResponse((FRPBaseResponseParams) obj);
                break;
        }
    }

    @Override
    public void onFailure(int cmd, String result, String errorMessage) {
        // Each failure is first sent through sendLog as command 100, with result and message
        // joined by "--" (result E01 and message timeout give "E01--timeout"), and then passed to
        // the callback before any stage report.
        FrpRequestHandler.getInstance().sendLog(ApiBuilder.build().param(params).context(activity).command(100), result + "--" + errorMessage);
        callback.onFailure(result, errorMessage);
        String begin;
        String end;
        // Maps the failed command to its begin and end report codes. 101, 111 and any unlisted
        // command return here without a stage report.
        switch (cmd) {
            case 102:
                begin = "0503";
                end = "0508";
                break;
            case 113:
            // The hack-picture and best-face uploads share one pair of codes.
            case 103:
                begin = "0603";
                end = "0608";
                break;
            case 104:
                begin = "0703";
                end = "0708";
                break;
            case 105:
                begin = "1003";
                end = "1008";
                break;
            case 106:
                begin = "1103";
                end = "1108";
                break;
            case 107:
                begin = "1203";
                end = "1208";
                break;
            case 108:
                begin = "1303";
                end = "1308";
                break;
            case 109:
                begin = "1403";
                end = "1408";
                break;
            case 110:
                begin = "1503";
                end = "1508";
                break;
            case 112:
                // A failed live check produces two reports, 0803 here and 0805 below, both ending
                // at 0808.
                requestSender.report("0803", "0808", result, true);
                begin = "0805";
                end = "0808";
                break;
            default:
                return;
        }
        // Failure reports pass the server result and true, where success reports pass "PJ000" and
        // false.
        requestSender.report(begin, end, result, true);
    }

    /**
     * Copies the sequence numbers and tokens from the 102 reply into params, one pair per image
     * slot, then hands the updated params to ParamsHolder.update.
     */
    private void applyResponse(FRPBaseResponseParams result) {

        // The metadata sequence number and token are read first and later written to the
        // MetaDataNum and MetaDataEncry fields.
        String livenessCheckPicAa = result.getResult().getMetaDataSeqNum();
        String livenessCheckHexPicAa = result.getResult().getMetaDataToken();


        // Copy sequence numbers and tokens into the request params
        this.params.setFrpSeqNum2(result.getResult().getFrpSeqNum2());
        this.params.setFrpSeqNum3(result.getResult().getFrpSeqNum3());
        this.params.setTokenEncry2(result.getResult().getTokenEncry2());
        this.params.setTokenEncry3(result.getResult().getTokenEncry3());
        this.params.setFrpSeqNumHack(result.getResult().getFrpSeqNumHack());
        this.params.setTokenEncryHack(result.getResult().getTokenEncryHack());
        this.params.setMetaDataNum(livenessCheckPicAa);
        this.params.setMetaDataEncry(livenessCheckHexPicAa);
        this.params.setSelfieSeqNum1(result.getResult().getSelfieSeqNum1());
        this.params.setSelfieToken1(result.getResult().getSelfieToken1());
        this.params.setSelfieSeqNum2(result.getResult().getSelfieSeqNum2());
        this.params.setSelfieToken2(result.getResult().getSelfieToken2());
        this.params.setSelfieSeqNum3(result.getResult().getSelfieSeqNum3());
        this.params.setSelfieToken3(result.getResult().getSelfieToken3());
        this.params.setSelfieSeqNum4(result.getResult().getSelfieSeqNum4());
        this.params.setSelfieToken4(result.getResult().getSelfieToken4());
        this.params.setSelfieSeqNum5(result.getResult().getSelfieSeqNum5());
        this.params.setSelfieToken5(result.getResult().getSelfieToken5());
        this.params.setSelfieSeqNum6(result.getResult().getSelfieSeqNum6());
        this.params.setSelfieToken6(result.getResult().getSelfieToken6());
        this.params.setSelfieSeqNum7(result.getResult().getSelfieSeqNum7());
        this.params.setSelfieToken7(result.getResult().getSelfieToken7());
        this.params.setSelfieSeqNum8(result.getResult().getSelfieSeqNum8());
        this.params.setSelfieToken8(result.getResult().getSelfieToken8());
        this.params.setSelfieSeqNum9(result.getResult().getSelfieSeqNum9());
        this.params.setSelfieToken9(result.getResult().getSelfieToken9());
        this.params.setSelfieSeqNum10(result.getResult().getSelfieSeqNum10());
        this.params.setSelfieToken10(result.getResult().getSelfieToken10());
        this.params.setSelfieSeqNum11(result.getResult().getSelfieSeqNum11());
        this.params.setSelfieToken11(result.getResult().getSelfieToken11());
        this.params.setSelfieSeqNum12(result.getResult().getSelfieSeqNum12());
        this.params.setSelfieToken12(result.getResult().getSelfieToken12());
        this.params.setFrpJnlNo(result.getResult().getFrpJnlNo());
        // Runs last, after every field is set, so the holder receives params with all copied
        // values in place.
        ParamsHolder.getInstance().update(this.params);
    }
}
