/*
 * Carries six nullable String fields, such as the count and result code, as one Serializable data
 * class.
 */
package com.dalsabex.libproject.bean

import java.io.Serializable

data class FRPVssParams(
    var count: String?,
    var resultCode: String?,
    var fileName: String?,
    var fileType: String?,
    var fileId: String?,
    var hostID: String?
) : Serializable
