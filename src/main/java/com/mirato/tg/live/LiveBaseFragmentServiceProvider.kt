/*
 * Maps the "live" key to a new LiveAudienceFragment built from the given bundle, and answers null
 * for any other key or a missing bundle.
 */
package com.mirato.tg.live

import android.os.Bundle
import org.telegram.ui.ActionBar.BaseFragment

class LiveBaseFragmentServiceProvider : BaseFragmentServiceProvider() {

    override fun getBaseFragment(key: String, bundle: Bundle?): BaseFragment? {
        return if (key == "live" && bundle != null) {
            LiveAudienceFragment(bundle)
        } else {
            null
        }
    }
}
