/*
 * Stand-in for the ad server's JavaScript controller: only the parts the SDK calls, so that the
 * SDK's own code runs end to end. The real controller comes from the ad server.
 */
var HYPRBiddingController = (function () {
    var bids = {};
    var sessionToken = Math.random().toString(36).substring(2) + Date.now().toString(36);

    return {
        loadBid: function (placement, bidResponseData) {
            if (!placement || !bidResponseData) {
                return false;
            }
            bids[placement] = bidResponseData;
            return true;
        },
        getSessionToken: function () {
            return sessionToken;
        }
    };
})();

var HYPRAudioStatusManager = {
    lastVolume: null,
    onVolumeChange: function (volume) {
        this.lastVolume = volume;
    }
};
