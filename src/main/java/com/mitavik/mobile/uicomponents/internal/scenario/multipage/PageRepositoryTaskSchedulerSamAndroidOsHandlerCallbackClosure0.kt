/*
 * Adapts a Kotlin function to Handler.Callback; the function's Boolean result tells the Handler
 * whether the message was handled.
 */
package com.mitavik.mobile.uicomponents.internal.scenario.multipage

import android.os.Handler
import android.os.Message

internal class PageRepositoryTaskSchedulerSamAndroidOsHandlerCallbackClosure0(private val function: (message: Message) -> Boolean) : Handler.Callback {
    override fun handleMessage(message: Message): Boolean {
        return function(message)
    }
}
