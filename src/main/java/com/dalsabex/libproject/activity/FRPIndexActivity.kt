/*
 * Runs the entry screen of a face liveness check. On start it pulls server config, sends the
 * request parameters, picks a tutorial link and an SDK language, and initializes a face clipping
 * SDK in the background. Tapping start asks for the camera and then launches the liveness SDK with
 * its own pages turned off and frontDetectCallback attached. On success the callback cuts two
 * faces out of hackParams, then crops and encrypts them with a fresh sessionKey. It adds the
 * cropped start and end frames and a meta image to frpImageParams and hands everything to
 * FrpFlowController; on failure it opens the front result page. Intents arriving through
 * onNewIntent end the activity with result code 1281 on success, or 1282 via finishWithError.
 */
package com.dalsabex.libproject.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import app.idv.callback.FrpResponseCallback
import constants.FRPContants
import app.frp.FrpFlowController
import app.frp.handler.FrpRequestHandler
import language.LanguageConfig
import manager.ActivityManager
import permission.PermissionCallback
import permission.PermissionManager
import app.support.DebugLog
import support.FRPFileUtil
import app.support.StringHelper
import app.throttle.ClickThrottle
import app.throttle.CryptoUtil
import app.throttle.ExitDialog
import util.FRPSetParamsUtil
import app.throttle.ImageUtil
import app.throttle.MetaUtil
import app.throttle.RecordManager

import cn.lansatec.libproject.Builder
import cn.lansatec.libproject.Constants
import cn.lansatec.libproject.LiveStartActivity
import cn.lansatec.libproject.callback.FaceStageCallback
import cn.lansatec.libproject.callback.FrontDetectCallback
import cn.lansatec.libproject.config.CwLiveConfig
import cn.lansatec.libproject.entity.ErrorInfo
import cn.lansatec.libproject.entity.LiveInfo
import cn.lansatec.libproject.sdk.FaceClipSdk
import cn.lansatec.sdk.entity.live.FaceDetectFrame
import cn.lansatec.util.PreferencesUtils
import cn.lansatec.util.ThreadManager

import com.dalsabex.libproject.R
import com.dalsabex.libproject.bean.ApiBuilder
import com.dalsabex.libproject.bean.FRPBaseResponseParams
import com.dalsabex.libproject.bean.FRPImageParams
import com.dalsabex.libproject.constant.FRPLiveConfig
import com.dalsabex.libproject.liveness.FrontLiveFragment
import com.alrodor.sdklibrary.eum.Permissions

/**
 * FRP 活体检测主入口界面。
 *
 * 负责初始化活体检测 SDK、配置检测参数、启动检测流程、处理检测结果回调、
 * 组装请求参数并发送到后端服务，最终将结果反馈给调用方。
 */
class FRPIndexActivity : BaseLiveActivity() {
    /** 当前检测周期的图片参数，包含最佳人脸、下一帧、hack 图片及活体过程帧等 */
    private lateinit var frpImageParams: FRPImageParams

    /** 人脸裁剪 SDK 实例，用于从检测帧中裁剪人脸区域 */
    private var clipSdk: FaceClipSdk? = null

    /** 当前检测会话的随机密钥，用于加密请求参数中的图片数据 */
    private var sessionKey: String? = null

