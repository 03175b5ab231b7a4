/*
 * Data holder with a nullable group result and an integer UI type that starts at 0; @Keep protects
 * it from code shrinking.
 */
package com.vv51.upgrade.internel

import androidx.annotation.Keep

@Keep
class DiscoverTgGroupResult {

    var tgGroupResult: TgGroupResult? = null

    var uiType = 0
}
