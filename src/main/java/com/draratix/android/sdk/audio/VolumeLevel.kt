/*
 * A volume step with its range; min defaults to 0.
 */
package com.draratix.android.sdk.audio

internal data class VolumeLevel(val current: Int, val max: Int, val min: Int = 0)
