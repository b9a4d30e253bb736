/*
 * Singleton FaceStageCallback that ignores every stage and index it receives, for callers that
 * must pass a callback but want no reaction.
 */
package com.dalsabex.libproject.activity

import cn.lansatec.libproject.callback.FaceStageCallback

/**
 * 空实现的人脸检测阶段回调
 */
internal object StageCallbackNoOp : FaceStageCallback {
    override fun onFaceStage(stage: Int, index: Int) {
        // 空实现，不进行任何操作
    }
}
