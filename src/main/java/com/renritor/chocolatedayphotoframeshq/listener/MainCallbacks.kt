/*
 * Implemented by a screen to receive a tapped app, or a chosen promotion section's apps and name.
 */
package com.renritor.chocolatedayphotoframeshq.listener

import com.renritor.chocolatedayphotoframeshq.model.AppModel

interface MainCallbacks {
    fun onAppSelected(app: AppModel)

    fun onSectionSelected(appsList: MutableList<AppModel>, sectionName: String)
}
