/*
 * Shows the stored list of photo frames and lets the user unlock locked ones by watching a
 * rewarded video. The frame list is parsed from JSON in preferences, shown in a list, and an
 * unlocked frame opens the editor together with the shared image path. A locked frame first asks
 * for consent, then plays the rewarded video. When the reward arrives, the chosen frame is marked
 * visible, the whole list is saved back to preferences and the list is rebuilt from storage.
 */
package com.renritor.chocolatedayphotoframeshq

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import com.renritor.chocolatedayphotoframeshq.adapter.ImagesAdapter
import com.renritor.chocolatedayphotoframeshq.listener.ImagesCallbacks
import com.renritor.chocolatedayphotoframeshq.model.FrameModel
import com.renritor.chocolatedayphotoframeshq.util.AppUtils
import com.renritor.chocolatedayphotoframeshq.util.Storage
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.reward.RewardItem
import com.google.android.gms.ads.reward.RewardedVideoAd
import com.google.android.gms.ads.reward.RewardedVideoAdListener
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class ImagesActivity : BaseActivity(), ImagesCallbacks, RewardedVideoAdListener {

    companion object {
        private var TAG = "ImagesActivity"
        fun getTag() = TAG

        /**
         * Shared by every instance through the companion; whatever it holds is sent to the editor
         * as "imgpath".
         */
        var imagePath: String? = null
    }

    /**
     * Set when the user accepts the unlock dialog, and read later when the reward callback fires.
     */
    private var selectedFrame: FrameModel? = null
    private var layoutManager: LinearLayoutManager? = null
    private var images: MutableList<FrameModel>? = null

    private var rewardedAd: RewardedVideoAd? = null

    override fun onRewardedVideoStarted() {
        Log.e(getTag(), "Rewarded Video Started")
    }

    override fun onItemClick(clickedFrame: FrameModel, frameIndex: Int) {
        // A false visibility means the frame is locked.
        if (!clickedFrame.visibility) {
            showUnlockDialog(clickedFrame);
        } else {
            // This screen closes first, so going back from the editor skips the frame list.
            finish()
            startActivity(Intent(this, FrameEditingActivity::class.java)
                    .putExtra("imgpath", imagePath).putExtra("imgframe", frameIndex))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_images)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        showBannerAd(R.id.rootViewGroup)
        MobileAds.initialize(this, resources.getString(R.string.app_id))

        // The SDK is initialised first, and only then is the rewarded instance taken and its
        // listener attached.
        rewardedAd = MobileAds.getRewardedVideoAdInstance(this)
        rewardedAd?.setRewardedVideoAdListener(this);
        layoutManager = LinearLayoutManager(this)


        // An ad starts loading at creation so that one may already be ready when a locked frame is
        // tapped.
        loadRewardedAd()
        setupRecycler()


    }

    override fun onPause() {
        super.onPause()
        // Pause and resume are passed to the rewarded ad so it follows this screen's lifecycle.
        rewardedAd?.pause(this);
    }

    override fun onResume() {
        super.onResume()
        rewardedAd?.resume(this)
    }

    override fun onRewarded(rewardItem: RewardItem) {
        // The reward, not the video's completion, is what unlocks the frame.
        onRewardUnlocked()
    }

    override fun onRewardedVideoCompleted(errorCode: Int) {
    }


    override fun onRewardedVideoAdFailedToLoad(errorCode: Int) {
        Log.e(getTag(), "onRewardedVideoAdFailedToLoad" + errorCode);

    }

    override fun onRewardedVideoAdClosed() {
        // Each shown ad is used up, so a new one is loaded for the next unlock.
        loadRewardedAd()

    }

    override fun onRewardedVideoAdLeftApplication() {
        Log.e(getTag(), "onRewardedVideoAdLeftApplication");

    }

    override fun onRewardedVideoAdLoaded() {
        Log.e(getTag(), "onRewardedVideoAdLoaded");

    }

    override fun onRewardedVideoAdOpened() {
        Log.e(getTag(), "onRewardedVideoAdOpened");

    }

    // Method : To show Consent Dialog
    private fun showUnlockDialog(frame: FrameModel) {
        var dialog: AlertDialog? = null
        val alertDialogBuilder = AlertDialog.Builder(this)
        // Not cancelable, so only the two buttons can close the dialog.
        alertDialogBuilder.setCancelable(false)
        alertDialogBuilder.setMessage(resources.getString(R.string.consent_text))
        alertDialogBuilder.setTitle("Unlock Frame?")
        alertDialogBuilder.setPositiveButton("Okay") { p0, p1 ->
            dialog?.dismiss()
            // The frame is recorded before the video so that onRewardUnlocked knows which one to
            // change.
            selectedFrame = frame;
            showRewardedVideo();
        }

        alertDialogBuilder.setNegativeButton("Cancel") { p0, p1 ->
            dialog?.dismiss()
        }
        dialog = alertDialogBuilder.create()
        dialog?.show()
    }

    private fun loadImages() : MutableList<FrameModel> {
        val frameListType = object : TypeToken<List<FrameModel>>() {}.type
        val frameList = Gson().fromJson<MutableList<FrameModel>>(Storage.Prefs.getString(this, Storage.Prefs.imagesKey()), frameListType)

        // Missing or empty data resets the stored fetch time to 0 and calls loadAppData. This call
        // still returns an empty list, so the screen shows no frames.
        if (frameList.isNullOrEmpty()) {
            Storage.Prefs.putLong(this, Storage.Prefs.lastFetchTimeKey(), 0L);
            Log.e(getTag(), "Images Json is empty,So Load Again")
            loadAppData()
        }
        return frameList ?: mutableListOf()
    }

    private fun loadRewardedAd() {
        // Loading is skipped while an ad is already loaded, so a ready ad is not replaced.
        if (!rewardedAd?.isLoaded!!) {
            rewardedAd?.loadAd(resources.getString(R.string.ad_rewarded_video), AppUtils.buildAdRequest())
        }
    }

    private fun showRewardedVideo() {
        if (rewardedAd?.isLoaded!!) {
            rewardedAd?.show()
        } else {
            // With no ad ready, loading is started and the user is told, and the dialog is not
            // shown again.
            loadRewardedAd()
            showVideoNotReady()
        }
    }

    private fun setupRecycler() {
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        images = loadImages()
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = layoutManager
        // Each call builds a new adapter over the list that was just reloaded from storage.
        recyclerView.adapter = ImagesAdapter(this, images!!)

    }

    private fun onRewardUnlocked() {
        showToast("Frame Successfully Unlocked");
        selectedFrame?.visibility = true;
        // The frame's position is used as its index in the list, so a frame with position 3
        // replaces images[3].
        images?.set(selectedFrame?.position!!, selectedFrame!!);
        val framesSerialized = Gson().toJson(images)
        // The list is saved before setupRecycler runs, because that call reads the list back from
        // preferences.
        Storage.Prefs.putString(this, Storage.Prefs.imagesKey(), framesSerialized)
        setupRecycler()
    }
}
