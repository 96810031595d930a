/*
 * Inflates item_frame for each FrameModel and looks up its drawable through
 * AppUtils.frameResource. The lock view's visibility is toggled from the model's visibility flag.
 * Every bind sets a new click listener that captures the current model and adapter position.
 */
package com.renritor.chocolatedayphotoframeshq.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.renritor.chocolatedayphotoframeshq.R
import com.renritor.chocolatedayphotoframeshq.listener.ImagesCallbacks
import com.renritor.chocolatedayphotoframeshq.model.FrameModel
import com.renritor.chocolatedayphotoframeshq.util.AppUtils

/** Shows each frame, locked ones under a lock; a tap calls onItemClick. */
class ImagesAdapter(private val callbacks: ImagesCallbacks, private val images: List<FrameModel>) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_frame, parent, false)) {}

    override fun getItemCount() = images.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val frame = images[position]
        val view = holder.itemView
        // The model's position, not the adapter position, picks the drawable from R.array.frames.
        view.findViewById<ImageView>(R.id.frame)!!.setImageResource(AppUtils.frameResource(view.context, frame.position))
        // visibility true means unlocked and hides the lock. In the served test data, frames 2 and
        // 3 start locked.
        view.findViewById<View>(R.id.lock)!!.visibility = if (frame.visibility) View.GONE else View.VISIBLE
        // Changing visibility takes effect only on the next bind of this row.
        view.setOnClickListener { callbacks.onItemClick(frame, position) }
    }
}
