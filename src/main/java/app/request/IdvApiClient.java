/*
 * Builds the payloads for a series of server calls from the IdvRequestData held in an ApiBuilder
 * and sends them through BaseRequester. Each public method fills a parameter map from one of the
 * build helpers and encodes it with EventEncoder. It then sets URL, method name, type and dialog
 * flag on the same builder and posts it. Type-1 calls report back to the given listener, while the
 * type-2 log and event calls pass none and get no reply. Image uploads go through postVssRequest
 * with a per-position token instead of a JSON body.
 */
package app.request;

import com.alrodor.sdklibrary.bean.ApiBuilder;
import com.alrodor.sdklibrary.bean.IdvRequestData;

import util.DeviceInfo2;
import util.DeviceInfo3;
import util.EventEncoder;
import util.EventHelper;
import idv.config.IdvConfig;

import java.util.HashMap;
import java.util.Map;

public class IdvApiClient extends BaseRequester {
    /**
     * Created eagerly when the class loads, and the private constructor keeps this the only
     * instance.
     */
    private static final IdvApiClient INSTANCE = new IdvApiClient();

    private IdvApiClient() {
    }

    public static IdvApiClient getInstance() {
        return INSTANCE;
    }

    /**
     * 通用参数
     */
    protected Map buildCommonParams(final IdvRequestData bean) {
        // Holds the fields every JSON call here shares: caller identity from the bean, then device
        // details and SDK version read at call time. A null journal number becomes an empty
        // string, but callers that put idvJnlNo again replace it with the raw value.
        Map comparams = new HashMap();
        comparams.put("appID", bean.getAppID());
        comparams.put("transactionUniqueID", bean.getTransactionUniqueID());
        comparams.put("bankCode", bean.getBankCode());

        // 通用参数
        comparams.put("systemCode", bean.getSystemCode());
        comparams.put("channel", bean.getChannel());
        comparams.put("language", bean.getLanguage());
        comparams.put("idType", bean.getIdType());
        comparams.put("deviceNo", bean.getDeviceNo());

        comparams.put("deviceMerchant", DeviceInfo2.getDeviceMerchant());
        comparams.put("deviceModel", DeviceInfo2.getDeviceModel());
        comparams.put("deviceOSVersion", DeviceInfo2.getDeviceOsVersion());
        comparams.put("ipAddress", "");
        comparams.put("sdkVersion", EventHelper.getSdkVersion());
        comparams.put("clientVersion", bean.getClientVersion());
        String idvJnlNo = bean.getIdvJnlNo() != null ? bean.getIdvJnlNo() : "";
        comparams.put("idvJnlNo", idvJnlNo);
        return comparams;
    }


    /**
     * 事件统计参数
     */
    protected Map buildEventParams(final IdvRequestData bean, final String message) {

        // Like the common fields but without idType and deviceNo, adding transaction type, OS
        // name, device id, network, screen, record id, timezone and the tracking message; MAC
        // address, IP and extension go out empty.
        Map comparams = new HashMap();
        comparams.put("appID", bean.getAppID());
        comparams.put("transactionUniqueID", bean.getTransactionUniqueID());
        comparams.put("transactionType", bean.getTransactionType());
        comparams.put("bankCode", bean.getBankCode());
        comparams.put("systemCode", bean.getSystemCode());
        comparams.put("channel", bean.getChannel());
        comparams.put("language", bean.getLanguage());

        comparams.put("deviceMerchant", DeviceInfo2.getDeviceMerchant());
        comparams.put("deviceModel", DeviceInfo2.getDeviceModel());
        comparams.put("deviceOSVersion", DeviceInfo2.getDeviceOsVersion());
        comparams.put("deviceOs", "Android");
        comparams.put("deviceId", bean.getDeviceID());
        comparams.put("deviceNetwork", bean.getDeviceNetWork());
        comparams.put("deviceScreen", bean.getDeviceScreen());

        comparams.put("deviceMacAddress", "");
        comparams.put("ipAddress", "");

        comparams.put("clientVersion", bean.getClientVersion());
        comparams.put("sdkVersion", EventHelper.getSdkVersion());
        comparams.put("recordId", bean.getRecordID());
        comparams.put("eventTimezone", DeviceInfo3.getEventTimezone());
        comparams.put("extension", "");
        comparams.put("eventTrackingMsg", message);
        String idvJnlNo = bean.getIdvJnlNo() != null ? bean.getIdvJnlNo() : "";
        comparams.put("idvJnlNo", idvJnlNo);
        return comparams;
    }

