/*
 * Defines the integer result codes of the liveness check: 618 for success, and a contiguous block
 * from 700 to 737 for failures, cancellations, permission problems, result-page button events and
 * face-position hints. getMessageByCode turns any of these codes into a Chinese message, and every
 * constant declared here has its own case.
 */
package cn.lansatec.libproject.code;

/**
 * 活体检测相关返回码
 */

public class CwLiveCode {

    /**
     * 合格的检测
     */
    public static final int SUCCESS = 618;

    /**
     * 未检测到人脸
     */
    public static final int NO_FACE = 700;

    /**
     * 多个人
     */
    public static final int MULTIPLE_FACE = 701;

    /**
     * 换人
     */
    public static final int CHANGE_FACE = 702;

    /**
     * 检测超时
     */
    public static final int TIME_OUT = 703;

    /**
     * 做了其他动作
     */
    public static final int ACTION_NOT_STANDARD = 704;

    /**
     * 重新开始检测
     */
    public static final int RESTART_LIVE = 705;

    /**
     * 验证不通过
     */
    public static final int FAIL = 706;

    /**
     * 相机被劫持
     */
    public static final int HIJACK = 707;

    /**
     * 攻击
     */
    public static final int OTHER_ATTACK = 708;

    /**
     * 设备存在安全隐患
     */
    public static final int UNSAFE_ENVIRONMENT = 709;

    /**
     * 没有相机权限
     */
    public static final int NOT_CAMERA_PERMISSION = 710;

    /**
     * 用户取消了检测 (引导页返回按钮)
     */
    public static final int LIVE_START_CANCEL = 711;

    /**
     * 用户取消了检测 (活体过程点了退出)
     */
    public static final int LIVE_CANCEL = 712;

    /**
     * 网络连接错误
     */
    public static final int NETWORK_ERR = 713;

    /**
     * 初始化错误
     */
    public static final int INIT_FAIL = 714;

    /**
     * 初始化error  模型加载失败
     */
    public static final int LIVE_INIT_MODEL_FAIL = 715;

    /**
     * 初始化error  其他失败
     */
    public static final int LIVE_INIT_OTHER_FAIL = 716;

    /**
     * UI未被支持
     */
    public static final int UI_NOT_SUPPORT = 717;

    /**
     * 包未被授权
     */
    public static final int PACKAGE_NAME_NOT_SUPPORT = 718;

    /**
     * 检测过程出现攻击
     */
    public static final int FACE_ATTACK = 719;

    /**
     * 失败结果页点击重试
     */
    public static final int FAIL_RESULT_PAGE_RESTART = 720;

    /**
     * 失败结果页点击返回
     */
    public static final int FAIL_RESULT_PAGE_EXIT = 721;

    /**
     * 成功结果页点击返回
     */
    public static final int SUCCESS_RESULT_PAGE_EXIT = 722;

    /**
     * 偏小
     */
    public static final int FACE_STAGE_SMALL = 723;

    /**
     * 偏大
     */
    public static final int FACE_STAGE_BIG = 724;

    /**
     * 偏左
     */
    public static final int FACE_STAGE_LEFT = 725;

    /**
     * 偏上
     */
    public static final int FACE_STAGE_TOP = 726;

    /**
     * 偏右
     */
    public static final int FACE_STAGE_RIGHT = 727;

    /**
     * 偏下
     */
    public static final int FACE_STAGE_BOTTOM = 728;

    /**
     * 晃动
     */
    public static final int FACE_STAGE_SHAKE = 729;

    /**
     * 居中
     */
    public static final int FACE_STAGE_CENTER = 730;

    /**
     * 未居中
     */
    public static final int FACE_STAGE_NO_CENTER = 731;

    /**
     * 未正对屏幕
     */
    public static final int FACE_STAGE_FRONTAL = 732;

    /**
     * 未开启麦克风权限
     */
    public static final int NOT_AUDIO_RECOD_PERMISSION = 733;

    /**
     * 有人
     */
    public static final int HAS_FACE = 734;

    /**
     * 动作不合格 嘴张开
     */
    public static final int ACTION_NOT_STANDARD_MOUTH = 735;

    /**
     * 动作不合格 left旋转
     */
    public static final int ACTION_NOT_STANDARD_HEAD_LEFT = 736;

