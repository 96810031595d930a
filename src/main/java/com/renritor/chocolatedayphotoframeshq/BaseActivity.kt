/*
 * Gives every screen shared ad handling, a fetch of app data at most once a day, permission
 * requests, Play Store links and exit dialogs. loadAppData splits the fetched JSON into two
 * preference entries, images and promotion, and showExitPromotion later parses the promotion entry
 * back. The base calls the three open hooks: setupAds after loading data, onNavigateToImages when
 * an interstitial loaded with navigateOnClose closes, and onPermissionResult after each permission
 * reply. Only one interstitial and one banner reference are held at a time, and each load replaces
 * the previous one.
 */
package com.renritor.chocolatedayphotoframeshq

import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.support.v4.app.ActivityCompat
import android.support.v7.app.AppCompatActivity
import android.text.format.DateUtils
import android.util.Log
import android.view.ViewGroup
import com.renritor.chocolatedayphotoframeshq.listener.MainCallbacks
import com.renritor.chocolatedayphotoframeshq.model.PromotionModel
import com.renritor.chocolatedayphotoframeshq.util.AppUtils
import com.renritor.chocolatedayphotoframeshq.util.Storage
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.google.gson.Gson
import com.google.gson.JsonParser
import java.net.URL

open class BaseActivity : AppCompatActivity() {

    /**
     * Replaced by each loadInterstitialAd call; null until the first call.
     */
    private var interstitialAd: InterstitialAd? = null
    /**
     * Set by showBannerAd and cleared by hideBannerAd, which removes exactly this view from the
     * root.
     */
    private var bannerAd: AdView? = null

    /**
     * Passes the app_id string resource to MobileAds as the app ID.
     */
    fun initialize() = MobileAds.initialize(this, getString(R.string.app_id))

    /** Fetches the app data when the stored copy is older than a day, then calls setupAds. */
    fun loadAppData() {
        // A missing key reads as 0, so the very first call always fetches.
        val lastFetch = Storage.Prefs.getLong(this, Storage.Prefs.lastFetchTimeKey())
        // Within a day of the last successful fetch, setupAds runs at once with the stored data.
        // For example, 23 hours gives 82,800,000 ms, which is below 86,400,000, so nothing is
        // fetched.
        if (System.currentTimeMillis() - lastFetch < DateUtils.DAY_IN_MILLIS) return setupAds()
        // Network I/O runs on a new thread, not the main thread. setupAds is posted back to the UI
        // thread whether the fetch worked or failed.
        Thread {
            try {
                // The whole response is read into a string and must be a JSON object. Anything
                // else throws and lands in the catch.
                val data = JsonParser.parseString(URL(getString(R.string.data_url)).readText()).asJsonObject
                // images is removed from the object before the promotion entry is written, so that
                // entry holds every other top-level field. A missing images field stores null,
                // which deletes the key.
                Storage.Prefs.putString(this, Storage.Prefs.imagesKey(), data.remove("images")?.toString())
                // The whole remaining object is stored, not only its promotion field, because
                // showExitPromotion parses it as a PromotionModel.
                Storage.Prefs.putString(this, Storage.Prefs.promotionKey(),
                        if (data.has("promotion")) data.toString() else null)
                // The time is written last, so a failed read or parse leaves the old time and the
                // next call fetches again.
                Storage.Prefs.putLong(this, Storage.Prefs.lastFetchTimeKey(), System.currentTimeMillis())
            } catch (e: Exception) {
                Log.e("BaseActivity", "No app data", e)
            }
            runOnUiThread { setupAds() }
        }.start()
    }

    // Hooks: app data in; interstitial closed; a request's granted permissions, named in one String.
    open fun setupAds() {}

    open fun onNavigateToImages() {}

    open fun onPermissionResult(request: Int, status: String) {}

    /**
     * Replaces any earlier interstitial. With navigateOnClose true, closing this ad calls
     * onNavigateToImages.
     */
    fun loadInterstitialAd(navigateOnClose: Boolean) {
        interstitialAd = InterstitialAd(this).apply {
            adListener = object : AdListener() {
                override fun onAdClosed() {
                    if (navigateOnClose) onNavigateToImages()
                }
            }
            loadAd(AppUtils.buildAdRequest())
        }
    }

    /**
     * False when no ad exists or the current one is not loaded.
     */
    fun isInterstitialLoaded() = interstitialAd?.isLoaded == true

    fun getInterstitialAd() = interstitialAd

    /**
     * The layout must contain a ViewGroup with id rootId, and the banner is appended as its last
     * child.
     */
    fun showBannerAd(rootId: Int) {
        bannerAd = AdView(this).apply { loadAd(AppUtils.buildAdRequest()) }
        findViewById<ViewGroup>(rootId)!!.addView(bannerAd)
    }

    /**
     * Must be given the same rootId that showBannerAd used.
     */
    fun hideBannerAd(rootId: Int) {
        findViewById<ViewGroup>(rootId)!!.removeView(bannerAd)
        bannerAd = null
    }

    /**
     * Requests a single permission; the reply arrives in onRequestPermissionsResult with the same
     * code.
     */
    fun requestPermission(code: Int, permission: String) =
            ActivityCompat.requestPermissions(this, arrayOf(permission), code)

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Granted names are joined with ", ", so nothing granted gives an empty string. For
        // example, CAMERA granted and storage denied gives just android.permission.CAMERA.
        onPermissionResult(requestCode, permissions.filterIndexed { i, _ ->
            grantResults[i] == PackageManager.PERMISSION_GRANTED }.joinToString())
    }

    fun openActivity(activity: Class<*>) = startActivity(Intent(this, activity))

    fun openPlayStore(packageName: String) =
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))

    fun showToast(text: String) = AppUtils.showToast(this, text)

    fun showVideoNotReady() = showToast("The video is not ready yet")

    /**
     * Falls back to the plain exit dialog when the stored JSON has no promotion list. Otherwise
     * each section name becomes a dialog item. Picking one calls onSectionSelected, but only if
     * this activity implements MainCallbacks.
     */
    fun showExitPromotion() {
        val promotion = Gson().fromJson(Storage.Prefs.getString(this, Storage.Prefs.promotionKey()),
                PromotionModel::class.java).promotion ?: return showExitDialog()
        exitDialog().setTitle(R.string.more_apps).setItems(promotion.map { it.name }.toTypedArray()) { _, i ->
            (this as? MainCallbacks)?.onSectionSelected(promotion[i].customApps, promotion[i].name)
        }.show()
    }

    fun showExitDialog() {
        exitDialog().setMessage(R.string.exit_text).show()
    }

    /**
     * Both exit dialogs share these buttons: Exit finishes the activity and Cancel only dismisses
     * the dialog.
     */
    private fun exitDialog() = AlertDialog.Builder(this)
            .setPositiveButton("Exit") { _, _ -> finish() }
            .setNegativeButton("Cancel", null)
}
