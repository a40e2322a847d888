package com.draratix.android.sdk.audio

import com.draratix.android.sdk.core.js.JsEngine
import java.lang.ref.WeakReference

internal class NativeAudioListener(jsEngine: JsEngine, audioManager: AudioController) : AudioListener {
    init {
        jsEngine.addInterface("HYPRNativeAudioListener", this)
    }

    private val audioManagerRef = WeakReference(audioManager)
    override fun getAudioCategory() =
        audioManagerRef.get()?.let {
            it.getAudioCategory()
            "STREAM_MUSIC"
        } ?: "Unknown"

    override fun getIsMuted(): Boolean {
        audioManagerRef.get()?.getIsMuted()
        return false
    }

    override fun getVolume() =
        audioManagerRef.get()?.getVolume() ?: 0.0

    override fun setActive(active: Boolean, timeout: Long) {
        audioManagerRef.get()?.setVolumeObserverEnabled(active)
    }

    override fun startAudioSession(): String? {
        audioManagerRef.get()?.startAudioSession()
        return null
    }
}
