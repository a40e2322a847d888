/*
 * Exposes an audio controller to the JS engine under HYPRNativeAudioListener, holding it only
 * weakly, so answers fall back to defaults once it is collected.
 */
package com.draratix.android.sdk.audio

import com.draratix.android.sdk.core.js.JsEngine
import java.lang.ref.WeakReference

internal class NativeAudioListener(jsEngine: JsEngine, audioController: AudioController) : AudioListener {
    init {
        jsEngine.addInterface("HYPRNativeAudioListener", this)
    }

    private val audioControllerRef = WeakReference(audioController)
    /**
     * Reports "STREAM_MUSIC" while the controller is reachable and "Unknown" once it is gone.
     */
    override fun getAudioCategory() =
        audioControllerRef.get()?.let {
            it.getAudioCategory()
            "STREAM_MUSIC"
        } ?: "Unknown"

    /**
     * Always returns false, whatever the controller call does.
     */
    override fun getIsMuted(): Boolean {
        audioControllerRef.get()?.getIsMuted()
        return false
    }

    override fun getVolume() =
        audioControllerRef.get()?.getVolume() ?: 0.0

    override fun setActive(active: Boolean, timeout: Long) {
        audioControllerRef.get()?.setVolumeObserverEnabled(active)
    }

    override fun startAudioSession(): String? {
        audioControllerRef.get()?.startAudioSession()
        return null
    }
}
