/*
 * Names the integer codes for general app events, such as switching to the cashier role, closing
 * pages, refreshing lists and identity-check outcomes, and builds events that carry one of them.
 * Both constructors only forward to BaseEventEntity, so an instance is a type code, a message and,
 * optionally, an error code.
 */
package cn.midelor.bocbill.support.entity.event;

/**
 * Codes are not unique across event classes: 300 here is also
 * TransferEventEntity.UPDATE_TRANSFER_LIST, so code that checks only getEventType cannot tell
 * those two apart without checking the event's class too.
 */
public class EventEntity extends BaseEventEntity {

    public EventEntity(int eventType, String eventMessage) {
        super(eventType, eventMessage);
    }

    public EventEntity(int eventType, String eventMessage, String errorCode) {
        super(eventType, eventMessage, errorCode);
    }

    //------------------------------Events---------------------------------
    /**
     * 切换用户身份为收银员
     */
    public static final int EVENT_CHANGE_USER_TO_CASHIER = 100;

    /**
     * 重置密码成功
     */
    public static final int EVENT_RESET_PWD_SUCCESS = 101;

    /**
     * 转账成功
     */
    public static final int EVENT_TRANSFER_SUCCESS = 102;

    /**
     * 关闭收银员登录界面旧密码输入页
     */
    public static final int EVENT_CLOSE_LOGIN_CASHIER_OLD_PWD_PAGE = 122;

    /**
     * 关闭转账页
     */
    public static final int EVENT_CLOSE_TRANSFER_PAGE = 120;

    /**
     * 刷新转账界面
     */
    public static final int EVENT_KEY_REFRESH_TRANSFER_UI = 300;

    /**
     * 关闭收款页
     */
    public static final int EVENT_KEY_CLOSE_COLLECT_PAGE = 400;



    /**
     * 刷新收银员列表
     */
    public static final int EVENT_KEY_REFRESH_CASHIER_LIST = 402;

    /**
     * 添加收银员输入密码后
     */
    public static final int EVENT_KEY_ADD_CASHIER_PWD = 403;

    /**
     * 关闭选择收银员类型页
     */
    public static final int EVENT_KEY_CLOSE_CASHIER_TYPE = 404;

    /**
     * 关闭收银员详情页
     */
    public static final int EVENT_KEY_CLOSE_CASHIER_DETAIL= 405;

    /* 收銀員的首頁 */
    public static final int EVENT_KEY_PAGE_HOME = 407;

    /**
     * 关闭忘记用户名或密码页面
     */
    public static final int EVENT_KEY_CLOSE_FORGET = 408;

    /* Fio认证Alert弹窗打开成功 */
    public static final int EVENT_IDV_SHOW_SUCCESS = 501;
    /* Fio认证Alert弹窗打开失败 */
    public static final int EVENT_IDV_SHOW_FAILED = 502;

    /* 清空金额输入框 */
    public static final int EVENT_CLEAR_AMOUNT = 505;

    /* Fio身份验证失败 */
    public static final int EVENT_IDV_CHECK_FAILED = 504;

    /* 显示通知 */
    public static final int EVENT_KEY_SHOW_NOTIFIACTION = 123;

    public static final int EVENT_KEY_UPDATE_URSER_STATUS = 126;

    /**
     * 999 stands apart from the 100 to 505 range of the other codes here; when such an event must
     * carry a server code, the three-argument constructor is the one that fills errorCode.
     */
    public static final int EVENT_SERVER_RESPONSE_FAILED = 999;

}
