/*
 * Home screen: it starts a photo from the camera or the gallery, opens the collection or the store
 * page, and lists promoted apps. Each button checks its permissions first, and when they are
 * missing it asks for them instead of acting. A camera capture writes into a file URI kept in
 * AppUtils.imageUri, and onActivityResult reads it back from there. A picked or captured bitmap is
 * put in ImageHolder, and then either a loaded interstitial is shown or ImagesActivity is started.
 * Promotion JSON in preferences decides three things: whether the promoted-app list or the banner
 * is visible, and which dialog the back button opens.
 */
package com.renritor.chocolatedayphotoframeshq

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.support.v4.content.ContextCompat
import android.support.v4.content.FileProvider
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.renritor.chocolatedayphotoframeshq.adapter.CustomAppAdapter
import com.renritor.chocolatedayphotoframeshq.listener.MainCallbacks
import com.renritor.chocolatedayphotoframeshq.model.AppModel
import com.renritor.chocolatedayphotoframeshq.model.PromotionModel
import com.renritor.chocolatedayphotoframeshq.util.AppUtils
import com.renritor.chocolatedayphotoframeshq.util.BitmapLoader
import com.renritor.chocolatedayphotoframeshq.util.NetworkUtils
import com.renritor.chocolatedayphotoframeshq.util.Storage
import com.google.gson.Gson
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.io.Serializable

class MainActivity : BaseActivity(), MainCallbacks {

    private var enterLayout: RelativeLayout? = null
    private var appContext: Context? = null
    private var adRecycler: RecyclerView? = null
    private var gridLayoutManager: GridLayoutManager? = null
    private var customAppAdapter: CustomAppAdapter? = null
    private val TAG = "MainActivity"
    companion object {
        /**
         * These two codes tell gallery results apart from camera results in onActivityResult.
         */
        private val GALLERY_REQUEST_CODE = 0
        private var CAMERA_REQUEST_CODE: Int = 1
    }

    public fun getTag() = TAG

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        initialize()
        loadAppData()
        loadInterstitialAd(true)
        appContext = this
        enterLayout = findViewById<RelativeLayout>(R.id.enterlayout)
        adRecycler = findViewById<RecyclerView>(R.id.ad_recycler)

