/*
 * Gson target for the stored promotion JSON; promotion is null when that field is absent.
 */
package com.renritor.chocolatedayphotoframeshq.model

class PromotionModel(val promotion: MutableList<Section>?) {
    class Section(val name: String, val customApps: MutableList<AppModel>)
}
