/*
 * Shows why the face liveness front check failed and lets the user retry or quit. handleIntent
 * reads the int extra "resultType" and passes it to showFaceResult. showFaceResult sets the tip
 * text, plays a voice clip through RecordManager and sends a log line built from baseParams.
 * initButtons wires the retry and exit buttons through ClickThrottle. The resultCode and
 * resultMessage fields are shared state: showFaceResult fills them and the exit dialog's confirm
 * sends them back, so they stay null if confirm runs before showFaceResult. The back key is
 * ignored.
 */
package com.dalsabex.libproject.activity

import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import app.frp.handler.FrpRequestHandler
import com.dalsabex.libproject.R
import com.dalsabex.libproject.bean.ApiBuilder
import session.ChannelCodes
import app.throttle.ClickThrottle
import app.throttle.ExitDialog
import app.throttle.RecordManager

/**
 * 前端检测结果页面
 * 展示前端检测的错误结果，提供重试和退出功能
 */
class FRPFrontResultActivity : BaseLiveActivity() {

    // 退出时返回的结果码和结果信息
    private var resultCode: String? = null
    /**
     * Both stay null until showFaceResult runs, and the exit confirm passes whatever they hold at
     * that moment to sendResult.
     */
    private var resultMessage: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.frp_activity_front_result)
    }

    override fun initData() {
        initBaseView()
    }

    override fun handleIntent() {
        // 获取前端检测结果码并显示对应的错误信息
        val resultCode = intent.getIntExtra("resultType", 0)
        showFaceResult(resultCode)
    }

    /**
     * 显示人脸检测结果信息
     * 根据不同的错误码显示对应的错误提示和语音播报
     */
    private fun showFaceResult(resultCode: Int) {
        // 默认结果码
        this.resultCode = "PJ024"
        // The parameter resultCode shadows the String field, which is why these writes use this.
        this.resultMessage = "SDK:Faceliveness Action Fail"

        // No branch changes the message, and only 703 writes the code, to the same value, so exit
        // always reports PJ024 with this message. Most branches use the generic
        // facedect_fail_result tip with "_16.mp3". 700 plays "_3.mp3", 703 plays "_17.mp3", and
        // 714 and 705 have their own tips with "_16.mp3".
        when (resultCode) {
            714 -> {
                // 授权失败
                findViewById<TextView>(R.id.tvTip)!!.setText(R.string.facedectfail_appid)
                RecordManager.getInstance().play(this, "_16.mp3")
                FrpRequestHandler.getInstance().sendLog(ApiBuilder.build().param(baseParams), "前端检测:授权失败")
            }
            700 -> {
                // 没有人脸
                findViewById<TextView>(R.id.tvTip)!!.setText(R.string.lansatec_tip_no_face)
                RecordManager.getInstance().play(this, "_3.mp3")
                FrpRequestHandler.getInstance().sendLog(ApiBuilder.build().param(baseParams), "前端检测:没有人脸")
            }
            705 -> {
                // 检测中断
                findViewById<TextView>(R.id.tvTip)!!.setText(R.string.facedect_fail_broken)
                RecordManager.getInstance().play(this, "_16.mp3")
                FrpRequestHandler.getInstance().sendLog(ApiBuilder.build().param(baseParams), "前端检测:检测中断")
            }
            707 -> {
                // 检测到劫持
                findViewById<TextView>(R.id.tvTip)!!.setText(R.string.facedect_fail_result)
                RecordManager.getInstance().play(this, "_16.mp3")
                FrpRequestHandler.getInstance().sendLog(ApiBuilder.build().param(baseParams), "前端检测:检测到劫持")
            }
            703 -> {
                // 活体超时
                this.resultCode = "PJ024"
                findViewById<TextView>(R.id.tvTip)!!.setText(R.string.facedectfail_time_out)
                RecordManager.getInstance().play(this, "_17.mp3")
                FrpRequestHandler.getInstance().sendLog(ApiBuilder.build().param(baseParams), "前端检测:活体超时")
            }
            704 -> {
                // 动作不对
                findViewById<TextView>(R.id.tvTip)!!.setText(R.string.facedect_fail_result)
                RecordManager.getInstance().play(this, "_16.mp3")
                FrpRequestHandler.getInstance().sendLog(ApiBuilder.build().param(baseParams), "前端检测:动作不对")
            }
            708 -> {
                // 其他攻击
                findViewById<TextView>(R.id.tvTip)!!.setText(R.string.facedect_fail_result)
                RecordManager.getInstance().play(this, "_16.mp3")
                FrpRequestHandler.getInstance().sendLog(ApiBuilder.build().param(baseParams), "前端检测:其他攻击")
            }
            702 -> {
                // 换人攻击
                findViewById<TextView>(R.id.tvTip)!!.setText(R.string.facedect_fail_result)
                RecordManager.getInstance().play(this, "_16.mp3")
                FrpRequestHandler.getInstance().sendLog(ApiBuilder.build().param(baseParams), "前端检测:换人攻击")
            }
            else -> {
                // 默认错误情况
                findViewById<TextView>(R.id.tvTip)!!.setText(R.string.facedect_fail_result)
                RecordManager.getInstance().play(this, "_16.mp3")
                FrpRequestHandler.getInstance().sendLog(ApiBuilder.build().param(baseParams), "前端检测:默认情况")
            }
        }
    }

    /**
     * super is not called, so the default back handling never closes the page.
     */
    override fun onBackPressed() {
        // 禁用返回键
    }

    override fun initButtons() {
        ClickThrottle.setThrottledClickListener(findViewById<Button>(R.id.btnRestart)!!) {
            // 根据渠道设置错误码
            val errorCode = when (ChannelCodes.currentChannel) {
                1 -> "0207"
                2 -> "0307"
                3 -> "0407"
                else -> "0207"
            }
            // With a null reportHelper the report is skipped, yet the retry result is still sent
            // and the page still finishes.
            reportHelper?.reportResult(errorCode, "0000", "PJ008", true)
            // 重新开始
            sendResult("PJ008", "RETRY", "", false)
            finish()
        }
        ClickThrottle.setThrottledClickListener(findViewById<Button>(R.id.btnExit)!!) {
            // Nothing is sent until the user confirms. Cancel leaves the page open with its fields
            // unchanged.
            ExitDialog.create(this, object : ExitDialog.ExitCallback {
                override fun onConfirm() {
                    // 退出
                    sendResult(resultCode, resultMessage, "", false)
                    finish()
                }

                override fun onCancel() {
                    // 取消
                }
            }).show()
        }
    }
}
