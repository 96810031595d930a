/*
 * Wraps one private SharedPreferences file, app_data, which holds the fetched data and its fetch
 * time. Writes use apply, so reads see them at once while the disk write happens later.
 */
package com.renritor.chocolatedayphotoframeshq.util

import android.content.Context

object Storage {
    object Prefs {
        private fun prefs(context: Context) = context.getSharedPreferences("app_data", Context.MODE_PRIVATE)

        fun getString(context: Context, key: String): String? = prefs(context).getString(key, null)

        /** A null value removes the key. */
        fun putString(context: Context, key: String, value: String?) = prefs(context).edit().putString(key, value).apply()

        /**
         * A missing key gives 0.
         */
        fun getLong(context: Context, key: String) = prefs(context).getLong(key, 0L)

        fun putLong(context: Context, key: String, value: Long) = prefs(context).edit().putLong(key, value).apply()

        fun imagesKey() = "images"

        fun promotionKey() = "promotion"

        fun lastFetchTimeKey() = "last_fetch_time"
    }
}
