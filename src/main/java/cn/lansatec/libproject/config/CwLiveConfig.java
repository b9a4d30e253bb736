/*
 * Holds the settings for one liveness session in a fluent builder: each setter stores its value,
 * sometimes clamped or gated by a VersionUtil check, and returns this so calls chain. The
 * non-transient fields take part in serialization, while callbacks, UI classes, the encoder and
 * the UI config are transient. A static block fills two shared default lists, action codes and
 * intercepted error codes, and new instances point at these until a setter replaces them.
 * getRandomActionList turns the action settings into the sequence for one run, clone copies the
 * whole config, and startActivty hands this config to Builder.
 */
package cn.lansatec.libproject.config;

import android.content.Context;

import cn.lansatec.libproject.Builder;
import cn.lansatec.libproject.VersionUtil;
import cn.lansatec.libproject.callback.FaceStageCallback;
import cn.lansatec.libproject.callback.FrontDetectCallback;
import cn.lansatec.libproject.callback.FrontLiveCallback;
import cn.lansatec.libproject.callback.ResultCallBack;
import cn.lansatec.libproject.callback.ResultPageCallback;
import cn.lansatec.libproject.code.CwLiveCode;
import cn.lansatec.libproject.enc.IEnc;
import cn.lansatec.libproject.enc.DefaultEnc;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CwLiveConfig implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Default action codes. Each instance whose actionList was never set holds this very list, not
     * a copy, so a shuffle in getRandomActionList reorders it for all such instances.
     */
    private static final List<Integer> defaultActionList = new ArrayList<>();

    /**
     * Default intercepted error codes. interceptErrorCode starts out pointing at this list, and
     * errorDialog(boolean) points it back here.
     */
    private static final List<Integer> defaultInterceptErrorCodes = new ArrayList<>();

    static {
        // Filled in the order 16, 8, 2, 4. With randomAction off and the list still in this order,
        // an actionCount of 3 gives 1, 16, 8, 2 from getRandomActionList.
        defaultActionList.add(16);
        defaultActionList.add(8);

        defaultActionList.add(2);
        defaultActionList.add(4);
        // Checked once, when the class loads. If isBODLLVersion holds, only the four
        // action-mismatch codes are added; otherwise ten codes are added, covering face loss, face
        // change, action mismatch, attack, init failure, hijack and restart.
        if (VersionUtil.isBODLLVersion()) {
            defaultInterceptErrorCodes.add(CwLiveCode.ACTION_NOT_STANDARD);
            defaultInterceptErrorCodes.add(CwLiveCode.ACTION_NOT_STANDARD_HEAD_LEFT);
            defaultInterceptErrorCodes.add(CwLiveCode.ACTION_NOT_STANDARD_HEAD_RIGHT);
            defaultInterceptErrorCodes.add(CwLiveCode.ACTION_NOT_STANDARD_MOUTH);
        } else {
            defaultInterceptErrorCodes.add(CwLiveCode.NO_FACE);
            defaultInterceptErrorCodes.add(CwLiveCode.CHANGE_FACE);
            defaultInterceptErrorCodes.add(CwLiveCode.ACTION_NOT_STANDARD);
            defaultInterceptErrorCodes.add(CwLiveCode.ACTION_NOT_STANDARD_HEAD_LEFT);
            defaultInterceptErrorCodes.add(CwLiveCode.ACTION_NOT_STANDARD_HEAD_RIGHT);
            defaultInterceptErrorCodes.add(CwLiveCode.ACTION_NOT_STANDARD_MOUTH);
            defaultInterceptErrorCodes.add(CwLiveCode.OTHER_ATTACK);
            defaultInterceptErrorCodes.add(CwLiveCode.INIT_FAIL);
            defaultInterceptErrorCodes.add(CwLiveCode.HIJACK);
            defaultInterceptErrorCodes.add(CwLiveCode.RESTART_LIVE);
        }
    }

    ///////////////////// 通用设置 ///////////////////////

    /**
     * 授权码 *
     */
    private String licence = "";

    /**
     * 包名绑定授权 *
     */
    private String packageLicence = "";

    /**
     * 方向
     */
    private int requestedOrientation = 1;

    /**
     * 检测Hack次数(换人活体)
     */
    private int faceHackCount = 3;

    /**
     * 闪色活体(炫彩活体)
     */
    private boolean liveByFlashColors = false;


    /**
     * 运行期间检测设备安全性
     */
    private boolean checkRuntimeEnvironment = true;


    /**
     * 拦截不安全设备
     */
    private boolean interceptUnsafeRuntimeEnvironment = true;

    /// 动作流程相关 ///

    /**
     * 组合动作的组数 *
     */
    private int actionGroupCount = 1;

    /**
     * 动作个数 *
     */
    private int actionCount = 3;

    /**
     * 配置动作列表 *
     */
    private List<Integer> actionList = defaultActionList;

    /**
     * 开启随机动作 *
     */
    private boolean randomAction = true;

    /**
     * 开启 返回动作图片 *
     */
    private boolean returnActionPic = false;

    /**
     * 准备状态页面超时时间 (秒) *
     */
    private int prepareStageTimeout = 0;

    /**
     * 动作状态页面超时时间 (秒) *
     */
    private int actionStageTimeout = (VersionUtil.isBODGLVersion()) ? 0 : 8;

    /**
     * 是否开启提示音 *
     */
    private boolean playSound = true;

    /**
     * 攻击模式
     */
    private int hackMode = 2;

    /**
     * 开启 启动准备页面 *
     */
    private boolean showReadyPage = true;

    /**
     * 开启 成功结果页面 *
     */
    private boolean showSuccessResultPage = true;

    /**
     * 开启 失败页面 *
     */
    private boolean showFailResultPage = true;

    /**
     * 开启 失败页面重试按钮 *
     */
    private boolean showFailRestartButton = true;

    ////////////////////////////////////////////////////////

    ///////////////////// 流程相关设置 ///////////////////////
    /**
     * 检测 BusyBox *
     */
    private boolean checkBusyBox = true;
    /**
     * 前置/后置摄像头 默认前置 *
     */
    private int facing = 1;

    /////////////////////////////////////////////////////

    ///////////////////// 结果相关设置 ///////////////////////

    /**
     * 保存图片地址 *
     */
    private String saveLogoPath = "";

    /**
     * 压缩比,数值越小图片压缩的也厉害 *
     */
    private int imageCompressionRatio = 90;

    /**
     * 隐藏水印 *
     */
    private String hiddenWatermask;

    /**
     * 设置底部提示 *
     */
    private String bottomTipsString;

    ////////////////////////////////////////////////////////

    ///////////////////// 错误设置 ///////////////////////

    /**
     * 是否弹框 *
     */
    private boolean errorDialog = VersionUtil.isSZTWCXLVersion() || VersionUtil.isBODLLVersion();

    /**
     * 拦截的错误码 *
     */
    private List<Integer> interceptErrorCode = defaultInterceptErrorCodes;

    /////////////////////////////////////////////////////

    ///////////////////// 开放美容相关的选项 /////////////////////
    private boolean checkScreen = false;

    private boolean beauty = false;

    /**
     * 美容级别 *
     */
    private int beautyLevel = 2;

    /**
     * 美容类型 *
     */
    private int beautyType = 6;
    /**
     * 加密类型 *
     */
    private int encryptType = 0;

    /**
     * 录屏开关
     */
    private boolean recordVideo = true;


    ////////////////////////////////////////////////////////

    ///////////////////// 开放voiceprint相关的选项 /////////////////////
    private boolean recordAudio = false;

    /**
     * Has no initializer, so it starts false. Only voiceprint(boolean) can make it true, and only
     * when both the version check and the class lookup there succeed.
     */
    private boolean voiceprint;

    ////////////////////////////////////////////////////////


    ///////////////////// 换人失败监测多久/毫秒 默认100 /////////////////////

    private int faceMissingMillisecond = 100;

    ////////////////////////////////////////////////////////

    /// ==============================  不需要序列化的字段 ========================== ///

    private transient Class fragmentClass;
    /**
     * Transient fields are skipped by serialization. Java does not run this class's field
     * initializers on deserialization, so a deserialized config has every transient field null,
     * faceParamsEnc and uiConfig included.
     */
    private transient Class faceTrackClass;
    /**
     * Starts as a DefaultEnc and changes only through the deprecated faceParamsEnc setter. clone
     * passes the same encoder instance on.
     */
    private transient IEnc faceParamsEnc = new DefaultEnc();


    /**
     * The callbacks stay null until their setters are called. clone hands the same callback
     * objects to the copy, so both configs notify the same listeners.
     */
    private transient FrontLiveCallback frontLiveCallback;
    private transient ResultCallBack resultCallBack;
    private transient FrontDetectCallback frontDetectCallback;
    private transient ResultPageCallback resultPageCallback;
    private transient FaceStageCallback faceStageCallback;

    //////////////////////////////////////////
    private transient CwBaseUiConfig uiConfig = CwBaseUiConfig.getDefaultUiConfig();


    /**
     * A source-retention marker with no members that tags the hackMode parameter. It is discarded
     * at compile time, so nothing checks the value at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface HackMode {
    }

    /**
     * Like HackMode, this marks the actionCount parameter only in source and imposes no runtime
     * range.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ActionCount {
    }

    /**
     * Marks the encryptType parameter in source only; any int is still accepted.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface EncMode {
    }

    /**
     * All defaults come from the field initializers and the static block. clone relies on this
     * constructor and then overwrites every field.
     */
    public CwLiveConfig() {
    }

    public String getLicence() {
        return licence;
    }

    public String getPackageLicence() {
        return packageLicence;
    }

    public boolean isLiveByFlashColors() {
        return liveByFlashColors;
    }


    public boolean isCheckRuntimeEnvironment() {
        return checkRuntimeEnvironment;
    }


    public boolean isInterceptUnsafeRuntimeEnvironment() {
        return interceptUnsafeRuntimeEnvironment;
    }

    public int getActionGroupCount() {
        return actionGroupCount;
    }

    public int getActionCount() {
        return actionCount;
    }

    /**
     * Returns the stored list itself, which may be the shared default and is reordered in place
     * whenever a random action list is built.
     */
    public List<Integer> getActionList() {
        return actionList;
    }

    /**
     * 返回本次检测的动作列表, 首位固定为 1, 其后为所选动作
     */
    public List<Integer> getRandomActionList() {
        // A null list is replaced for good by an immutable empty list, which sends this call and
        // later ones to the fallback at the end that returns only the leading 1.
        if (actionList == null) {
            actionList = Collections.emptyList();
        }
        // An actionCount of 0 or an empty list skips selection entirely. The result is then just
        // the single leading 1.
        if (actionCount != 0 && !actionList.isEmpty()) {
            // Clamps the field itself, not a local copy. With 4 configured actions and an
            // actionCount of 6, actionCount becomes 4 and stays 4. A negative count passes through
            // the clamp and makes subList throw IndexOutOfBoundsException.
            actionCount = Math.min(actionList.size(), actionCount);
            // Without random order, the leading actionCount entries are taken as stored. The
            // result is copied into a new list, so the returned list is independent of actionList.
            if (!isRandomAction()) {
                List<Integer> list = new ArrayList<>(8);
                list.add(0, 1);
                list.addAll(actionList.subList(0, actionCount));
                return list;
            }
            List<Integer> list;
            // Coverage is enforced only for counts from 2 to 4. The groups are {2, 4} and {16, 8},
            // and the check is made against the whole configured list before anything is picked.
            if (1 < actionCount && actionCount <= 4) {
                boolean containsTwoOrFour = actionList.contains(2) || actionList.contains(4);
                boolean containsEightOrSixteen = actionList.contains(16) || actionList.contains(8);
                // 打乱直到选出的动作中包含列表里已有的每一类动作
                if (containsTwoOrFour && containsEightOrSixteen) {
                    // Reshuffles until the pick holds at least one code from each group. With the
                    // default list and a count of 2, a pick of 16, 8 is rejected and 16, 2 is
                    // accepted. A valid pick always exists once both groups are present and the
                    // count is at least 2.
                    do {
                        // Collections.shuffle works in place and needs set support, so an
                        // unmodifiable actionList makes it throw UnsupportedOperationException.
                        Collections.shuffle(actionList);
                        list = new ArrayList<>(actionList.subList(0, actionCount));
                    } while (!list.contains(2) && !list.contains(4) || !list.contains(16) && !list.contains(8));
                } else if (containsTwoOrFour) {
                    // Only the {2, 4} group is present, so the loop repeats until the pick
                    // contains 2 or 4.
                    do {
                        Collections.shuffle(actionList);
                        list = new ArrayList<>(actionList.subList(0, actionCount));
                    } while (!list.contains(2) && !list.contains(4));
                } else if (containsEightOrSixteen) {
                    // Only the {16, 8} group is present, so the loop repeats until the pick
                    // contains 16 or 8.
                    do {
                        Collections.shuffle(actionList);
                        list = new ArrayList<>(actionList.subList(0, actionCount));
                    } while (!list.contains(16) && !list.contains(8));
                } else {
                    Collections.shuffle(actionList);
                    list = new ArrayList<>(actionList.subList(0, actionCount));
                }
            } else {
                // Counts of 1 or above 4 get a single shuffle with no group check.
                Collections.shuffle(actionList);
                list = new ArrayList<>(actionList.subList(0, actionCount));
            }
            // The 1 is always put first, so the result has actionCount + 1 entries, for example 1,
            // 8, 2, 16 for a count of 3.
            list.add(0, 1);
            return list;
        }
        // Fallback for a zero count or an empty list.
        List<Integer> list = new ArrayList<>(8);
        list.add(0, 1);
        return list;
    }

    public boolean isRandomAction() {
        return randomAction;
    }

    public boolean isReturnActionPic() {
        return returnActionPic;
    }

    public int getPrepareStageTimeout() {
        return prepareStageTimeout;
    }

    public int getActionStageTimeout() {
        return actionStageTimeout;
    }

    public boolean isPlaySound() {
        return playSound;
    }

    public int getHackMode() {
        return hackMode;
    }

    public boolean isShowReadyPage() {
        return showReadyPage;
    }

    public boolean isShowSuccessResultPage() {
        return showSuccessResultPage;
    }

    public boolean isShowFailResultPage() {
        return showFailResultPage;
    }

    /**
     * True only for hackMode 1. The default of 2 gives false.
     */
    public boolean isFrontHack() {
        return getHackMode() == 1;
    }

    public boolean isShowFailRestartButton() {
        return showFailRestartButton;
    }

    public int getFacing() {
        return facing;
    }

    public String getSaveLogoPath() {
        return saveLogoPath;
    }

    public int getImageCompressionRatio() {
        return imageCompressionRatio;
    }

    public String getHiddenWatermask() {
        return hiddenWatermask;
    }

    public String getBottomTipsString() {
        return bottomTipsString;
    }

    public boolean isErrorDialog() {
        return errorDialog;
    }

    /**
     * Returns the stored reference. Unless errorDialog was given another list, this is the shared
     * default, so changing it changes it for every config that uses the default.
     */
    public List<Integer> getInterceptErrorCode() {
        return interceptErrorCode;
    }

    public int getRequestedOrientation() {
        return requestedOrientation;
    }

    public boolean isBeauty() {
        return beauty;
    }

    public int getEncryptType() {
        return encryptType;
    }

    public int getBeautyLevel() {
        return beautyLevel;
    }

    public int getBeautyType() {
        return beautyType;
    }

    public boolean isCheckBusyBox() {
        return checkBusyBox;
    }

    public int getFaceHackCount() {
        return faceHackCount;
    }

    public boolean isCheckScreen() {
        return checkScreen;
    }

    public boolean isRecordVideo() {
        return recordVideo;
    }

    public int getFaceMissingMillisecond() {
        return faceMissingMillisecond;
    }

    public IEnc getFaceParamsEnc() {
        return faceParamsEnc;
    }

    public FrontLiveCallback getFrontLiveCallback() {
        return frontLiveCallback;
    }

    public ResultCallBack getResultCallBack() {
        return resultCallBack;
    }

    public Class getFragmentClass() {
        return fragmentClass;
    }

    public Class getFaceTrackClass() {
        return faceTrackClass;
    }

    public boolean isRecordAudio() {
        return recordAudio;
    }

    public boolean isVoiceprint() {
        return voiceprint;
    }

    public FrontDetectCallback getFrontDetectCallback() {
        return frontDetectCallback;
    }

    public ResultPageCallback getResultPageCallback() {
        return resultPageCallback;
    }

    public FaceStageCallback getFaceStageCallback() {
        return faceStageCallback;
    }

    /**
     * May be null if the reflective lookup in CwBaseUiConfig failed, or on a deserialized config.
     */
    public CwBaseUiConfig getCwBaseUiConfig() {
        return uiConfig;
    }


    // 模型SDK授权
    public CwLiveConfig licence(String licence) {
        this.licence = licence;
        return this;
    }

    // 包名绑定
    public CwLiveConfig packageLicence(String packageLicence) {
        this.packageLicence = packageLicence;
        return this;
    }

    /**
     * 拦截设备有安全风险的攻击
     *
     * @param checkRuntimeEnvironment          false 不检测设备不安全性
     * @param interceptUnsafeRuntimeEnvironment false将不拦截不安全异常
     */
    public CwLiveConfig checkRuntimeEnvironment(boolean checkRuntimeEnvironment, boolean interceptUnsafeRuntimeEnvironment) {
        this.checkRuntimeEnvironment = checkRuntimeEnvironment;
        this.interceptUnsafeRuntimeEnvironment = interceptUnsafeRuntimeEnvironment;
        return this;
    }

    /**
     * 攻击方式 *
     */
    public CwLiveConfig hackMode(@HackMode int hackMode) {
        this.hackMode = hackMode;
        return this;
    }

    /**
     * 动作组数
     */
    public CwLiveConfig actionGroupCount(int actionGroupCount) {
        // Values below 1 are raised to 1, so 0 or -3 both store 1.
        this.actionGroupCount = Math.max(1, actionGroupCount);
        return this;
    }

    /**
     * 配置动作列表
     *
     * @param actionList 动作列表
     */
    public CwLiveConfig actionList(List<Integer> actionList) {
        // Stores the caller's list by reference with no copy, so random selection later shuffles
        // that same list. Null is accepted and is turned into an empty list by
        // getRandomActionList.
        this.actionList = actionList;
        return this;
    }

    /**
     * 动作次数 *
     */
    public CwLiveConfig actionCount(@ActionCount int actionCount) {
        // No range check here. Counts larger than the list are clamped only when
        // getRandomActionList runs.
        this.actionCount = actionCount;
        return this;
    }

    /**
     * 随机动作 *
     */
    public CwLiveConfig randomAction(boolean randomAction) {
        this.randomAction = randomAction;
        return this;
    }

    /**
     * 开启返回动作照片 *
     */
    public CwLiveConfig returnActionPic(boolean returnActionPic) {
        this.returnActionPic = returnActionPic;
        return this;
    }

    /**
     * 准备状态页面超时时间 (秒) *
     */
    public CwLiveConfig prepareStageTimeout(int prepareStageTimeout) {
        // Negative values become 0, and 0 itself is kept.
        this.prepareStageTimeout = Math.max(prepareStageTimeout, 0);
        return this;
    }

    /**
     * 动作状态页面超时时间 (秒) *
     */
    public CwLiveConfig actionStageTimeout(int actionStageTimeout) {
        // A value of 0 or below is replaced by 8 only when isCEBGVLVersion holds. Otherwise it is
        // stored as given, negatives included.
        if (actionStageTimeout <= 0 && VersionUtil.isCEBGVLVersion()) {
            actionStageTimeout = 8;
        }

        this.actionStageTimeout = actionStageTimeout;
        return this;
    }

    /**
     * 是否开启提示音 *
     */
    public CwLiveConfig playSound(boolean leadingSilence) {
        // The parameter leadingSilence is copied straight into playSound, so true turns the prompt
        // sound on.
        this.playSound = leadingSilence;
        return this;
    }

    /**
     * 是否开启启动准备页面 *
     */
    public CwLiveConfig showReadyPage(boolean showReadyPage) {
        this.showReadyPage = showReadyPage;
        return this;
    }

    /**
     * 是否开启成功页面 *
     */
    public CwLiveConfig showSuccessResultPage(boolean showResultPage) {
        this.showSuccessResultPage = showResultPage;
        return this;
    }

    /**
     * 是否开启失败页面 *
     */
    public CwLiveConfig showFailResultPage(boolean showFailResultPage) {
        this.showFailResultPage = showFailResultPage;
        return this;
    }

    //与 showFailResultPage 搭配使用
    public CwLiveConfig showFailRestartButton(boolean showFailRestartButton) {
        this.showFailRestartButton = showFailRestartButton;
        return this;
    }

    /**
     * Stored unchecked. The default of 1 is the front camera, per the field comment.
     */
    public CwLiveConfig facing(int facing) {
        this.facing = facing;
        return this;
    }

    public CwLiveConfig saveLogoPath(String saveLogoPath) {
        this.saveLogoPath = saveLogoPath;
        return this;
    }

    /**
     * Stored unchecked, so values outside the range the image encoder accepts are passed on as
     * they are.
     */
    public CwLiveConfig imageCompressionRatio(int imageCompressionRatio) {
        this.imageCompressionRatio = imageCompressionRatio;
        return this;
    }

    public CwLiveConfig hiddenWatermask(String hiddenWatermask) {
        this.hiddenWatermask = hiddenWatermask;
        return this;
    }

    public CwLiveConfig bottomTipsString(String bottomTipsString) {
        this.bottomTipsString = bottomTipsString;
        return this;
    }


    /**
     * 检测 BusyBox *
     */
    public CwLiveConfig checkBusyBox(boolean checkBusyBox) {
        this.checkBusyBox = checkBusyBox;
        return this;
    }

    public CwLiveConfig faceHackCount(int faceHackCount) {
        // Values below 1 are raised to 1.
        this.faceHackCount = Math.max(faceHackCount, 1);
        return this;
    }

    public CwLiveConfig beauty(boolean beauty) {
        this.beauty = beauty;
        return this;
    }

    public CwLiveConfig encryptType(@EncMode int encryptType) {
        this.encryptType = encryptType;
        return this;
    }

    public CwLiveConfig beautyLevel(int beautyLevel) {
        this.beautyLevel = beautyLevel;
        return this;
    }

    public CwLiveConfig beautyType(int beautyType) {
        this.beautyType = beautyType;
        return this;
    }

    public CwLiveConfig liveByFlashColors(boolean liveByFlashColors) {
        this.liveByFlashColors = liveByFlashColors;
        return this;
    }

    public CwLiveConfig recordVideo(boolean recordVideo) {
        this.recordVideo = recordVideo;
        return this;
    }

    public CwLiveConfig faceMissingMillisecond(int faceMissingMillisecond) {
        this.faceMissingMillisecond = faceMissingMillisecond;
        return this;
    }

    @Deprecated
    public CwLiveConfig faceParamsEnc(IEnc faceParamsEnc) {
        this.faceParamsEnc = faceParamsEnc;
        return this;
    }

    public CwLiveConfig errorDialog(boolean errorDialog) {
        // Resets interceptErrorCode to the shared default list, discarding any list given earlier
        // to the two-argument form.
        return errorDialog(errorDialog, defaultInterceptErrorCodes);
    }

    public CwLiveConfig errorDialog(boolean errorDialog, List<Integer> interceptErrorCode) {
        this.errorDialog = errorDialog;
        // Keeps the caller's list by reference. A null list here makes a later clone throw
        // NullPointerException when it copies the list.
        this.interceptErrorCode = interceptErrorCode;
        return this;
    }

    public CwLiveConfig requestedOrientation(int requestedOrientation) {
        this.requestedOrientation = requestedOrientation;
        return this;
    }

    public CwLiveConfig frontLiveCallback(FrontLiveCallback frontLiveCallback) {
        this.frontLiveCallback = frontLiveCallback;
        return this;
    }

    public CwLiveConfig resultCallBack(ResultCallBack resultCallBack) {
        this.resultCallBack = resultCallBack;
        return this;
    }

    public CwLiveConfig ui(Class fragmentClass) {
        this.fragmentClass = fragmentClass;
        return this;
    }

    public CwLiveConfig faceTrackClass(Class faceTrackClass) {
        this.faceTrackClass = faceTrackClass;
        return this;
    }

    public CwLiveConfig frontDetectCallback(FrontDetectCallback frontDetectCallback) {
        this.frontDetectCallback = frontDetectCallback;
        return this;
    }

    public CwLiveConfig resultPageCallback(ResultPageCallback resultPageCallback) {
        this.resultPageCallback = resultPageCallback;
        return this;
    }

    public CwLiveConfig faceStageCallback(FaceStageCallback faceStageCallback) {
        this.faceStageCallback = faceStageCallback;
        return this;
    }

    //如果你的ui使用CwBaseUiConfig非 CwLiveUiConfig 子类，此方法将替换当前CwBaseUiConfig
    public CwLiveConfig liveUiConfig(CwBaseUiConfig cwBaseUiConfig) {
        // Replaces the config loaded by reflection, and may set it to null.
        uiConfig = cwBaseUiConfig;
        return this;
    }

    public CwLiveConfig voiceprint(boolean voiceprint) {
        try {
            // The flag is set first: true only when requested and the version check passes. The
            // class lookup that follows can still reset it.
            this.voiceprint = voiceprint && VersionUtil.isBOXALVersion();
            // Only checks that the audio recorder class is present. The loaded class is not used.
            Class.forName("com.dear.audiotools.AudioRecorder");
        } catch (ClassNotFoundException e) {
            // A missing recorder class always leaves voiceprint off, whatever was requested.
            this.voiceprint = false;
        }
        return this;
    }

    public static void setFaceResult(Context context, int faceResult) {
        // Static, and independent of any instance; it only forwards to Builder.
        Builder.setFaceResult(context, faceResult);
    }

    @Override
    public CwLiveConfig clone() {
        // Builds the copy through the constructor rather than Object.clone, then assigns every
        // field by hand, transient ones included. A field added later must also be copied here, or
        // the copy keeps its default.
        CwLiveConfig clone = new CwLiveConfig();
        clone.licence = licence;
        clone.packageLicence = packageLicence;
        clone.requestedOrientation = requestedOrientation;
        clone.checkRuntimeEnvironment = checkRuntimeEnvironment;
        clone.interceptUnsafeRuntimeEnvironment = interceptUnsafeRuntimeEnvironment;
        clone.faceHackCount = faceHackCount;
        clone.liveByFlashColors = liveByFlashColors;
        clone.actionGroupCount = actionGroupCount;
        clone.actionCount = actionCount;
        // The action list gets its own copy, so shuffling in the clone does not reorder the
        // original. A null actionList makes this line throw NullPointerException.
        clone.actionList = new ArrayList<>(actionList);
        clone.randomAction = randomAction;
        clone.returnActionPic = returnActionPic;
        clone.prepareStageTimeout = prepareStageTimeout;
        clone.actionStageTimeout = actionStageTimeout;
        clone.playSound = playSound;
        clone.hackMode = hackMode;
        clone.showReadyPage = showReadyPage;
        clone.showSuccessResultPage = showSuccessResultPage;
        clone.showFailResultPage = showFailResultPage;
        clone.showFailRestartButton = showFailRestartButton;
        clone.facing = facing;
        clone.saveLogoPath = saveLogoPath;
        clone.imageCompressionRatio = imageCompressionRatio;
        clone.hiddenWatermask = hiddenWatermask;
        clone.bottomTipsString = bottomTipsString;
        clone.errorDialog = errorDialog;
        // The intercepted codes are copied the same way, which also detaches the clone from the
        // shared default list.
        clone.interceptErrorCode = new ArrayList<>(interceptErrorCode);
        clone.checkScreen = checkScreen;
        clone.beauty = beauty;
        clone.beautyType = beautyType;
        clone.encryptType = encryptType;
        clone.beautyLevel = beautyLevel;
        clone.recordVideo = recordVideo;
        clone.recordAudio = recordAudio;
        clone.voiceprint = voiceprint;
        clone.checkBusyBox = checkBusyBox;
        clone.faceMissingMillisecond = faceMissingMillisecond;
        // Classes, the encoder, callbacks and uiConfig are shared by reference, not duplicated.
        clone.fragmentClass = fragmentClass;
        clone.faceTrackClass = faceTrackClass;
        clone.faceParamsEnc = faceParamsEnc;
        clone.frontLiveCallback = frontLiveCallback;
        clone.resultCallBack = resultCallBack;
        clone.frontDetectCallback = frontDetectCallback;
        clone.resultPageCallback = resultPageCallback;
        clone.faceStageCallback = faceStageCallback;
        clone.uiConfig = uiConfig;
        return clone;
    }

    @Override
    public String toString() {
        // Prints only some fields. Fields such as packageLicence, the callbacks,
        // interceptErrorCode and the beauty settings are left out.
        return "CwLiveConfig{" +
                "licence='" + licence + '\'' +
                ", faceHackCount=" + faceHackCount +
                ", isLiveByFlashColors=" + liveByFlashColors +
                ", actionCount=" + actionCount +
                ", actionList=" + actionList +
                ", randomAction=" + randomAction +
                ", returnActionPic=" + returnActionPic +
                ", prepareStageTimeout=" + prepareStageTimeout +
                ", actionStageTimeout=" + actionStageTimeout +
                ", playSound=" + playSound +
                ", hackMode=" + hackMode +
                ", showReadyPage=" + showReadyPage +
                ", showResultPage=" + showSuccessResultPage +
                ", showFailResultPage=" + showFailResultPage +
                ", facing=" + facing +
                ", saveLogoPath='" + saveLogoPath + '\'' +
                ", imageCompressionRatio=" + imageCompressionRatio +
                '}';
    }

    public void startActivty(Context context, Class mainClass) {
        // Passes this same instance, not a clone, so changes made to the config afterwards, and
        // actionList reordering, can reach the started screen.
        Builder.startLiveActivty(context, this, mainClass);
    }

}
