/*
 * Carries four optional byte arrays, null until set, in one Serializable object.
 */
package com.alrodor.sdklibrary.bean

import java.io.Serializable

class IdvImageParams : Serializable {
    var pic1: ByteArray? = null
    var pic2: ByteArray? = null
    var pic3: ByteArray? = null
    var metaPic: ByteArray? = null
}
