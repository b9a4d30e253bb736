/*
 * Singleton that builds FRP request bodies from an ApiBuilder's FRPBaseParams and sends them
 * through the base handler. Each public send method first configures the caller's builder, which
 * changes it: a URL from LanguageConfig, a method name, showDialog false and a type. It then calls
 * postRequest or uploadRequest. Type 1 requests report to the given callback. The event and log
 * requests use type 2 with a null callback, and the callback adapters drop their results.
 * buildBaseParams supplies the common fields that most bodies start from.
 */
package app.frp.handler;

import app.support.DateUtils;
import app.support.DeviceUtils;
import app.support.JsonUtils;
import app.throttle.JsonConverter;

import com.dalsabex.libproject.bean.ApiBuilder;
import com.dalsabex.libproject.bean.FRPBaseParams;

import java.util.HashMap;
import java.util.Map;

import language.LanguageConfig;

public class FrpRequestHandler extends BaseApiHandler {
    /**
     * Created eagerly, and the private constructor keeps it the only instance.
     */
    private static final FrpRequestHandler INSTANCE = new FrpRequestHandler();

    private FrpRequestHandler() {

    }

    public static FrpRequestHandler getInstance() {
        return INSTANCE;
    }

    /**
     * Common body fields are the identity and device values from the params, make, model and OS
     * version from DeviceUtils, an empty IP address and a fixed SDK version string. They go into a
     * new mutable map so that callers can add fields to it.
     */
    protected Map buildBaseParams(FRPBaseParams params) {
        Map map = new HashMap();
        map.put("appID", params.getAppID());
        map.put("transactionUniqueID", params.getTransactionUniqueID());
        map.put("systemCode", params.getSystemCode());
        map.put("bankCode", params.getBankCode());
        map.put("channel", params.getChannel());
        map.put("language", params.getLanguage());
        map.put("idType", params.getIdType());
        map.put("deviceNo", params.getDeviceNo());
        map.put("deviceMerchant", DeviceUtils.getManufacturer());
        map.put("deviceModel", DeviceUtils.getModel());
        map.put("deviceOSVersion", DeviceUtils.getOsVersion());
        map.put("ipAddress", "");//ip地址暂不处理
        map.put("sdkVersion", "2.2.3-v5.1.6.20211115");
        map.put("clientVersion", params.getClientVersion());
        return map;
    }

    /**
     * The event body has its own field set: transaction type, device id, network and screen, the
     * OS name, record id, the current time zone id and the caller's tracking message.
     */
    protected Map buildEventParams(FRPBaseParams params, String eventTrackingMsg) {
        Map map = new HashMap();
        map.put("appID", params.getAppID());
        map.put("transactionUniqueID", params.getTransactionUniqueID());
        map.put("bankCode", params.getBankCode());
        map.put("transactionType", params.getTransactionType());
        map.put("systemCode", params.getSystemCode());
        map.put("channel", params.getChannel());
        map.put("language", params.getLanguage());
        map.put("deviceMerchant", DeviceUtils.getManufacturer());
        map.put("deviceModel", DeviceUtils.getModel());
        map.put("deviceOSVersion", DeviceUtils.getOsVersion());
        map.put("deviceOs", "Android");
        map.put("deviceId", params.getDeviceID());
        map.put("deviceNetwork", params.getDeviceNetWork());
        map.put("deviceScreen", params.getDeviceScreen());
        map.put("deviceMacAddress", "");
        map.put("ipAddress", "");
        map.put("clientVersion", params.getClientVersion());
        map.put("sdkVersion", "2.2.3-v5.1.6.20211115");
        map.put("recordId", params.getRecordID());
        map.put("eventTimezone", DateUtils.timeZoneId());
        map.put("extension", "");
        map.put("eventTrackingMsg", eventTrackingMsg);
        return map;
    }

    /**
     * Fixed outer envelope for error logs, in which every identity field is a constant; only the
     * device fields come from DeviceUtils, and the given string goes under log.
     */
    protected Map buildLogParams(String log) {
        Map map = new HashMap();
        map.put("appID", "com.example.frpAndroid");
        map.put("transactionUniqueID", "00000000");
        map.put("frpJnlNo", "FPRHK000000000");
        map.put("bankCode", "012");
        map.put("systemCode", "EWA-HK");
        map.put("channel", "A");
        map.put("language", "T");
        map.put("idType", "NM");
        map.put("deviceNo", "00000000");
        map.put("deviceMerchant", DeviceUtils.getManufacturer());
        map.put("deviceModel", DeviceUtils.getModel());
        map.put("deviceOSVersion", DeviceUtils.getOsVersion());
        map.put("ipAddress", "");//ip地址暂不处理
        map.put("sdkVersion", "2.2.3-v5.1.6.20211115");
        map.put("clientVersion", "0.0");
        map.put("log", log);
        return map;
    }