    /**
     * 活体检测前端回调，处理检测成功和失败两种分支。
     * 成功时采集多帧图片并启动后端验证流程，失败时跳转至结果页展示错误信息。
     */
    private val frontDetectCallback: FrontDetectCallback = object : FrontDetectCallback {
        // Reports the failure under codes chosen by FRPContants.liveCount, where error code 703
        // swaps the first code (count 2 with 703 reports 0306, any other error 0303); counts
        // outside 1 to 3 report nothing. It then opens FRPFrontResultActivity with the request
        // parameters and the raw error code as resultType, without finishing this activity.
        override fun onLivenessFail(errorInfo: ErrorInfo) {
            when (FRPContants.liveCount) {
                1 -> reportHelper.report(if (errorInfo.errorCode == 703) "0206" else "0203", "0208", "PJ024", true)
                2 -> reportHelper.report(if (errorInfo.errorCode == 703) "0306" else "0303", "0308", "PJ024", true)
                3 -> reportHelper.report(if (errorInfo.errorCode == 703) "0406" else "0403", "0408", "PJ024", true)
            }
            startActivity(
                Intent(this@FRPIndexActivity, FRPFrontResultActivity::class.java).apply {
                    putExtras(Bundle().apply {
                        putSerializable("FRPRequestData", requestParams)
                    })
                    putExtra("resultType", errorInfo.errorCode)
                })
            DebugLog.logError("TAG", "onLivenessFail:" + errorInfo.errorCode)
        }

        // Marks the face result and schedules closing the other activities. It then decodes, crops
        // and encrypts the two faces and the start and end frames, and starts FrpFlowController
        // only when every image is non-empty. Each failure branch returns early, so no request is
        // sent with a partly filled frpImageParams.
        override fun onLivenessSuccess(liveInfo: LiveInfo) {
            Builder.setFaceResult(this@FRPIndexActivity, 1)
            // 延迟 500ms 关闭除本页面外的其它页面
            Handler(Looper.getMainLooper()).postDelayed({
                ActivityManager.getInstance().finishExcept(this@FRPIndexActivity)
            }, 500)

            // hackParams 以 "_" 分隔，前两段为人脸图片的 base64 数据
            val hackParams = liveInfo.hackParams
            // Null or empty hackParams returns here with no request, no result and no finish.
            if (TextUtils.isEmpty(hackParams)) {
                return
            }
            // A new key for each success, shared by every image of this round and by the meta
            // image built in processLiveEndFrames; it must be set before the first encrypt call
            // below.
            sessionKey = StringHelper.randomString()
            frpImageParams = FRPImageParams()
            // 解析hackParams：提取前两张图片
            val parts = hackParams.split("_")
            // Keeps only the text before the first comma of the segment: "abc,def" becomes
            // "abc_def", and splitting on "_" leaves "abc"; a segment without a comma is kept
            // whole.
            val bestface = parts[0].replaceFirst(",", "_").split("_")[0]
            val nextFace = parts[1].replaceFirst(",", "_").split("_")[0]

            // 1. base64 解码 → 2. 裁剪人脸 → 3. 加密
            val bestFaceRaw = cropFace(FRPFileUtil.base64ToByte(bestface))
            val nextFaceRaw = cropFace(FRPFileUtil.base64ToByte(nextFace))
            // The whole hackParams string, not a crop, is what gets encrypted as hackPic.
            val hackPicBytes = hackParams.toByteArray(Charsets.UTF_8)

            // 校验裁剪结果：空图会中止后续流程
            if (bestFaceRaw == null || bestFaceRaw.isEmpty() || nextFaceRaw == null || nextFaceRaw.isEmpty() || hackPicBytes.isEmpty()) {
                // Waits the same 500 ms as the finishExcept post above, then returns PJ022 to the
                // caller under result code 1282.
                Handler(Looper.getMainLooper()).postDelayed({
                    ActivityManager.getInstance().clear()
                    finishWithError("PJ022", "IMAGE_NOT_ENOUGH_OR_EMPTY", "")
                }, 500)
                return
            }

            frpImageParams.bestface = CryptoUtil.encrypt(bestFaceRaw, sessionKey, requestParams)
            frpImageParams.nextface = CryptoUtil.encrypt(nextFaceRaw, sessionKey, requestParams)
            frpImageParams.hackPic = CryptoUtil.encrypt(hackPicBytes, sessionKey, requestParams)

            // 采集活体过程中的帧：liveStart（检测开始时）和liveEnd（检测结束时）
            // 任一帧裁剪失败即中止流程，避免上传不完整的帧序列
            val liveStartDataMap = liveInfo.liveStartDataMap
            val liveEndDataMap = liveInfo.liveEndDataMap
            // The || short-circuits: if a start frame fails, end frames are never processed and
            // metaPic is never built, and the exit is the same PJ022 error as above.
            if (processLiveStartFrames(liveStartDataMap) || processLiveEndFrames(liveEndDataMap)) {
                Handler(Looper.getMainLooper()).postDelayed({
                    ActivityManager.getInstance().clear()
                    finishWithError("PJ022", "IMAGE_NOT_ENOUGH_OR_EMPTY", "")
                }, 500)
                return
            }

            // 全部帧裁剪成功后再发送请求，保证 frpImageParams 完整
            FrpFlowController(
                this@FRPIndexActivity,
                requestParams,
                frpImageParams,
                object : FrpResponseCallback {
                    // Clears the managed activities first, then opens the backend result page with
                    // facedect_result_type true and the request parameters.
                    override fun onResponse(frpBaseResponseParams: FRPBaseResponseParams) {
                        ActivityManager.getInstance().clear()
                        // 启动后端结果页，展示最终验证结果
                        val intent = Intent(this@FRPIndexActivity, FRPBackendResultActivity::class.java)
                        val bundle = Bundle()
                        bundle.putSerializable("FRPRequestData", requestParams)
                        intent.putExtras(bundle)
                        intent.putExtra("facedect_result_type", true)
                        startActivity(intent)
                    }

                    // Unlike onResponse, clearing is posted 500 ms later while the result page
                    // starts at once, carrying the backend error code and message as frpErrorCode
                    // and frpErrorMsg.
                    override fun onFailure(errorCode: String, errorMsg: String) {
                        Handler(Looper.getMainLooper()).postDelayed({
                            ActivityManager.getInstance().clear()
                        }, 500)
                        val intent = Intent(this@FRPIndexActivity, FRPBackendResultActivity::class.java)
                        val bundle = Bundle()
                        bundle.putSerializable("FRPRequestData", requestParams)
                        intent.putExtras(bundle)
                        intent.putExtra("frpErrorCode", errorCode)
                        intent.putExtra("frpErrorMsg", errorMsg)
                        startActivity(intent)
                    }
                }).startProcess()
        }

        // Cancellation is ignored: nothing is reported, no result is set and the activity stays
        // open.
        override fun onLivenessCancel(errorCode: Int) {
        }
    }
    /**
     * A no-op stage callback; startLiveActivity still passes it to the SDK config.
     */
    private val faceStageCallback: FaceStageCallback = FaceStageCallback { _, _ -> }

