/*
 * Relays audio start and end events from the JS engine to DraraTixCore's audio ad listener, each
 * inside a coroutine launched in the given scope.
 */
package com.draratix.android.sdk.audio

import com.draratix.android.sdk.core.DraraTixCore
import com.draratix.android.sdk.core.js.JsEngine
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class AudioEventPublisher(
    jsEngine: JsEngine,
    private val scope: CoroutineScope
) : AudioEventListener, CoroutineScope {
    /**
     * Borrowing the scope's context ties every launch below to its dispatcher and cancellation.
     */
    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    override fun onAudioEnd() {
        launch {
            DraraTixCore.audioAdListener?.onAdAudioEnd()
        }
    }

    override fun onAudioStart() {
        launch {
            DraraTixCore.audioAdListener?.onAdAudioStart()
        }
    }

    init {
        jsEngine.addInterface("HYPRAudioEventPublisherNative", this)
    }
}