    /**
     * 动作不合格 right旋转
     */
    public static final int ACTION_NOT_STANDARD_HEAD_RIGHT = 737;

    /**
     * Maps a code to its message through one switch. An int not declared in this class falls to
     * the default branch, so 999 yields "未知错误:999" instead of null or an exception.
     */
    public static String getMessageByCode(int code) {
        switch (code) {
            case NO_FACE:
                return "没有检测到人脸";
            case MULTIPLE_FACE:
                return "检测到多个人";
            case CHANGE_FACE:
                return "检测到换人";
            case TIME_OUT:
                return "检测超时";
            case ACTION_NOT_STANDARD:
                return "检测到做了要求以外的其他动作";
            case RESTART_LIVE:
                // The message for RESTART_LIVE reports a screen lock or a move to the background.
                // It is more specific than the constant's own comment.
                return "检测过程中锁屏或退出后台";

            case FAIL:
                return "活体验证失败";
            case HIJACK:
                return "设备相机不安全";
            case OTHER_ATTACK:
                return "其他攻击";
            case UNSAFE_ENVIRONMENT:
                return "设备存在安全隐患";


            // Codes 710 to 719 cover permission, cancellation, network and SDK setup failures. The
            // two cancel codes are told apart by where the user quit: the guide page (711) or the
            // live page (712).
            case NOT_CAMERA_PERMISSION:
                return "没有相机权限";
            case LIVE_START_CANCEL:
                return "引导页面用户主动取消检测";
            case LIVE_CANCEL:
                return "活体页面用户主动取消检测";
            case NETWORK_ERR:
                return "网络请求错误";
            case INIT_FAIL:
                return "SDK初始化失败";
            case LIVE_INIT_MODEL_FAIL:
                return "SDK模型文件加载失败";
            case LIVE_INIT_OTHER_FAIL:
                return "SDK初始化其他失败";
            case UI_NOT_SUPPORT:
                return "UI不被支持";
            case PACKAGE_NAME_NOT_SUPPORT:
                return "包名未授权";
            case FACE_ATTACK:
                return "检测到攻击";
            // Codes 720 to 722 are buttons pressed on the result pages, not detection outcomes. A
            // caller that treats every non-618 code as a failure would count these as failures
            // too.
            case FAIL_RESULT_PAGE_RESTART:
                return "失败页面重试";
            case FAIL_RESULT_PAGE_EXIT:
                return "失败页面退出";
            case SUCCESS_RESULT_PAGE_EXIT:
                return "成功页面退出";


            // Codes 723 to 731 are face-position hints, one message for each direction or state.
            // 730 means the face is already centred, so not every code in this range signals a
            // problem.
            case FACE_STAGE_SMALL:
                return "人脸偏小";
            case FACE_STAGE_BIG:
                return "人脸偏大";
            case FACE_STAGE_LEFT:
                return "人脸偏左";
            case FACE_STAGE_TOP:
                return "人脸偏上";
            case FACE_STAGE_RIGHT:
                return "人脸偏右";
            case FACE_STAGE_BOTTOM:
                return "人脸偏下";
            case FACE_STAGE_SHAKE:
                return "人脸晃动";
            case FACE_STAGE_CENTER:
                return "人脸已经居中";
            case FACE_STAGE_NO_CENTER:
                return "人脸未居中";
            case FACE_STAGE_FRONTAL:
                return "人脸未正对屏幕";
            case NOT_AUDIO_RECOD_PERMISSION:
                return "没有录音权限";
            // HAS_FACE (734) is a positive status and sits beside the error codes.
            case HAS_FACE:
                return "检测到人脸";

            case ACTION_NOT_STANDARD_MOUTH:
                return "动作不一致做出张嘴动作";

            case ACTION_NOT_STANDARD_HEAD_LEFT:
                return "动作不一致做出左转动作";

            case ACTION_NOT_STANDARD_HEAD_RIGHT:
                return "动作不一致做出右转动作";

            // SUCCESS comes last, but case order does not matter here. Case labels must be
            // distinct constants, so giving two constants the same value would stop this switch
            // from compiling.
            case SUCCESS:
                return "活体检测成功";

            default:
                return "未知错误:" + code;
        }

    }
}