    // Log payload with fixed placeholder identity values
    protected Map buildLogParams(final String message) {

        // Only the message and the device and SDK values change between calls, so the caller's own
        // identity has to travel inside the message, as sendDebugLog does.
        Map comparams = new HashMap();
        comparams.put("appID", "com.example.idvAndroid");
        comparams.put("transactionUniqueID", "00000000");
        comparams.put("bankCode", "012");
        comparams.put("idvJnlNo", "IDVHK000000000");
        comparams.put("systemCode", "EWA-HK");
        comparams.put("channel", "A");
        comparams.put("language", "T");
        comparams.put("idType", "NM");
        comparams.put("deviceNo", "00000000");

        comparams.put("deviceMerchant", DeviceInfo2.getDeviceMerchant());
        comparams.put("deviceModel", DeviceInfo2.getDeviceModel());
        comparams.put("deviceOSVersion", DeviceInfo2.getDeviceOsVersion());
        comparams.put("ipAddress", "");
        comparams.put("sdkVersion", EventHelper.getSdkVersion());
        comparams.put("clientVersion", "0.0");
        comparams.put("log", message);

        return comparams;
    }

    public void submitFaceImage(ApiBuilder builder, int positionIndex, byte[] bytes, ResultListener listener) {
        IdvRequestData data = builder.getData();
        // positionIndex picks the token: 1 uses TokenEncry1, 2 uses TokenEncry2, and any other
        // value, such as 3, uses the metadata token.
        Map<String, String> params = new HashMap<>();
        String encryToken;
        if (positionIndex == 1) {
            encryToken = data.getTokenEncry1();
        } else {
            if (positionIndex == 2) {
                encryToken = data.getTokenEncry2();
            } else {
                encryToken = data.getMetaDataEncry();
            }
        }
        params.put("Token", encryToken);
        // Type 1 lets VssCallback pass the reply to the listener; the token map goes out as the
        // call's arguments alongside the image bytes.
        builder.url(IdvConfig.configValue1).showDialog(false).type(1).position(positionIndex).setArguments(params).imgByte(bytes);
        postVssRequest(builder, listener);
    }

    public void sendEventLog(ApiBuilder builder, String message) {
        IdvRequestData data = builder.getData();
        // Sent as type 2 with no listener: PostCallback drops the reply and any error, and an
        // empty URL ends the call silently.
        Map params = buildEventParams(data, message);
        String json = EventEncoder.INSTANCE.encode(params);
        builder.url(IdvConfig.configValue6).method("event").showDialog(false).type(2).json(json);
        postRequest(builder, null);
    }

    public void cancelRequest(ApiBuilder builder) {
        // Delegates to cancelByTag, so it reaches only calls enqueued under the builder's current
        // tag.
        cancelByTag(builder);
    }

    public void submitIdImage(ApiBuilder builder, int positionIndex, byte[] bytes, ResultListener listener) {
        IdvRequestData data = builder.getData();
        // Unlike submitFaceImage, position 3 uses TokenEncry3 here; any value other than 1, 2 or 3
        // falls back to the metadata token.
        Map<String, String> params = new HashMap<>();
        String encryToken;
        if (positionIndex == 1) {
            encryToken = data.getTokenEncry1();
        } else if (positionIndex == 2) {
            encryToken = data.getTokenEncry2();
        } else {
            if (positionIndex == 3) {
                encryToken = data.getTokenEncry3();
            } else {
                encryToken = data.getMetaDataEncry();
            }
        }
        params.put("Token", encryToken);
        builder.url(IdvConfig.configValue1).showDialog(false).type(1).position(positionIndex).setArguments(params).imgByte(bytes);
        postVssRequest(builder, listener);
    }

