/*
 * Bundles sixteen nullable strings in a Serializable data class; every value must be passed to the
 * constructor, and equals, hashCode, copy and toString are generated from all sixteen.
 */
package com.alrodor.sdklibrary.bean

import java.io.Serializable

data class IdvConfigParams(
    var fileUpload: String?,
    var getSeqNumber: String?,
    var idvCheckID: String?,
    var idvCaptureIDImage: String?,
    var postlog: String?,
    var eventTracking: String?,
    var serverConfig: String?,
    var webLinkS: String?,
    var webLinkT: String?,
    var webLinkE: String?,
    var tcLinkT: String?,
    var tcLinkE: String?,
    var tcLinkS: String?,
    var tcLinkOneT: String?,
    var tcLinkOneE: String?,
    var tcLinkOneS: String?
)    :
Serializable
