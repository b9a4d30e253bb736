/*
 * Mutable Serializable holder of nullable string settings, a license, a device model array and
 * three tutorial video URLs; every field starts null until assigned.
 */
package com.alrodor.sdklibrary.bean

import java.io.Serializable

class IdvBCPTransmitData : Serializable {
    var securityConfig: String? = null
    var bizId: String? = null
    var bcpFlag: String? = null
    var videoOnOff: String? = null
    var trackingFlag: String? = null

    var trackingOnOff: String? = null

    var voiceOnOff: String? = null
    /**
     * Both the array and each of its entries may be null.
     */
    var deviceModelList: Array<String?>? = null
    var license: String? = null

    var tutorialVideoUrlS: String? = null

    var tutorialVideoUrlT: String? = null

    var tutorialVideoUrlE: String? = null

}
