/*
 * Groups ten optional image byte arrays in one Serializable holder. Each starts as null, so only
 * the arrays assigned afterwards carry data.
 */
package com.dalsabex.libproject.bean

import java.io.Serializable

/**
 * As a plain class, its equality is by reference, not by the array contents.
 */
class FRPImageParams : Serializable {
    var bestface: ByteArray? = null
    var nextface: ByteArray? = null
    var hackPic: ByteArray? = null
    var live_start1: ByteArray? = null
    var live_start2: ByteArray? = null
    var live_start3: ByteArray? = null
    var live_end1: ByteArray? = null
    var live_end2: ByteArray? = null
    var live_end3: ByteArray? = null
    var metaPic: ByteArray? = null
}
