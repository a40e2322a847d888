/*
 * Pushes volume changes to the JS engine as a fraction of the range, e.g. current 5, max 15, min 0
 * gives onVolumeChange(0.33333334).
 */
package com.draratix.android.sdk.audio

import com.draratix.android.sdk.core.js.JsEngine

internal class AudioVolumeNotifier(private val jsEngine: JsEngine) : VolumeListener {
    override fun notifyVolumeChange(volume: VolumeLevel) {
        val volString = "HYPRAudioStatusManager.onVolumeChange(${
        try {
            volume.current.toFloat() / (volume.max - volume.min).toFloat()
        } catch (e: ArithmeticException) {
            0f
        }
        });"

        jsEngine.evaluate(volString)
    }
}
