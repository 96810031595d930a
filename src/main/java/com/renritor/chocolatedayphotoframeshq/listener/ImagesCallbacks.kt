/*
 * Receives a tapped frame together with its index in the adapter's list.
 */
package com.renritor.chocolatedayphotoframeshq.listener

import com.renritor.chocolatedayphotoframeshq.model.FrameModel

interface ImagesCallbacks {
    fun onItemClick(clickedFrame: FrameModel, frameIndex: Int)
}
