/*
 * Switches volume observing; gives audio category, mute, volume and session start.
 */
package com.draratix.android.sdk.audio

internal interface AudioController {
    fun setVolumeObserverEnabled(enabled: Boolean)

    fun getAudioCategory()

    fun getIsMuted()

    fun getVolume(): Double

    fun startAudioSession()
}
