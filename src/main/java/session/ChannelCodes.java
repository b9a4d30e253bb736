package session;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 渠道相关的代码
 */
public class ChannelCodes {

    /**
     * 收款通道分类（StringHelper.channelType）：
     * 1 内地钱包，2 非内地通道（香港转数快），3 需由商户另选品牌的通道（目前没有），其余为 4
     */
    public static final String[] INLAND_CHANNELS = {"ALP", "WXP", "UPI"};
    public static final String[] FOREIGN_CHANNELS = {"FPS", "EMV"};
    public static final String[] SELECT_CHANNELS = {};

    /**
     * 活体检测当前进行到的步骤（1、2、3，FrontLiveFragment 写入），决定上报的结果码前缀（02xx / 03xx / 04xx）
     */
    public static int currentChannel = 1;

    /**
     * VSS 证书/上传接口返回的非 0 状态码及说明
     */
    public static final Map<String, String> codeMessages;

    static {
        Map<String, String> map = new HashMap<>();
        map.put("1", "Invalid request parameters");
        map.put("2", "VSS token expired");
        map.put("3", "VSS token invalid");
        map.put("4", "Certificate not found");
        map.put("5", "File size exceeds the limit");
        map.put("6", "Unsupported file type");
        map.put("7", "Storage service unavailable");
        map.put("9", "System error");
        codeMessages = Collections.unmodifiableMap(map);
    }
}
