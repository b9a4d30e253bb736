/*
 * Models a response as a nullable message and code plus an optional nested result; every field is
 * a mutable var, and both classes are Serializable so the whole object can go through Java
 * serialization.
 */
package com.dalsabex.libproject.bean

import java.io.Serializable

/**
 * Being a data class, its equals, hashCode and copy cover only these three properties. The result
 * may be null, so check it before reading any of its fields.
 */
data class FRPBaseResponseParams(
    var message: String?,
    var code: String?,
    var result: RequestResult?
) : Serializable {

    /**
     * All forty properties are nullable Strings with no defaults, so each must be passed at
     * construction. The class is nested rather than inner, so it keeps no reference to the outer
     * response and can be serialized on its own.
     */
    data class RequestResult(
        var frpSeqNum2: String?,
        var frpSeqNum3: String?,
        var tokenEncry2: String?,
        var tokenEncry3: String?,
        var selfieSeqNum1: String?,
        var selfieToken1: String?,
        var selfieSeqNum2: String?,
        var selfieToken2: String?,
        var selfieSeqNum3: String?,
        var selfieToken3: String?,
        var selfieSeqNum4: String?,
        var selfieToken4: String?,
        var selfieSeqNum5: String?,
        var selfieToken5: String?,
        var selfieSeqNum6: String?,
        var selfieToken6: String?,
        var selfieSeqNum7: String?,
        var selfieToken7: String?,
        var selfieSeqNum8: String?,
        var selfieToken8: String?,
        var selfieSeqNum9: String?,
        var selfieToken9: String?,
        var selfieSeqNum10: String?,
        var selfieToken10: String?,
        var selfieSeqNum11: String?,
        var selfieToken11: String?,
        var selfieSeqNum12: String?,
        var selfieToken12: String?,
        var ewahkTrackOnOff: String?,
        var trackingFlag: String?,
        var voiceOnOff: String?,
        var videoOnOff: String?,
        var tutorialVideoUrlT: String?,
        var tutorialVideoUrlS: String?,
        var tutorialVideoUrlE: String?,
        var frpSeqNumHack: String?,
        var tokenEncryHack: String?,
        var frpJnlNo: String?,
        var metaDataSeqNum: String?,
        var metaDataToken: String?,
    ) : Serializable
}
