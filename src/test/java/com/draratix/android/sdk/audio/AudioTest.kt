/*
 * Tests the SDK's audio wiring under Robolectric with a Rhino engine that has run
 * stubs/controller.js. Each test sets device state, calls DraraTixCore.initialize, and then drives
 * and reads the script through the engine. Anything delivered through the main looper is seen only
 * after the looper is idled.
 */
package com.draratix.android.sdk.audio

import android.media.AudioManager
import android.os.Looper
import android.provider.Settings
import com.draratix.android.sdk.core.DraraTixCore
import com.draratix.android.sdk.core.js.RhinoJsEngine
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AudioTest {
    private val application = RuntimeEnvironment.getApplication()
    private val audioManager = application.getSystemService(AudioManager::class.java)!!
    private val engine = RhinoJsEngine().apply { evaluate(File("stubs/controller.js").readText()) }

    private fun changeMusicVolume(index: Int) {
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0)
        // Announcing a change on Settings.System.CONTENT_URI and idling the main looper lets
        // observers registered there run before the next assertion.
        application.contentResolver.notifyChange(Settings.System.CONTENT_URI, null)
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun lastVolumeSeenByScript() = engine.evaluateForResult("HYPRAudioStatusManager.lastVolume;")

    @Test
    fun scriptReadsTheVolumeAndHearsChangesOnlyWhileActive() {
        val max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0)
        DraraTixCore.initialize(application, engine)

        // The script reads volume as a fraction of the stream maximum: with a maximum of 15, index
        // 5 reads as about 0.333.
        assertEquals(5.0 / max, engine.evaluateForResult("HYPRNativeAudioListener.getVolume();") as Double, 1e-9)

        engine.evaluate("HYPRNativeAudioListener.setActive(true, 0);")
        changeMusicVolume(9)
        assertEquals(9.0 / max, lastVolumeSeenByScript() as Double, 1e-6)

        engine.evaluate("HYPRNativeAudioListener.setActive(false, 0);")
        changeMusicVolume(3)
        // While inactive, the move to 3 is not passed on, so lastVolume still holds 9/max.
        assertEquals(9.0 / max, lastVolumeSeenByScript() as Double, 1e-6)
    }

    @Test
    fun audioAdStartAndEndReachTheAppOnTheMainThread() {
        val heard = mutableListOf<String>()
        DraraTixCore.audioAdListener = object : AudioAdListener {
            override fun onAdAudioStart() {
                heard += "start"
            }

            override fun onAdAudioEnd() {
                heard += "end"
            }
        }
        DraraTixCore.initialize(application, engine)

        engine.evaluate("HYPRAudioEventPublisherNative.onAudioStart(); HYPRAudioEventPublisherNative.onAudioEnd();")
        // Both script calls have returned, but nothing is heard yet: the events wait on the main
        // looper and arrive in order once it is idled.
        assertEquals(emptyList<String>(), heard)
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf("start", "end"), heard)
        // DraraTixCore is an object, so the listener is cleared here to keep it out of later
        // tests.
        DraraTixCore.audioAdListener = null
    }
}
