/*
 * Mutable, Serializable holder of string fields. The constructor takes thirteen strings, and the
 * init block copies them into nullable properties. Every other property starts as null and is
 * filled only by assignment after construction. Most later properties come in numbered triples of
 * a sequence number, a FID and a token or encrypted value.
 */
package com.dalsabex.libproject.bean

import java.io.Serializable

/**
 * The parameters are plain, not val or var, so they exist only during construction and are read
 * only by the init block. No serialVersionUID is declared, so Java derives one from the class
 * shape, and adding or removing properties changes it, which stops older serialized copies from
 * reading back.
 */
class FRPBaseParams(
    appID: String,
    transactionUniqueID: String,
    transactionType: String,
    systemCode: String,
    channel: String,
    language: String,
    idType: String,
    deviceNo: String,
    clientVersion: String,
    bankCode: String,
    idvJnlNo: String,
    deviceID: String,
    recordID: String,
) : Serializable {
    /**
     * These initializers run first, in declaration order, and the init block below then overwrites
     * them, so after construction these thirteen hold the passed values.
     */
    var appID : String? = ""
    var transactionUniqueID : String? = ""
    var transactionType : String? = ""
    var systemCode : String? = ""
    var channel : String? = ""
    var language : String? = ""

    var idType : String? = ""
    var deviceNo : String? = ""
    var clientVersion : String? = ""
    var bankCode : String? = ""
    var idvJnlNo : String? = ""
    var deviceID : String? = ""
    var recordID : String? = ""
    /**
     * From here on, properties are not set by the constructor and stay null until a caller assigns
     * them.
     */
    var frpJnlNo : String? = null
    var idvSeqNum1 : String? = null
    var idvFID1 : String? = null
    var deviceNetWork : String? = null
    var deviceMacAddress : String? = null
    var deviceScreen : String? = null
    var frpSeqNumHack : String? = null
    var frpFIDHack : String? = null
    var tokenEncryHack : String? = null

    /**
     * Slots 2 and 3 use the same seq number, FID and token layout as the Hack set above.
     */
    var frpSeqNum2 : String? = null
    var frpFID2 : String? = null
    var tokenEncry2 : String? = null
    var frpSeqNum3 : String? = null
    var frpFID3 : String? = null
    var tokenEncry3 : String? = null
    /**
     * There are twelve selfie slots, each a SeqNum, FID and Token triple, so adding a slot means
     * adding three properties with the next number.
     */
    var selfieSeqNum1 : String? = null
    var selfieFID1 : String? = null
    var selfieToken1 : String? = null
    var selfieSeqNum2 : String? = null
    var selfieFID2 : String? = null
    var selfieToken2 : String? = null
    var selfieSeqNum3 : String? = null
    var selfieFID3 : String? = null
    var selfieToken3 : String? = null
    var selfieSeqNum4 : String? = null
    var selfieFID4 : String? = null
    var selfieToken4 : String? = null
    var selfieSeqNum5 : String? = null
    var selfieFID5 : String? = null
    var selfieToken5 : String? = null
    var selfieSeqNum6 : String? = null
    var selfieFID6 : String? = null
    var selfieToken6 : String? = null
    var selfieSeqNum7 : String? = null
    var selfieFID7 : String? = null
    var selfieToken7 : String? = null
    var selfieSeqNum8 : String? = null
    var selfieFID8 : String? = null
    var selfieToken8 : String? = null
    var selfieSeqNum9 : String? = null
    var selfieFID9 : String? = null
    var selfieToken9 : String? = null

    var selfieSeqNum10 : String? = null
    var selfieFID10 : String? = null
    var selfieToken10 : String? = null
    var selfieSeqNum11 : String? = null
    var selfieFID11 : String? = null
    var selfieToken11 : String? = null
    var selfieSeqNum12 : String? = null
    var selfieFID12 : String? = null
    var selfieToken12 : String? = null
    var metaDataNum : String? = null
    var metaDataFID : String? = null
    var metaDataEncry : String? = null

    /**
     * Inside init, the bare names refer to the constructor parameters, which shadow the
     * properties, so this. is needed to write the properties. Without it, each line would assign
     * to a read-only parameter, which Kotlin rejects.
     */
    init {
        this.appID = appID
        this.transactionUniqueID = transactionUniqueID
        this.transactionType = transactionType
        this.systemCode = systemCode
        this.channel = channel
        this.language = language

        this.idType = idType
        this.deviceNo = deviceNo
        this.clientVersion = clientVersion
        this.bankCode = bankCode
        this.idvJnlNo = idvJnlNo
        this.deviceID = deviceID
        this.recordID = recordID
    }
}
