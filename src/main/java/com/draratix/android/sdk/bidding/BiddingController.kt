package com.draratix.android.sdk.bidding

/**
 * Loads DraraTix placements for bidding and gives the bidding session token
 */
interface BiddingController {
    /**
     * Returns the controller's answer; empty bid data gives false.
     */
    fun loadBid(placementName: String, bidResponseData: String): Boolean

    /**
     * The same engine always gives the same token.
     */
    fun getSessionToken(): String
}
