/*
 * A single callback that receives the new VolumeLevel when the volume changes.
 */
package com.draratix.android.sdk.audio

internal interface VolumeListener {
    fun notifyVolumeChange(volume: VolumeLevel)
}
