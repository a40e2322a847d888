package com.draratix.android.sdk.bidding

import com.draratix.android.sdk.core.js.JsEngine
import org.json.JSONObject

/**
 * Enables bidding via the JS engine
 */
class BiddingController2(private val jsEngine: JsEngine) : BiddingController {

    /**
     * Communicates with the JS engine to load a DraraTix placement for Bidding.
     *
     * @param placementName The name/key of the placement we want to load.
     * @param bidResponseData The bid response data used to load the placement.
     * @return Result of attempted to load the placement true or false
     *
     */
    override fun loadBid(placementName: String, bidResponseData: String): Boolean {
        // JSONObject.quote escapes and wraps both arguments so they reach the script as string
        // literals. The cast throws if the result is not a Boolean.
        return jsEngine.evaluateForResult(
            "HYPRBiddingController.loadBid(${JSONObject.quote(placementName)}, ${JSONObject.quote(bidResponseData)});"
        ) as Boolean
    }

    /**
     * Communicates with the JS engine to get a bid token
     *
     * @return A bid token value
     */
    override fun getSessionToken(): String {
        // A null or non-String result makes this cast throw.
        return jsEngine.evaluateForResult("HYPRBiddingController.getSessionToken();") as String
    }
}
