/*
 * Builds a new bitmap, draws the held picture and then the chosen drawable over it, and shows the
 * result. Tapping save writes it into AppUtils.appFolder under a name taken from the current time.
 */
package com.renritor.chocolatedayphotoframeshq

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.ImageView
import com.renritor.chocolatedayphotoframeshq.util.AppUtils
import java.io.File
import java.io.IOException

/** Draws the frame of extra imgframe over the held picture, if any; Save writes it as a PNG. */
class FrameEditingActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_frame_editing)
        // imgframe indexes R.array.frames; a missing extra gives 0, which selects the first entry.
        val frame = ContextCompat.getDrawable(this, AppUtils.frameResource(this, intent.getIntExtra("imgframe", 0)))!!
        val picture = ImageHolder.getImage()
        // The output takes the picture's size, or the frame's own size when no picture is held.
        // For example, a 50×40 picture gives a 50×40 result.
        val framed = Bitmap.createBitmap(picture?.width ?: frame.intrinsicWidth,
                picture?.height ?: frame.intrinsicHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(framed)
        picture?.let { canvas.drawBitmap(it, 0f, 0f, null) }
        // The frame is stretched over the whole bitmap and drawn after the picture, so it lies on
        // top.
        frame.setBounds(0, 0, framed.width, framed.height)
        frame.draw(canvas)
        findViewById<ImageView>(R.id.framed)!!.setImageBitmap(framed)
        findViewById<View>(R.id.save)!!.setOnClickListener {
            // The millisecond time in the name keeps later saves from replacing earlier ones.
            val file = File(AppUtils.appFolder(this), "frame_${System.currentTimeMillis()}.png")
            try {
                // The folder may not exist yet on the first save.
                file.parentFile!!.mkdirs()
                // PNG is lossless, so the quality value 100 is ignored.
                file.outputStream().use { framed.compress(Bitmap.CompressFormat.PNG, 100, it) }
                showToast("Saved to " + file.path)
            } catch (e: IOException) {
                showToast("Could not save the picture")
            }
        }
    }
}
