/*
 * Gives audio category, mute and volume; sets activity with a timeout; starts sessions.
 */
package com.draratix.android.sdk.audio

internal interface AudioListener {
    fun getAudioCategory(): String

    fun getIsMuted(): Boolean

    fun getVolume(): Double

    fun setActive(active: Boolean, timeout: Long)

    fun startAudioSession(): String?
}
