/*
 * Checks the BiddingController that BiddingFactory builds over a Rhino engine running
 * stubs/controller.js. loadBid must return the script's answer, and the session token must stay
 * the same for one engine and differ between engines.
 */
package com.draratix.android.sdk.bidding

import com.draratix.android.sdk.core.js.RhinoJsEngine
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class BiddingFactoryTest {
    private fun engineWithController() = RhinoJsEngine().apply { evaluate(File("stubs/controller.js").readText()) }

    @Test
    fun loadBidAnswersWhatTheControllerAnswers() {
        val controller = BiddingFactory.create(engineWithController())

        assertTrue(controller.loadBid("rewarded", "eyJiaWQiOiIxIn0="))
        // An empty bid string gets false from the controller script.
        assertFalse(controller.loadBid("rewarded", ""))
        // Quotes, escaped quotes and a newline in the arguments must not break the call into
        // script.
        assertTrue(controller.loadBid("player's pick", "{\"note\": \"it's \\\"new\\\"\"}\n"))
    }

    @Test
    fun sessionTokenIsTheControllersToken() {
        val engine = engineWithController()
        val token = BiddingFactory.create(engine).getSessionToken()

        assertTrue(token.isNotEmpty())
        assertEquals(token, BiddingFactory.create(engine).getSessionToken())
        assertNotEquals(token, BiddingFactory.create(engineWithController()).getSessionToken())
    }
}
