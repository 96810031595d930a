/*
 * True only when an active network exists and reports itself connected; having no active network
 * counts as offline.
 */
package com.renritor.chocolatedayphotoframeshq.util

import android.content.Context
import android.net.ConnectivityManager

object NetworkUtils {
    fun isNetworkAvailable(context: Context) = (context.getSystemService(Context.CONNECTIVITY_SERVICE)
            as ConnectivityManager).activeNetworkInfo?.isConnected == true
}
