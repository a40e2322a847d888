/*
 * Reads and watches the music stream volume through AudioManager and forwards changes to the given
 * VolumeListener. The constructor registers a NativeAudioListener with the JS engine, which calls
 * back into this controller. A VolumeObserver is created lazily on the main looper; enabling it
 * subscribes to every system settings change, and each onChange reports the current music volume.
 */
package com.draratix.android.sdk.audio

import android.content.Context
import android.database.ContentObserver
import android.media.AudioManager
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import androidx.core.content.ContextCompat
import com.draratix.android.sdk.core.js.JsEngine

internal class SystemAudioController(
    private val applicationContext: Context,
    private val volumeListener: VolumeListener,
    jsEngine: JsEngine
) : AudioController, VolumeListener {
    init {
        NativeAudioListener(jsEngine, this)
    }

    private val volumeObserverLazy = lazy { VolumeObserver(applicationContext, Handler(Looper.getMainLooper())) }

    override fun setVolumeObserverEnabled(enabled: Boolean) {
        if (enabled) {
            // Notifying descendants means any change under Settings.System, not only volume,
            // triggers onChange on the main thread.
            applicationContext.contentResolver.registerContentObserver(
                Settings.System.CONTENT_URI,
                true,
                volumeObserverLazy.value
            )
        } else {
            applicationContext.contentResolver.unregisterContentObserver(volumeObserverLazy.value)
        }
    }

    /**
     * Only forces the observer, and so the AudioManager lookup, into existence.
     */
    override fun getAudioCategory() {
        volumeObserverLazy.value
    }

    override fun getIsMuted() {
        volumeObserverLazy.value
    }

    /**
     * E.g. music volume 7 of max 15 gives about 0.467.
     */
    override fun getVolume() = with(volumeObserverLazy.value) {
        audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
            .toDouble() / audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC).toDouble()
    }

    override fun startAudioSession() {
        // do nothing
    }

    override fun notifyVolumeChange(volume: VolumeLevel) {
        volumeListener.notifyVolumeChange(volume)
    }

    private inner class VolumeObserver(
        private val context: Context,
        handler: Handler?
    ) : ContentObserver(handler) {
        val audioManager: AudioManager by lazy {
            ContextCompat.getSystemService(context, AudioManager::class.java)!!
        }

        /**
         * Reading it here resolves audioManager at construction; this max is reused by every
         * onChange.
         */
        private val lastVolume = VolumeLevel(
            readStreamVolume(audioManager),
            readStreamMaxVolume(audioManager)
        )

        override fun onChange(selfChange: Boolean) {
            super.onChange(selfChange)

            // Goes straight to volumeListener rather than through notifyVolumeChange above, with
            // the current level and lastVolume's max and min.
            volumeListener.notifyVolumeChange(
                lastVolume.let { volumeLevel ->
                    VolumeLevel(
                        readStreamVolume(audioManager),
                        volumeLevel.max,
                        volumeLevel.min
                    )
                }
            )
        }
    }

    companion object {
        private fun readStreamVolume(manager: AudioManager) =
            manager.getStreamVolume(AudioManager.STREAM_MUSIC)

        private fun readStreamMaxVolume(manager: AudioManager) =
            manager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
    }
}
