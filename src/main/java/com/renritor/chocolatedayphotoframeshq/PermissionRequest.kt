/*
 * Holds the request code for permission requests; the test sends its replies with this code.
 */
package com.renritor.chocolatedayphotoframeshq

object PermissionRequest {
    fun requestCode() = 100
}
