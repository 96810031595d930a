/*
 * Robolectric tests that drive the activities end to end. A local HttpServer serves stubs/app.json
 * as the app data, and the ad classes load at once. Helpers start activities through setup, bind
 * RecyclerView rows by hand, press dialog buttons, read the next started intent, and write small
 * PNG files where the app looks for pictures. Waiting on the background fetch is done by polling
 * with sleeps while draining the main looper.
 */
package com.renritor.chocolatedayphotoframeshq

import android.Manifest.permission.CAMERA
import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.app.Activity
import android.app.AlertDialog.*
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Looper.getMainLooper
import android.support.v7.widget.RecyclerView
import android.view.*
import android.widget.ListView
import com.google.android.gms.ads.AdView
import com.renritor.chocolatedayphotoframeshq.util.AppUtils
import com.renritor.chocolatedayphotoframeshq.util.Storage.Prefs
import com.sun.net.httpserver.HttpServer
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.Robolectric.buildActivity
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment.getApplication
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog
import java.io.File
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class AppTest {
    companion object {
        /**
         * Created when the companion loads; serve starts it before any test runs.
         */
        private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 8089), 0) // data_url's port

        @BeforeClass @JvmStatic
        fun serve() = server.run {
            // Every request to /app.json reads the file again from the working directory and sends
            // it with its exact byte length.
            createContext("/app.json") { exchange ->
                val body = File("stubs/app.json").readBytes()
                exchange.sendResponseHeaders(200, body.size.toLong())
                exchange.responseBody.use { it.write(body) }
            }
            start()
        }
    }

    private val app = getApplication()

    /**
     * Runs tasks queued on the main looper, such as the setupAds post from loadAppData.
     */
    private fun idle() = shadowOf(getMainLooper()).idle()

    /**
     * setup drives create, start, postCreate, resume and visible, so the returned activity is
     * fully on screen.
     */
    private fun <T : Activity> start(type: Class<T>, intent: Intent? = null) = buildActivity(type, intent).setup().get()

    private fun waitFor(condition: () -> Boolean) {
        // Checks up to 501 times, sleeping 20 ms and idling the looper after each false check, for
        // about 10 s at most, then asserts.
        for (i in 0..500) if (!condition()) Thread.sleep(20).also { idle() }
        assertTrue(condition())
    }

    /** Starts from launch and waits for the fetched data to reach setupAds. */
    private fun launch() = start(MainActivity::class.java).also { waitFor { it.findViewById<View>(R.id.ad_recycler)!!.isShown } }

    /**
     * Launches MainActivity first so the data is fetched and stored, then starts ImagesActivity on
     * that data.
     */
    private fun frames() = launch().let { start(ImagesActivity::class.java) }

    /**
     * A missing key reads as an empty string, so contains and length checks need no null handling.
     */
    private fun images() = Prefs.getString(app, Prefs.imagesKey()).orEmpty()

    private fun click(activity: Activity, id: Int) = activity.findViewById<View>(id)!!.performClick()

    /**
     * Clicks a button on the newest dialog, then drains the looper so its handler has run.
     */
    private fun press(button: Int) = getLatestAlertDialog().getButton(button).performClick().also { idle() }

    private fun opened(activity: Activity) = shadowOf(activity).nextStartedActivity.run { component?.className ?: dataString }

    /**
     * The last request must name exactly one permission; single throws otherwise.
     */
    private fun asked(main: Activity) = shadowOf(main).lastRequestedPermission.requestedPermissions.single()

    private fun item(list: RecyclerView, position: Int) =
            list.adapter!!.run { createViewHolder(list, 0).also { bindViewHolder(it, position) }.itemView }

    private fun frame(frames: Activity, position: Int) = item(frames.findViewById(R.id.recyclerView)!!, position)

    private fun locked(frames: Activity, position: Int) = frame(frames, position).findViewById<View>(R.id.lock).visibility == View.VISIBLE

    /**
     * Writes a 40×30 PNG and creates its parent folders first; pick checks for this width.
     */
    private fun picture(file: File) = file.apply { parentFile!!.mkdirs() }.outputStream()
            .use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }

    private fun pick(main: Activity, data: Intent?) {
        // Returns the intent started last, from the picker or the camera, as RESULT_OK; the camera
        // case passes null data.
        shadowOf(main).run { receiveResult(nextStartedActivity, Activity.RESULT_OK, data) }
        // The held picture must be the 40-pixel-wide one that picture wrote, and ImagesActivity
        // must be the next activity started.
        assertEquals(40, ImageHolder.getImage()!!.width)
        assertEquals(ImagesActivity::class.java.name, opened(main))
    }

    @Test
    fun startFetchesAppDataOncePerDay() {
        // Expects a loaded interstitial after launch and the stored images JSON to list position
        // 3.
        assertTrue(launch().isInterstitialLoaded() && images().contains("\"position\":3"))
        assertTrue(Prefs.getString(app, Prefs.promotionKey())!!.contains("Greetings"))
        val fetched = Prefs.getLong(app, Prefs.lastFetchTimeKey())
        // A second start within the day must not fetch again: after 300 ms the stored time is
        // unchanged.
        start(MainActivity::class.java)
        Thread.sleep(300)
        assertEquals(fetched, Prefs.getLong(app, Prefs.lastFetchTimeKey()))
    }

    @Test
    fun homeShowsPromotionOrElseBanner() {
        val main = launch()
        val list = main.findViewById<RecyclerView>(R.id.ad_recycler)!!
        // Two promoted apps in the list and two root children show that no banner was added while
        // a promotion exists.
        assertTrue(list.adapter!!.itemCount == 2 && main.findViewById<ViewGroup>(R.id.rootViewGroup)!!.childCount == 2)
        item(list, 1).performClick()
        assertEquals("market://details?id=com.example.collagemaker", opened(main))
        // After the promotion is removed, a new MainActivity must hide the list and add an AdView
        // as the root's third child.
        Prefs.putString(app, Prefs.promotionKey(), null)
        val root = start(MainActivity::class.java).findViewById<ViewGroup>(R.id.rootViewGroup)!!
        assertTrue(!root.findViewById<View>(R.id.ad_recycler).isShown && root.getChildAt(2) is AdView)
    }

    @Test
    fun rateUsOpensOwnPage() {
        val main = launch()
        click(main, R.id.btnRateUs)
        assertEquals("market://details?id=" + app.packageName, opened(main))
    }

    @Test
    fun galleryPictureOpensFramesThroughInterstitial() {
        val main = launch()
        // Granting storage beforehand lets the gallery tap start the picker without asking.
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE)
        click(main, R.id.btnGallery)
        pick(main, Intent().setData(Uri.fromFile(File(app.cacheDir, "picked.png").also { picture(it) })))
    }

    @Test
    fun cameraAsksPermissionsInTurnThenPhotoOpensFrames() {
        val main = launch()
        click(main, R.id.btnCamera)
        assertEquals(CAMERA, asked(main))
        shadowOf(app).grantPermissions(CAMERA)
        // Sends the system reply granting CAMERA (0 is PERMISSION_GRANTED), which must lead to the
        // storage request.
        main.onRequestPermissionsResult(PermissionRequest.requestCode(), arrayOf(CAMERA), intArrayOf(0))
        assertEquals(READ_EXTERNAL_STORAGE, asked(main))
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE)
        // Drops queued intents so that pick reads the intent from the second camera tap.
        shadowOf(main).clearNextStartedActivities()
        click(main, R.id.btnCamera)
        // Writes IMG.tmp in the app folder, the file the camera result is read from.
        picture(File(AppUtils.appFolder(app), "IMG.tmp"))
        pick(main, null)
    }

    @Test
    fun framesMarkLockedOnesAndMissingListIsFetchedAgain() {
        // Each index starts a new launch through frames() and expects frames 2 and 3 to be locked
        // in the served data.
        assertEquals(listOf(false, false, true, true), (0..3).map { locked(frames(), it) })
        // With the images key removed, ImagesActivity must fetch again, which shows when the
        // stored string grows past two characters.
        Prefs.putString(app, Prefs.imagesKey(), null)
        start(ImagesActivity::class.java)
        waitFor { images().length > 2 }
    }

    @Test
    fun lockedFrameUnlocksOnlyAfterVideo() {
        val frames = frames()
        // Tapping a locked frame opens a dialog, and Cancel must leave the frame locked.
        frame(frames, 2).performClick()
        press(BUTTON_NEGATIVE)
        assertTrue(locked(frames, 2))
        frame(frames, 2).performClick()
        // Accepting plays the rewarded video, which rewards at once here; only frame 2 unlocks,
        // and its new visibility is saved.
        press(BUTTON_POSITIVE)
        assertEquals(listOf(false, true), listOf(locked(frames, 2), locked(frames, 3)))
        assertTrue(images().contains("{\"position\":2,\"visibility\":true}"))
    }

    @Test
    fun editorSavesFramedPictureIntoCollection() {
        val frames = frames()
        frame(frames, 1).performClick()
        // An unlocked frame opens the editor with its index in the imgframe extra.
        val edit = shadowOf(frames).nextStartedActivity
        assertEquals(1, edit.getIntExtra("imgframe", -1))
        ImageHolder.setImage(Bitmap.createBitmap(50, 40, Bitmap.Config.ARGB_8888))
        click(start(FrameEditingActivity::class.java, edit), R.id.save)
        // The saved PNG keeps the held picture's 50-pixel width and is the only file in the
        // folder.
        assertEquals(50, BitmapFactory.decodeFile(AppUtils.appFolder(app).listFiles()!!.single().path).width)
        // Adding IMG.tmp lets the collection check show that non-PNG files are skipped.
        picture(File(AppUtils.appFolder(app), "IMG.tmp"))
        val main = start(MainActivity::class.java)
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE)
        click(main, R.id.btnCollection)
        val collection = start(CollectionActivity::class.java, shadowOf(main).nextStartedActivity)
        // The content view's first child is the ScrollView, and its child is the LinearLayout
        // holding the pictures.
        val pictures = collection.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ViewGroup
        assertEquals(1, (pictures.getChildAt(0) as ViewGroup).childCount)
    }

    @Test
    fun backOffersPromotionOnlyWithNetwork() {
        val main = launch()
        val manager = app.getSystemService(ConnectivityManager::class.java)
        val network = manager.activeNetworkInfo
        // Having no active network must give the plain exit dialog, which has no item list.
        shadowOf(manager).setActiveNetworkInfo(null)
        main.onBackPressed()
        assertEquals(null, getLatestAlertDialog().listView)
        press(BUTTON_NEGATIVE)
        shadowOf(manager).setActiveNetworkInfo(network)
        main.onBackPressed()
        // Item 1 is the second section, which should be Greetings, and choosing it starts
        // AppsActivity with that section's apps.
        shadowOf(getLatestAlertDialog()).clickOnItem(1)
        val apps = start(AppsActivity::class.java, shadowOf(main).nextStartedActivity)
        assertEquals("Greetings", apps.title)
        (apps.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ListView).performItemClick(null, 1, 1)
        // Row 1 is the section's second app.
        assertEquals("market://details?id=com.example.birthdaywishes", opened(apps))
        main.onBackPressed()
        // Exit must finish the main activity.
        press(BUTTON_POSITIVE)
        assertTrue(main.isFinishing)
    }
}
