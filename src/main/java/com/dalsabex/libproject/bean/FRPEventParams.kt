/*
 * Wraps a nullable list of event records so it can be serialized as one object.
 */
package com.dalsabex.libproject.bean

import java.io.Serializable

data class FRPEventParams(
    var data: List<EventBean>?
) : Serializable {

    /**
     * Each event value, including the time and interval, is kept as a nullable String.
     */
    data class EventBean(
        var code: String?,
        var time: String?,
        var interval: String?,
        var eventCategoryCode: String?,
        var errorCode: String?
    ) : Serializable

}
