/*
 * Holds the version-update JSON string; only this object can assign it.
 */
package com.valviza.unblock.free.accelerator.top.util

object CheckVersionUpdateHelper {
    var json: String? = ""
        private set
}
