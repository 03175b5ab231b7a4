/*
 * Groups the live module's providers: the fragment provider for the "live" key and the LiveService
 * singleton.
 */
package com.mirato.tg.live

import com.vv51.base.factory.BaseServiceProviderGroup

class LiveModuleServiceProvider : BaseServiceProviderGroup() {

    init {
        add(LiveBaseFragmentServiceProvider())
        add(LiveService)
    }
}