    // 设置按钮点击事件
    override fun initListener() {
        // 申请相机权限后开始活体检测
        ClickThrottle.setThrottledClickListener(findViewById<TextView>(R.id.tvStart)!!) {
            // Only onGranted is overridden here. On grant it stops RecordManager, reports, cancels
            // the pending request tagged getParams and launches the liveness SDK.
            PermissionManager.from(this).permission(Permissions.CAMERA.permission).request(object : PermissionCallback {
                override fun onGranted() {
                    RecordManager.getInstance().stop()
                    reportHelper.report("0104", "0108", "PJ000", false)
                    FrpRequestHandler.getInstance().stopRequest(ApiBuilder.build().tag("getParams"))
                    startLiveActivity()
                }
            })
        }
        // Stops RecordManager before opening FRPWebActivity with the current request parameters.
        ClickThrottle.setThrottledClickListener(findViewById<TextView>(R.id.tvPlay)!!) {
            RecordManager.getInstance().stop()
            openActivity(FRPWebActivity::class.java, requestParams)
        }
    }

    /**
     * 以错误码、错误信息和流水号结束流程并回传结果。
     */
    private fun finishWithError(errorCode: String, errorMsg: String, journalNo: String) {
        // Writes onto this activity's own launch intent, so the extras it already carries go back
        // to the caller along with the error fields; journalNo may be empty.
        val data = intent
        data.putExtra("frpErrorCode", errorCode)
        data.putExtra("frpErrorMsg", errorMsg)
        data.putExtra("transactionUniqueID", requestParams?.transactionUniqueID)
        data.putExtra("frpJnlNo", journalNo)
        // 1282 is the error result code; the success path in onNewIntent uses 1281.
        finishWithResult(1282, data)
    }