    public void sendDebugLog(ApiBuilder builder, String log) {
        IdvRequestData data = builder.getData();
        // The caller's real fields are encoded first and appended after "---", so a log of "x"
        // becomes "x---" followed by the encoded map, and that text is then wrapped in the fixed
        // log payload.
        Map params = buildCommonParams(data);
        params.put("transactionType", data.getTransactionType());
        params.put("deviceId", data.getDeviceID());
        params.put("recordId", data.getRecordID());
        String json = EventEncoder.INSTANCE.encode(params);
        log += "---" + json;
        Map fixedJson = buildLogParams(log);
        String json1 = EventEncoder.INSTANCE.encode(fixedJson);
        builder.url(IdvConfig.configValue5).method("log").showDialog(false).type(2).json(json1);
        postRequest(builder, null);
    }

    public void sendJournalLog(ApiBuilder builder, String log) {
        IdvRequestData data = builder.getData();
        Map params = buildCommonParams(data);
        // Replaces the empty-string default from buildCommonParams with the raw journal number,
        // which may be null.
        params.put("idvJnlNo", data.getIdvJnlNo());
        // Concatenation turns a null log into the text "null" rather than a null value.
        log = log + "";
        params.put("log", log);
        String json = EventEncoder.INSTANCE.encode(params);
        builder.url(IdvConfig.configValue5).method("log").showDialog(false).type(2).json(json);
        postRequest(builder, null);
    }

    public void captureIdImage(ApiBuilder builder, ResultListener listener) {
        IdvRequestData data = builder.getData();
        Map params = buildCommonParams(data);
        Map<String, String> subParams = new HashMap<>();
        // The sequence numbers and file ids are encoded on their own and stored as one string
        // under element, so the body carries that encoded string inside the outer encoding.
        subParams.put("idvSeqNum1", data.getIdvSeqNum1());
        subParams.put("idvSeqNum2", data.getIdvSeqNum2());
        subParams.put("idvSeqNum3", data.getIdvSeqNum3());
        subParams.put("idvFID1", data.getIdvFID1());
        subParams.put("idvFID2", data.getIdvFID2());
        subParams.put("idvFID3", data.getIdvFID3());
        subParams.put("metaDataSeqNum", data.getMetaDataNum());
        subParams.put("metaDataFID", data.getMetaDataFID());
        params.put("transactionType", data.getTransactionType());
        params.put("idvJnlNo", data.getIdvJnlNo());
        params.put("recordId", data.getRecordID());
        params.put("element", EventEncoder.INSTANCE.encode(subParams));
        String json = EventEncoder.INSTANCE.encode(params);
        // The chain's return value is discarded, so these settings must land on builder itself
        // before postRequest reads it.
        builder.url(IdvConfig.configValue4).method("captureIDImage").showDialog(false).type(1).json(json);
        postRequest(builder, listener);
    }

    public void checkId(ApiBuilder builder, ResultListener listener) {
        IdvRequestData data = builder.getData();
        Map params = buildCommonParams(data);
        params.put("idvJnlNo", data.getIdvJnlNo());
        params.put("transactionType", data.getTransactionType());
        String json = EventEncoder.INSTANCE.encode(params);
        // checkId and getSeqNum send identical parameters; only the URL and method name differ.
        builder.url(IdvConfig.configValue3).method("checkID").showDialog(false).type(1).json(json);
        postRequest(builder, listener);
    }

    public void getSeqNum(ApiBuilder builder, ResultListener listener) {
        IdvRequestData data = builder.getData();
        Map params = buildCommonParams(data);
        params.put("idvJnlNo", data.getIdvJnlNo());
        params.put("transactionType", data.getTransactionType());
        String json = EventEncoder.INSTANCE.encode(params);
        builder.url(IdvConfig.configValue2).method("getSeqNum").showDialog(false).type(1).json(json);
        postRequest(builder, listener);
    }

    public void getParams(ApiBuilder builder, ResultListener listener) {
        IdvRequestData data = builder.getData();
        Map params = buildCommonParams(data);
        String json = EventEncoder.INSTANCE.encode(params);
        // The only call here that sets a tag, so cancelRequest with the same builder can cancel it
        // while it is in flight.
        builder.url(IdvConfig.configValue7).type(1).tag("getParams").method("getParams").showDialog(false).json(json);
        postRequest(builder, listener);
    }

}
