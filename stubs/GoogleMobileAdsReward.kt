// Stand-in for the Google Mobile Ads SDK's rewarded videos, with only the members the app calls. A video loads
// at once; a shown one opens, starts, rewards, completes and closes.
package com.google.android.gms.ads.reward

import android.content.Context
import com.google.android.gms.ads.AdRequest

class RewardItem

class RewardedVideoAd {
    private var listener: RewardedVideoAdListener? = null
    var isLoaded = false

    fun setRewardedVideoAdListener(listener: RewardedVideoAdListener) {
        this.listener = listener
    }

    fun loadAd(adUnitId: String, request: AdRequest) {
        isLoaded = true
        listener?.onRewardedVideoAdLoaded()
    }

    /**
     * Fires every listener event in one synchronous run; the real RewardedVideoAd reports them as
     * the user actually watches.
     */
    fun show() {
        if (!isLoaded) return
        isLoaded = false
        listener?.run {
            onRewardedVideoAdOpened()
            onRewardedVideoStarted()
            onRewarded(RewardItem())
            onRewardedVideoCompleted(0)
            onRewardedVideoAdClosed()
        }
    }

    fun pause(context: Context) {}

    fun resume(context: Context) {}
}

interface RewardedVideoAdListener {
    fun onRewardedVideoAdLoaded()
    fun onRewardedVideoAdOpened()
    fun onRewardedVideoStarted()
    fun onRewardedVideoAdClosed()
    fun onRewarded(rewardItem: RewardItem)
    fun onRewardedVideoAdLeftApplication()
    fun onRewardedVideoAdFailedToLoad(errorCode: Int)
    fun onRewardedVideoCompleted(errorCode: Int)
}