    /** 停止 RecordManager 后 setResult 并 finish */
    private fun finishWithResult(resultCode: Int, data: Intent) {
        // Every exit that goes through here, success or error, releases RecordManager before the
        // result is set.
        RecordManager.getInstance().release()
        setResult(resultCode, data)
        finish()
    }

    /**
     * 处理活体检测开始阶段的帧数据：裁剪人脸、加密后保存至 frpImageParams。
     * @return 如果有任一帧裁剪失败则返回 true
     */
    private fun processLiveStartFrames(liveStartDataMap: HashMap<Int, FaceDetectFrame>): Boolean {
        // Frames fill live_start1, live_start2 and live_start3 in the map's iteration order, not
        // in key order. A fourth or later frame overwrites live_start3, so with four frames the
        // last one iterated wins. The first empty crop stops the loop and returns true, leaving
        // slots filled before it in place. An empty map returns false.
        var hasFailed = false
        run {
            var i = 0
            val iterator = liveStartDataMap.keys.iterator()
            while (iterator.hasNext()) {
                i++
                val imageData = FRPFileUtil.bitmapToByte(liveStartDataMap[iterator.next()]?.previewBitmap)
                val faceCrop = cropFace(imageData)
                if (faceCrop == null || faceCrop.isEmpty()) {
                    hasFailed = true
                    break
                }
                val encryptedFace = CryptoUtil.encrypt(faceCrop, sessionKey, requestParams)
                when (i) {
                    1 -> frpImageParams.live_start1 = encryptedFace
                    2 -> frpImageParams.live_start2 = encryptedFace
                    else -> frpImageParams.live_start3 = encryptedFace
                }
            }
        }
        return hasFailed
    }

    /**
     * 处理活体检测结束阶段的帧数据：裁剪人脸、加密后保存至 frpImageParams，并追加 meta 信息帧。
     * @return 如果有任一帧裁剪失败则返回 true
     */
    private fun processLiveEndFrames(liveEndDataMap: HashMap<Int, FaceDetectFrame>): Boolean {
        // Follows the same slot and failure rules as processLiveStartFrames, writing live_end1 to
        // live_end3.
        var hasFailed = false
        var i = 0
        val iterator = liveEndDataMap.keys.iterator()
        while (iterator.hasNext()) {
            i++
            val imageData = FRPFileUtil.bitmapToByte(liveEndDataMap[iterator.next()]?.previewBitmap)
            val faceCrop = cropFace(imageData)
            if (faceCrop == null || faceCrop.isEmpty()) {
                hasFailed = true
                break
            }
            val encryptedFace = CryptoUtil.encrypt(faceCrop, sessionKey, requestParams)
            when (i) {
                1 -> frpImageParams.live_end1 = encryptedFace
                2 -> frpImageParams.live_end2 = encryptedFace
                else -> frpImageParams.live_end3 = encryptedFace
            }
        }
        if (hasFailed) {
            return true
        }
        // metaPic is built only after every end frame cropped, from the sessionKey bytes; a null
        // sessionKey passes null.
        frpImageParams.metaPic = MetaUtil.buildMetaPic(this, sessionKey?.toByteArray(Charsets.UTF_8), requestParams)
        return false
    }

    /**
     * 使用人脸裁剪 SDK 裁剪图片中的人脸区域，返回裁剪后的图片字节数组。
     * @param image 原始图片字节数据
     * @return 裁剪后的图片字节数组，裁剪失败时返回 null
     */
    private fun cropFace(image: ByteArray): ByteArray? {
        // A null clipSdk makes clipResult null, so the method returns null and callers treat it as
        // a failed crop; only the first clipped bitmap is used.
        val clipResult = clipSdk?.cwClipFace(ImageUtil.bytesToBitmap(image), 1, 1.5f, 1.5f)
        return if (clipResult?.get(0) != null) ImageUtil.bitmapToBytes(clipResult[0]) else null
    }

