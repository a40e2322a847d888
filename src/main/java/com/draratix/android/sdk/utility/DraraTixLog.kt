package com.draratix.android.sdk.utility

import android.util.Log

/**
 * The SDK's log, under one tag
 */
object DraraTixLog {
    private const val TAG = "DraraTix"

    fun d(message: String) {
        Log.d(TAG, message)
    }

    fun e(message: String?) {
        // Log.e needs a non-null message, so null is logged as "null".
        Log.e(TAG, message.toString())
    }
}
