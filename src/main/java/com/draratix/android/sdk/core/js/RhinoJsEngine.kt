/*
 * Runs script on Rhino in one scope made at construction, so interfaces and globals from earlier
 * calls stay visible to later ones. Each call enters a Context through withContext and exits it
 * even when the script throws.
 */
package com.draratix.android.sdk.core.js

import org.mozilla.javascript.Context
import org.mozilla.javascript.ScriptableObject
import org.mozilla.javascript.Undefined
import org.mozilla.javascript.WrapFactory

/**
 * A [JsEngine] on Rhino, interpreted as Android needs, with one top-level scope for the engine's life.
 */
class RhinoJsEngine : JsEngine {
    /**
     * With primitive wrapping off, Java strings and numbers returned to script arrive as JS
     * primitives, so === comparisons hold.
     */
    private val wrapFactory = WrapFactory().apply { isJavaPrimitiveWrap = false }
    private val scope: ScriptableObject = withContext { it.initStandardObjects() }

    override fun addInterface(name: String, obj: Any) {
        withContext { ScriptableObject.putProperty(scope, name, Context.javaToJS(obj, scope)) }
    }

    override fun evaluate(script: String) {
        withContext { it.evaluateString(scope, script, "script", 1, null) }
    }

    override fun evaluateForResult(script: String): Any? = withContext {
        // Strings can come back as other CharSequences and numbers as any Number type, so both are
        // normalised here.
        when (val result = it.evaluateString(scope, script, "script", 1, null)) {
            null, is Undefined -> null
            is CharSequence -> result.toString()
            is Number -> result.toDouble()
            else -> result
        }
    }

    private fun <T> withContext(block: (Context) -> T): T {
        val context = Context.enter()
        try {
            context.optimizationLevel = -1
            context.wrapFactory = wrapFactory
            return block(context)
        } finally {
            Context.exit()
        }
    }
}
