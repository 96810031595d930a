/*
 * Holds one picture for the whole process, passing it from picking to FrameEditingActivity; it
 * stays until replaced.
 */
package com.renritor.chocolatedayphotoframeshq

import android.graphics.Bitmap

object ImageHolder {
    private var bitmap: Bitmap? = null

    fun setImage(image: Bitmap?) {
        bitmap = image
    }

    fun getImage() = bitmap
}
