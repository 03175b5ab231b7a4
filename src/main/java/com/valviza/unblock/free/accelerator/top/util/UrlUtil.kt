/*
 * Reduces a URL to its registrable domain with Guava's InternetDomainName.
 */
package com.valviza.unblock.free.accelerator.top.util

import android.net.Uri

import com.google.common.net.InternetDomainName

object UrlUtil {
    fun getTopLevelDomain(url: String): String {
        var domain = ""
        try {
            val uri = Uri.parse(url)
            val host = uri.host ?: ""
            domain = InternetDomainName.from(host).topPrivateDomain().toString()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return domain
    }
}
