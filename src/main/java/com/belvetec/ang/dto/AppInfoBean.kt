/*
 * Pairs a fixed package name with a changeable integer, both optional at construction.
 */
package com.belvetec.ang.dto

data class AppInfoBean(val packageName: String = "", var from: Int = 0)
