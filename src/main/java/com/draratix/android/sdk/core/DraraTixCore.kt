package com.draratix.android.sdk.core

import android.content.Context
import com.draratix.android.sdk.audio.AudioAdListener
import com.draratix.android.sdk.audio.AudioEventPublisher
import com.draratix.android.sdk.audio.AudioVolumeNotifier
import com.draratix.android.sdk.audio.SystemAudioController
import com.draratix.android.sdk.core.js.JsEngine
import kotlinx.coroutines.MainScope

/**
 * The SDK's entry point: joins the device's audio to the JS engine and holds the app's listeners
 */
object DraraTixCore {

    /**
     * Told on the main thread when an audio ad starts and ends
     */
    var audioAdListener: AudioAdListener? = null

    // The JS side reaches the controller only through a WeakReference, so it is kept here.
    private var audioController: SystemAudioController? = null

    /**
     * Gives the ad's script the device's audio and audio-ad events through [jsEngine]
     */
    @JvmStatic
    fun initialize(context: Context, jsEngine: JsEngine) {
        // applicationContext is used so the controller does not hold an Activity. Each call
        // replaces the stored controller.
        audioController = SystemAudioController(context.applicationContext, AudioVolumeNotifier(jsEngine), jsEngine)
        // MainScope delivers audio-ad events to audioAdListener on the main thread, not on the
        // script's thread.
        AudioEventPublisher(jsEngine, MainScope())
    }
}
