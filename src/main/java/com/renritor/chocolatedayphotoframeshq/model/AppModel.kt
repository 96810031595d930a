/*
 * A promoted app's name and package id; Serializable so that lists can travel as intent extras.
 */
package com.renritor.chocolatedayphotoframeshq.model

import java.io.Serializable

class AppModel(val name: String, val packagename: String) : Serializable
