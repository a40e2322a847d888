/*
 * Two callbacks: one when audio starts and one when it ends.
 */
package com.draratix.android.sdk.audio

internal interface AudioEventListener {
    fun onAudioStart()

    fun onAudioEnd()
}
