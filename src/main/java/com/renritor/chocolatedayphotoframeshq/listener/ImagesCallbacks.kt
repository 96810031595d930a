package com.renritor.chocolatedayphotoframeshq.listener

import com.renritor.chocolatedayphotoframeshq.model.NaiveUser

interface ImagesCallbacks {
    fun onItemClick(clickedPlace: NaiveUser, frameIndex: Int)
}
