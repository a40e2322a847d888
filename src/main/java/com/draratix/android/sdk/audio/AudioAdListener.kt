package com.draratix.android.sdk.audio

/**
 * The app's listener for the start and end of an ad's audio
 */
interface AudioAdListener {
    /**
     * Called when an ad's audio starts playing.
     */
    fun onAdAudioStart()

    /**
     * Called when an ad's audio stops.
     */
    fun onAdAudioEnd()
}
