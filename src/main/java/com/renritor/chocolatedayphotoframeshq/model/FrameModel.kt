package com.renritor.chocolatedayphotoframeshq.model

/** A frame: position indexes the list and R.array.frames; visibility is false while locked. */
class FrameModel(val position: Int, var visibility: Boolean)