        findViewById<ImageView>(R.id.btnCamera)
                .setOnClickListener {
                    // The camera needs both the camera and storage permissions, but only CAMERA is
                    // requested here; onPermissionResult then asks for storage afterwards.
                    if (AppUtils.hasPermission(this, Manifest.permission.CAMERA)
                            && AppUtils.hasPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        Log.e(getTag(), "Permission Granted do Operation")
                        startCamera()
                    } else {
                        Log.e(getTag(), "Need to Ask Permission")
                        requestPermission(PermissionRequest.requestCode(), Manifest.permission.CAMERA)
                    }

                }
        findViewById<ImageView>(R.id.btnGallery)
                .setOnClickListener {
                    // The gallery and the collection need only read access to storage.
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        Log.e(getTag(), "Need to Ask Permission")
                        requestPermission(PermissionRequest.requestCode(), Manifest.permission.READ_EXTERNAL_STORAGE)
                    } else {
                        Log.e(getTag(), "Permission Granted do Operation")
                        startGalleryPicker()
                    }

                }

        findViewById<ImageView>(R.id.btnCollection)
                .setOnClickListener {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        Log.e(getTag(), "Need to Ask Permission")
                        requestPermission(PermissionRequest.requestCode(), Manifest.permission.READ_EXTERNAL_STORAGE)
                    } else {
                        Log.e(getTag(), "Permission Granted do Operation")
                        openActivity(CollectionActivity::class.java)
                    }
                }

        findViewById<ImageView>(R.id.btnRateUs)
                .setOnClickListener {
                    openPlayStore(packageName)
                }

    }

    override fun onNavigateToImages() {
        // A fresh interstitial is requested before ImagesActivity is opened.
        loadInterstitialAd(true)
        startActivity(Intent(this, ImagesActivity::class.java))
    }

    /** After a permission result that names the camera,
     * asks for storage access if it is still missing.
     */
    override fun onPermissionResult(request: Int, status: String) {
        if (status.contains(Manifest.permission.CAMERA) && !AppUtils
                        .hasPermission(this, Manifest.permission
                                .READ_EXTERNAL_STORAGE)) {
            requestPermission(PermissionRequest.requestCode(),
                    Manifest.permission.READ_EXTERNAL_STORAGE)
        }
    }

    /* Method : to start camera intent */
    private fun startCamera() {
        // The URI is kept in AppUtils because the camera writes the photo to that URI, and the
        // result handler reads it from there rather than from the returned Intent.
        AppUtils.imageUri = createImageUri()
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // A null URI means the file could not be made, and then the camera is not started at all.
        AppUtils.imageUri?.let {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, it)
            // The read grant lets the camera app use the content URI returned by FileProvider.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            startActivityForResult(intent, CAMERA_REQUEST_CODE)
        }
    }

    /* To Create Image Uri from File */
    fun createImageUri(): Uri? {
        // Exceptions leave the file null, so this method returns null instead of throwing.
        var image: File? = null
        try {
            image = createImageFile()
        } catch (e: NullPointerException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        var mImageUri: Uri? = null
        if (image != null) {
            // The authority must match the FileProvider declared for the app; otherwise
            // getUriForFile throws.
            mImageUri = FileProvider.getUriForFile(this,
                    "com.renritor.chocolatedayphotoframeshq.provider",
                    image)
        }
        return mImageUri
    }

    /*  To Create Image file from Specfic Folder */
    private fun createImageFile(): File? {
        val FOLDER_NAME = resources.getString(R.string.app_name)
        // The folder is named after the app and sits in the root of external storage.
        val storageDir = Environment.getExternalStorageDirectory().toString() + File.separator + FOLDER_NAME
        val appDir = File(storageDir)
        // mkdirs is tried only when the folder is missing; if it fails, a toast is shown and null
        // is returned.
        if (!appDir.exists() && !appDir.mkdirs()) {
            Log.d(FOLDER_NAME, "Oops! Failed create " + FOLDER_NAME + " directory")
            AppUtils
                    .showToast(this, "sd card not present")
            return null
        }
        // The file name is fixed, so each capture overwrites the previous temporary photo.
        return File(appDir.path + File.separator + "IMG.tmp")
    }

    // Start Gallery Picker
    private fun startGalleryPicker() {
        val pickPhoto = Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        pickPhoto.type = "image/*"
        startActivityForResult(pickPhoto, GALLERY_REQUEST_CODE)
    }

    override fun setupAds() {
        adRecycler = findViewById<RecyclerView>(R.id.ad_recycler)
        // A horizontal grid with a span count of 2 lays the promoted apps out in two rows that
        // scroll sideways.
        gridLayoutManager = GridLayoutManager(this, 2, GridLayoutManager.HORIZONTAL, false)
        val promotionalData = Storage.Prefs.getString(this, Storage.Prefs.promotionKey());
        // Stored JSON that is null parses to a null model, which leads to the banner branch below.
        val promotionModel = Gson().fromJson<PromotionModel>(promotionalData, PromotionModel::class.java)

        // Exactly one of the promoted-app layout and the banner is left visible: a parsed
        // promotion shows the list, and no promotion shows the banner.
        promotionModel?.let {
            findViewById<LinearLayout>(R.id.customAppLayout).visibility = View.VISIBLE
            hideBannerAd(R.id.rootViewGroup)
        } ?: run {
            showBannerAd(R.id.rootViewGroup)
            findViewById<LinearLayout>(R.id.customAppLayout).visibility = View.GONE
        }

        // Only the first promotion entry's apps are listed. This is null when no promotion data
        // was parsed or the list is empty.
        var customApps = promotionModel?.promotion?.getOrNull(0)?.customApps;
        customAppAdapter = CustomAppAdapter(this,
                customApps, R.layout.card_view_list)
        adRecycler?.layoutManager = gridLayoutManager
        adRecycler?.adapter = customAppAdapter
    }

    override fun onAppSelected(app: AppModel) {
        // The store page opens for the selected app's package.
        openPlayStore(app.packagename)
    }

    override fun onSectionSelected(appsList: MutableList<AppModel>, sectionName: String) {
        // The list is cast to Serializable so it can travel as an extra, under the keys "app_list"
        // and "category".
        startActivity(Intent(this, AppsActivity::class.java)
                .putExtra("app_list", appsList as Serializable)
                .putExtra("category", sectionName))
    }


    // Activity Result
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored, for both request codes.
        if (resultCode == RESULT_OK) {
            var myBitmap: Bitmap? = null
            if (requestCode == GALLERY_REQUEST_CODE) {
                try {
                    // Whatever BitmapLoader returns for the picked URI is stored. Only one of the
                    // ad and ImagesActivity is started from here.
                    ImageHolder.setImage(BitmapLoader.loadBitmap(this, data?.data))
                    if (isInterstitialLoaded()) {
                        getInterstitialAd()?.show()
                    } else {
                        startActivity(Intent(this, ImagesActivity::class.java))
                    }
                } catch (e: FileNotFoundException) {
                    e.printStackTrace()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            } else if (requestCode == CAMERA_REQUEST_CODE) {
                try {
                    Log.e(getTag(), "File Uri " + AppUtils.imageUri)
                    // The photo is read from the URI saved in startCamera, not from the data
                    // Intent.
                    myBitmap = BitmapLoader.loadBitmap(this, AppUtils.imageUri)
                } catch (e: FileNotFoundException) {
                    e.printStackTrace()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
                // If loading failed, nothing is stored and no screen opens.
                ImageHolder.setImage(myBitmap ?: return)
                if (isInterstitialLoaded()) {
                    getInterstitialAd()?.show()
                } else {
                    startActivity(Intent(this, ImagesActivity::class.java))
                }
            }

        }
    }

    override fun onBackPressed() {
        // A null stored promotion string means there is no promotion data to show.
        val isJSONNULL = Storage.Prefs.getString(this, Storage.Prefs.promotionKey()) == null
        println("isJSONNULL : " + isJSONNULL)
        // The exit promotion needs both a network connection and stored promotion data; otherwise
        // the plain exit dialog is shown.
        if (NetworkUtils.isNetworkAvailable(this) && !isJSONNULL) {
            showExitPromotion()
        } else {
            showExitDialog()
        }
    }
}
