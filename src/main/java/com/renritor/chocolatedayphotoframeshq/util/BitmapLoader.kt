/*
 * Decodes a picture from a Uri through the ContentResolver. A null Uri throws
 * FileNotFoundException, and a stream BitmapFactory cannot decode gives null.
 */
package com.renritor.chocolatedayphotoframeshq.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import java.io.FileNotFoundException
import java.io.IOException

object BitmapLoader {
    @Throws(FileNotFoundException::class, IOException::class)
    fun loadBitmap(context: Context, uri: Uri?): Bitmap? = context.contentResolver
            .openInputStream(uri ?: throw FileNotFoundException("No picture"))?.use { BitmapFactory.decodeStream(it) }
}
