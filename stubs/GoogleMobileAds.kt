// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), an ad service not rebuilt here: only
// the members the app calls. Ads load at once and tell their listener; a shown one, that it opened and closed.
package com.google.android.gms.ads

import android.content.Context
import android.widget.TextView
import com.google.android.gms.ads.reward.RewardItem
import com.google.android.gms.ads.reward.RewardedVideoAd

object MobileAds {
    fun initialize(context: Context, appId: String) {}

    fun getRewardedVideoAdInstance(context: Context) = RewardedVideoAd()
}

class AdRequest

abstract class AdListener {
    open fun onAdLoaded() {}
    open fun onAdOpened() {}
    open fun onAdClosed() {}
}

class InterstitialAd(context: Context) {
    var adListener: AdListener? = null
    var isLoaded = false

    /**
     * Sets isLoaded and calls onAdLoaded at once; the real InterstitialAd loads over the network
     * and reports later.
     */
    fun loadAd(request: AdRequest) {
        isLoaded = true
        adListener?.onAdLoaded()
    }

    fun show() {
        if (!isLoaded) return
        isLoaded = false
        adListener?.onAdOpened()
        adListener?.onAdClosed()
    }
}

class AdView(context: Context) : TextView(context) {
    fun loadAd(request: AdRequest) {
        text = "Ad"
    }
}
