/*
 * Collects shared helpers: a permission check, toasts, ad requests, the app's folder on external
 * storage, and the lookup from a frame index to a drawable id.
 */
package com.renritor.chocolatedayphotoframeshq.util

import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Environment
import android.support.v4.content.ContextCompat
import android.widget.Toast
import com.google.android.gms.ads.AdRequest
import com.renritor.chocolatedayphotoframeshq.R
import java.io.File

object AppUtils {
    var imageUri: Uri? = null

    fun hasPermission(context: Context, permission: String) =
            ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

    fun showToast(context: Context, text: String) = Toast.makeText(context, text, Toast.LENGTH_SHORT).show()

    fun buildAdRequest() = AdRequest()

    /** Holds the camera's file and the framed pictures. */
    fun appFolder(context: Context) =
            File(Environment.getExternalStorageDirectory(), context.getString(R.string.app_name))

    /**
     * Reads one entry of R.array.frames; an entry that is not a resource gives 0. The TypedArray
     * is recycled after the read.
     */
    fun frameResource(context: Context, position: Int): Int {
        val frames = context.resources.obtainTypedArray(R.array.frames)
        return frames.getResourceId(position, 0).also { frames.recycle() }
    }
}
