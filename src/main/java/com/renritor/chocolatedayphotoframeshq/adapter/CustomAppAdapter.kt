/*
 * Binds a list of AppModel to rows inflated from a layout the caller chooses. That layout must
 * contain a TextView with id appName. A tapped row's app goes to MainCallbacks.onAppSelected.
 */
package com.renritor.chocolatedayphotoframeshq.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.renritor.chocolatedayphotoframeshq.R
import com.renritor.chocolatedayphotoframeshq.listener.MainCallbacks
import com.renritor.chocolatedayphotoframeshq.model.AppModel

class CustomAppAdapter(private val callbacks: MainCallbacks, private val apps: List<AppModel>?, private val layout: Int) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false)) {}

    /**
     * A null list shows no rows, so onBindViewHolder, which asserts the list is non-null, is never
     * reached for it.
     */
    override fun getItemCount() = apps?.size ?: 0

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val app = apps!![position]
        holder.itemView.findViewById<TextView>(R.id.appName)!!.text = app.name
        holder.itemView.setOnClickListener { callbacks.onAppSelected(app) }
    }
}
