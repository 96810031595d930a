/*
 * Reads the app_list and category extras and builds a ListView in code from the app names. A
 * tapped row's package name goes to openPlayStore.
 */
package com.renritor.chocolatedayphotoframeshq

import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import com.renritor.chocolatedayphotoframeshq.model.AppModel

/** Lists a promotion section's apps; a tap opens the app's Play Store page. */
class AppsActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The starter must put a serializable List<AppModel> under app_list. If the extra is
        // missing, the cast throws.
        @Suppress("UNCHECKED_CAST")
        val apps = intent.getSerializableExtra("app_list") as List<AppModel>
        title = intent.getStringExtra("category")
        setContentView(ListView(this).apply {
            adapter = ArrayAdapter(context, android.R.layout.simple_list_item_1, apps.map { it.name })
            // Rows keep the order of apps, so row index i always maps to apps[i].
            setOnItemClickListener { _, _, i, _ -> openPlayStore(apps[i].packagename) }
        })
    }
}
