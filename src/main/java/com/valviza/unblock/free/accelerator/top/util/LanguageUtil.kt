/*
 * Applies the stored language to the app's resources, maps the system language to a numeric code,
 * and returns the stored language string with an "en" fallback. setLanguage and getLanguageString
 * both read MmKvManagerXpn.CONFIG.getLanguageTg().
 */
package com.valviza.unblock.free.accelerator.top.util

import android.content.res.Resources
import com.valviza.unblock.free.accelerator.top.mmkv.MmKvManagerXpn
import com.draravio.kangaroo.logger.Logger

import java.util.Locale

import kotlin.text.startsWith

object LanguageUtil {
    private val mLog = Logger.createOnlineDebugLogger(javaClass)

    @JvmStatic
    fun setLanguage(resources: Resources) {
        val language = MmKvManagerXpn.CONFIG.getLanguageTg()
        mLog.i("setLanguage $language")
        val locale = if (language == null || language.isEmpty()) {
            null
        } else {
            // The country is the language code in upper case, so a stored "ru" gives the locale
            // ru_RU.
            Locale(language, language.toUpperCase(Locale.getDefault()))
        }

        // With no stored language nothing changes, and the current default locale and
        // configuration stay in place.
        locale?.let {
            Locale.setDefault(locale)
            resources.configuration.setLocale(locale)
            resources.updateConfiguration(resources.configuration, resources.displayMetrics)
        }
    }

    fun getDefaultLanguage(): Int {
        // Matches on the prefix of the system language code. Any language not listed, English
        // included, returns 4; for example, system "fa" returns 6.
        val locale = Resources.getSystem().configuration.locale.language
        return when {
            locale.startsWith("ru") -> {
                5
            }
            locale.startsWith("fa") -> {
                6
            }
            locale.startsWith("bn") -> {
                7
            }
            locale.startsWith("am") -> {
                8
            }
            locale.startsWith("ar") -> {
                9
            }
            else -> {
                4
            }
        }
    }

    @JvmStatic
    fun getLanguageString(): String {
        val language = MmKvManagerXpn.CONFIG.getLanguageTg()
        return language ?: "en"
    }
}
