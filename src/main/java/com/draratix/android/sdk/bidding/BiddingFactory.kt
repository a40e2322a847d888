package com.draratix.android.sdk.bidding

import com.draratix.android.sdk.core.js.JsEngine

/**
 * Creates controllers that enable bidding on DraraTix placements via the JS engine
 */
object BiddingFactory {

    /**
     * Creates a bidding controller
     *
     * @param jsEngine The JS engine used to load DraraTix placements
     * @return A Bidding Controller instance
     */
    @JvmStatic
    fun create(jsEngine: JsEngine): BiddingController2 {
        // Each call returns a new controller bound to the given engine.
        return BiddingController2(jsEngine)
    }
}
