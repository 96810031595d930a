/*
 * Lists the .png files in AppUtils.appFolder and decodes each one into its own ImageView. The
 * views sit in a vertical LinearLayout inside a ScrollView, all built in code.
 */
package com.renritor.chocolatedayphotoframeshq

import android.graphics.BitmapFactory
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import com.renritor.chocolatedayphotoframeshq.util.AppUtils

/** Shows the framed pictures saved in the app's folder. */
class CollectionActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val list = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        // listFiles gives null for a missing or unreadable folder, and ?. then leaves the list
        // empty. The .png filter skips other files there, such as the camera's file.
        AppUtils.appFolder(this).listFiles { file -> file.name.endsWith(".png") }?.forEach {
            list.addView(ImageView(this).apply { setImageBitmap(BitmapFactory.decodeFile(it.path)) })
        }
        setContentView(ScrollView(this).apply { addView(list) })
    }
}
