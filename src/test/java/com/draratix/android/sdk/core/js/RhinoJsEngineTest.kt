/*
 * Checks that an object added to RhinoJsEngine can be called from script and that its String
 * answer comes back.
 */
package com.draratix.android.sdk.core.js

import org.junit.Assert.assertEquals
import org.junit.Test

class RhinoJsEngineTest {
    class Greeter {
        fun greet(name: String): String = "hello $name"
    }

    @Test
    fun scriptCallsAnAddedInterfaceAndItsAnswerComesBack() {
        val engine = RhinoJsEngine()
        engine.addInterface("Greeter", Greeter())

        assertEquals("hello ad", engine.evaluateForResult("Greeter.greet('ad');"))
        // Strict equality passes only because the returned string is a JS primitive, not a wrapped
        // Java object.
        assertEquals(true, engine.evaluateForResult("Greeter.greet('ad') === 'hello ad';"))
    }
}
