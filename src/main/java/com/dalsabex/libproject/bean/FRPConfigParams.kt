/*
 * Holds nine nullable, mutable String settings in one Serializable data class, so the whole set
 * can be passed or stored as a single object.
 */
package com.dalsabex.libproject.bean

import java.io.Serializable

data class FRPConfigParams(
    var getSeqNumber: String?,  // 得到流水号
    var fileUpload: String?,      // 照片上传
    var faceLiveness: String?,  // 活体
    var postlog: String?,         // 事件记录
    var eventTracking: String?,
    var serverConfig: String?,    // 获取服务配置
    var webLinkT: String?,
    var webLinkE: String?,
    var webLinkS: String?
) : Serializable
