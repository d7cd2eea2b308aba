/*
 * Global flag recording whether an ad has started, shared through one object.
 */
package com.calridex.views.utils

object AppUtils {
    var isAdStarted = false

    fun setAdstarted(started: Boolean) {
        isAdStarted = started
    }
}