    /**
     * 从服务端获取配置参数（视频/语音开关、教程视频地址、轨迹开关等），
     * 并应用到本地配置中。
     */
    private fun fetchAndApplyConfig() {
        // Passing null images and calling initProcess instead of startProcess makes this a
        // config-only request. Failures are ignored, so the current flags and link stay as they
        // are.
        FrpFlowController(
            this,
            requestParams,
            null,
            object : FrpResponseCallback {
                override fun onResponse(response: FRPBaseResponseParams) {
                    // A null result leaves every flag and link untouched.
                    val result = response.result ?: return
                    val videoSwitch = result.videoOnOff
                    val audioSwitch = result.voiceOnOff
                    val videoUrlE = result.tutorialVideoUrlE
                    val videoUrlS = result.tutorialVideoUrlS
                    val videoUrlT = result.tutorialVideoUrlT
                    val trackSwitch = result.ewahkTrackOnOff
                    // trackingFlag must equal "true" exactly and the track switch "ON" exactly;
                    // any other value, including null, turns the flag off.
                    FRPContants.trackingEnabled = "true" == result.trackingFlag
                    FRPContants.ewahkTrackEnabled = "ON" == trackSwitch
                    // Turning voice off also stops RecordManager at once.
                    if (FRPContants.OFF_FLAG == audioSwitch) {
                        FRPContants.voiceEnabled = false
                        RecordManager.getInstance().stop()
                    }
                    if (FRPContants.OFF_FLAG == videoSwitch) {
                        findViewById<TextView>(R.id.tvPlay)!!.setVisibility(View.GONE)
                    }
                    // All three URLs must be non-empty before any is used. Language S picks the S
                    // URL, E the E URL, and any other value, null included, the T URL. initData
                    // maps unknown languages to English instead, so a null language gets the T
                    // server URL but the English local link.
                    if (!TextUtils.isEmpty(videoUrlE) && !TextUtils.isEmpty(videoUrlS) && !TextUtils.isEmpty(videoUrlT)) {
                        FRPContants.WEB_LINK = when (requestParams?.language) {
                            "S" -> videoUrlS
                            "E" -> videoUrlE
                            else -> videoUrlT
                        }
                    }
                    // Computed from whatever WEB_LINK holds at this point, including the link set
                    // in initData when the server URLs were incomplete.
                    FRPContants.isVideoLink = FRPContants.WEB_LINK.endsWith(".mp4")
                }

                override fun onFailure(errorCode: String, errorMsg: String) {}
            }).initProcess()
    }

    /**
     * 启动 Lansatec 活体检测 Activity，通过 FRPLiveConfig 配置检测参数，
     * 设置检测回调和人脸阶段回调。
     */
    private fun startLiveActivity() {
        // The SDK's ready, success and fail pages and its sound are turned off, and outcomes are
        // handled in frontDetectCallback.
        CwLiveConfig()
            .licence("YOUR_LANSATEC_LICENCE")
            .facing(FRPLiveConfig.cwLiveConfig.facing)
            .hackMode(FRPLiveConfig.cwLiveConfig.hackMode)
            .actionList(FRPLiveConfig.cwLiveConfig.actionList)
            .actionGroupCount(FRPLiveConfig.cwLiveConfig.actionGroupCount)
            .actionCount(FRPLiveConfig.cwLiveConfig.actionCount)
            .randomAction(FRPLiveConfig.cwLiveConfig.isRandomAction)
            .returnActionPic(true)
            .actionStageTimeout(FRPLiveConfig.cwLiveConfig.actionStageTimeout)
            .playSound(false)
            .showSuccessResultPage(false)
            .showFailResultPage(false)
            .showReadyPage(false)
            .showFailRestartButton(false)
            .returnActionPic(true)
            .saveLogoPath(null)
            .imageCompressionRatio(80)
            .frontDetectCallback(frontDetectCallback)
            .bottomTipsString("")
            .hiddenWatermask("hidden")
            .recordVideo(false)
            .faceStageCallback(faceStageCallback)
            .encryptType(0)
            .checkBusyBox(FRPLiveConfig.cwLiveConfig.isCheckBusyBox)
            .ui(FrontLiveFragment::class.java)
            .startActivty(this, LiveStartActivity::class.java)
        // Stores the request parameters after the launch call returns.
        FRPSetParamsUtil.getInstance().setParams(requestParams)
    }