    /**
     * Chooses the upload token by image position, where indexes 0 to 9 each map to one
     * FRPBaseParams getter. Any other index uploads with no Token argument; for example, index 3
     * sends the SelfieToken1 value, while index 12 sends none.
     */
    public void sendTokenImage(ApiBuilder builder, int index, byte[] imgBytes, final ApiCallback callback) {
        FRPBaseParams data = builder.getData();
        Map<String, String> arguments = new HashMap<>();
        String token;
        if (index == 0) {
            token = data.getTokenEncryHack();
        } else if (index == 1) {
            token = data.getTokenEncry2();
        } else if (index == 2) {
            token = data.getTokenEncry3();
        } else if (index == 3) {
            token = data.getSelfieToken1();
        } else if (index == 4) {
            token = data.getSelfieToken2();
        } else if (index == 5) {
            token = data.getSelfieToken4();
        } else if (index == 6) {
            token = data.getSelfieToken5();
        } else if (index == 7) {
            token = data.getSelfieToken7();
        } else if (index == 8) {
            token = data.getSelfieToken8();
        } else if (index == 9) {
            token = data.getMetaDataEncry();
        } else {
            // 其他位置不带Token上传
            builder.url(LanguageConfig.UPLOAD_URL).showDialog(false).type(1)
                    .position(index)
                    .setArguments(arguments).imgByte(imgBytes);
            uploadRequest(builder, callback);
            return;
        }
        // The token travels as a form field of the multipart upload, through the builder's
        // arguments.
        arguments.put("Token", token);
        builder.url(LanguageConfig.UPLOAD_URL).showDialog(false).type(1)
                .position(index)
                .setArguments(arguments).imgByte(imgBytes);
        uploadRequest(builder, callback);
    }

    /**
     * Uses type 2 with a null callback, so no one receives the result.
     */
    public void sendEvent(ApiBuilder builder, String eventTrackingMsg) {
        Map map = buildEventParams(builder.getData(), eventTrackingMsg);
        builder.url(LanguageConfig.EVENT_URL).method("event").showDialog(false).type(2)
                .json(JsonUtils.toJson(map));
        postRequest(builder, null);

    }

    public void stopRequest(ApiBuilder builder) {
        cancelRequest(builder);
    }

    /**
     * The body is the common fields plus the log text; appending an empty string turns a null log
     * into the text "null".
     */
    public void sendLog(ApiBuilder builder, String log) {
        Map map = buildBaseParams(builder.getData());
        map.put("log", log + "");
        builder.url(LanguageConfig.LOG_URL).method("log").showDialog(false).type(2).json(JsonUtils.toJson(map));
        postRequest(builder, null);
    }

    /**
     * The error log is nested: the common fields plus device id and record id are turned into
     * JSON, and that string becomes the log field of the fixed envelope.
     */
    public void sendErrorLog(ApiBuilder builder) {

        FRPBaseParams data = builder.getData();
        Map map = buildBaseParams(data);
        map.put("deviceId", data.getDeviceID());
        map.put("recordId", data.getRecordID());
        map = buildLogParams(JsonUtils.toJson(map));//这里需要在加一层
        builder.url(LanguageConfig.LOG_URL).method("log").showDialog(false).type(2).json(JsonUtils.toJson(map));
        postRequest(builder, null);
    }

    /**
     * The body is only the common fields, and type 1 means the callback receives the reply.
     */
    public void requestSeqNum(ApiBuilder builder, final ApiCallback callback) {
        FRPBaseParams data = builder.getData();
        builder.url(LanguageConfig.SEQ_NUM_URL).method("getSeqNum").showDialog(false).type(1).json(JsonUtils.toJson(buildBaseParams(data)));
        postRequest(builder, callback);
    }


    /**
     * Same shape as requestSeqNum, but sent to the params URL with the method getParams.
     */
    public void requestParams(ApiBuilder builder, final ApiCallback callback) {
        FRPBaseParams data = builder.getData();
        builder.url(LanguageConfig.PARAMS_URL).type(1).method("getParams").showDialog(false).json(JsonUtils.toJson(buildBaseParams(data)));
        postRequest(builder, callback);
    }


    /**
     * The top level holds the common fields, the transaction and journal numbers, and the document
     * image file id and sequence pairs. The selfie and metadata pairs are collected in a second
     * map.
     */
    public void requestLiveCheck(ApiBuilder builder, final ApiCallback callback) {
        FRPBaseParams data = builder.getData();
        Map map = buildBaseParams(data);
        map.put("transactionType", data.getTransactionType());
        map.put("frpJnlNo", data.getFrpJnlNo());
        map.put("idvJnlNo", data.getIdvJnlNo());
        map.put("frpFID2", data.getFrpFID2());
        map.put("frpSeqNum2", data.getFrpSeqNum2());
        map.put("frpFID3", data.getFrpFID3());
        map.put("frpSeqNum3", data.getFrpSeqNum3());
        map.put("frpSeqNumHack", data.getFrpSeqNumHack());
        map.put("frpFIDHack", data.getFrpFIDHack());
        Map<String, String> arguments = new HashMap<>();
        arguments.put("selfieSeqNum1", data.getSelfieSeqNum1());
        arguments.put("selfieFID1", data.getSelfieFID1());
        arguments.put("selfieSeqNum2", data.getSelfieSeqNum2());
        arguments.put("selfieFID2", data.getSelfieFID2());
        arguments.put("selfieSeqNum4", data.getSelfieSeqNum4());
        arguments.put("selfieFID4", data.getSelfieFID4());
        arguments.put("selfieSeqNum5", data.getSelfieSeqNum5());
        arguments.put("selfieFID5", data.getSelfieFID5());
        arguments.put("selfieSeqNum7", data.getSelfieSeqNum7());
        arguments.put("selfieFID7", data.getSelfieFID7());
        arguments.put("selfieSeqNum8", data.getSelfieSeqNum8());
        arguments.put("selfieFID8", data.getSelfieFID8());
        arguments.put("metaDataSeqNum", data.getMetaDataNum());
        arguments.put("metaDataFID", data.getMetaDataFID());
        JsonConverter converter = JsonConverter.INSTANCE;
        // The element map is converted with the same JsonConverter and nested under element before
        // the outer map is converted.
        map.put("element", converter.mapToJson(arguments));
        builder.url(LanguageConfig.LIVE_CHECK_URL).method("liveCheck").showDialog(false).type(1).json(converter.mapToJson(map));
        postRequest(builder, callback);
    }
}
