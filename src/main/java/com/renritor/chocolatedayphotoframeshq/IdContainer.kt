package com.renritor.chocolatedayphotoframeshq

object IdContainer {
    object ViewIds {
        val btnCamera = R.id.btnCamera
        val btnGallery = R.id.btnGallery
        val btnCollection = R.id.btnCollection
        val btnRateUs = R.id.btnRateUs
        val customAppLayout = R.id.customAppLayout
    }
}