    /**
     * 发送携带当前请求参数的请求。
     */
    private fun sendParamRequest() {
        // Sends the current requestParams through FrpRequestHandler.sendErrorLog.
        FrpRequestHandler.getInstance().sendErrorLog(ApiBuilder.build().param(requestParams))
    }

    /**
     * 拉取配置、发送参数请求，根据请求语言设置教程链接和 SDK 语言，
     * 并在后台初始化人脸裁剪 SDK。
     */
    override fun initData() {
        // The config request starts before WEB_LINK is assigned below, so the server's tutorial
        // URL replaces the local one only if its response is applied after that assignment.
        fetchAndApplyConfig()
        sendParamRequest()
        val frpLanguage = requestParams.language
        // T maps to traditional Chinese, S to simplified, and any other value, null included, to
        // English; the SDK language is then stored under language_choosed.
        val (webLink, sdkLanguage) = when (frpLanguage) {
            "T" -> LanguageConfig.traditionalWebLink() to Constants.LANGUAGE_TRADITIONAL_CHINESE
            "S" -> LanguageConfig.simplifiedWebLink() to Constants.LANGUAGE_SIMPLIFIED_CHINESE
            else -> LanguageConfig.englishWebLink() to Constants.LANGUAGE_ENGLISH
        }
        FRPContants.WEB_LINK = webLink
        reportHelper.report("0101", "0000", "PJ000", false)
        PreferencesUtils.putString(this, "language_choosed", sdkLanguage)
        clipSdk = FaceClipSdk()
        // Initializes the clip SDK off the main thread. Only an explicit false result ends the
        // activity with PJ001, and a null result does nothing.
        ThreadManager.execute(Runnable {
            val initResult = clipSdk?.cwInit(
                this@FRPIndexActivity,
                "YOUR_LANSATEC_LICENCE",
                ""
            )
            if (initResult == false) {
                finishWithError("PJ001", "SDK:QUIT", "")
            }
        })
    }

    override fun initView() {}

    /**
     * 上报退出埋点。
     */
    override fun reportExit() {
        reportHelper.report("0105", "0108", "PJ001", true)
    }

    /**
     * Confirming reports the exit and returns PJ001 SDK:QUIT, the same pair used when clip SDK
     * init fails; cancelling keeps the screen open.
     */
    override fun showExitDialog() {
        ExitDialog.create(this, object : ExitDialog.ExitCallback {
            override fun onConfirm() {
                reportExit()
                finishWithError("PJ001", "SDK:QUIT", "")
            }

            override fun onCancel() {
            }
        }).show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.frp_activity_index)
    }

    /**
     * Releases the clip SDK and cancels the request tagged getParams, the same cancel done before
     * launching the liveness SDK.
     */
    override fun onDestroy() {
        super.onDestroy()
        clipSdk?.cwRelease()
        FrpRequestHandler.getInstance().stopRequest(ApiBuilder.build().tag("getParams"))
    }


    /**
     * 接收回传的结果：成功时回传流水号并结束流程，
     * 失败时回传错误码、错误信息并结束流程。
     */
    override fun onNewIntent(intent: Intent) {
        // A missing frpResult counts as failure, and a missing error code or message becomes an
        // empty string. On success the incoming intent, with transactionUniqueID and the journal
        // number added, becomes the result data under 1281.
        super.onNewIntent(intent)
        val isSuccess = intent.getBooleanExtra("frpResult", false)
        val journalNo = intent.getStringExtra("frpJnlNo") ?: ""
        if (isSuccess) {
            intent.putExtra("transactionUniqueID", requestParams?.transactionUniqueID)
            intent.putExtra("frpJnlNo", journalNo)
            finishWithResult(1281, intent)
        } else {
            finishWithError(
                intent.getStringExtra("frpErrorCode") ?: "",
                intent.getStringExtra("frpErrorMsg") ?: "",
                journalNo
            )
        }
    }
}
