package com.draratix.android.sdk.core.js

/**
 * The JavaScript engine that runs the ad server's controller script and the SDK's native interfaces
 */
interface JsEngine {

    /**
     * Makes [obj] reachable from script under [name]; the script calls its public methods.
     */
    fun addInterface(name: String, obj: Any)

    /**
     * Runs [script], discarding its result.
     */
    fun evaluate(script: String)

    /**
     * Runs [script] and returns its result: a Boolean, String or Double, or null for undefined and null.
     */
    fun evaluateForResult(script: String): Any?
}
