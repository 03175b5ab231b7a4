/*
 * Registers the search fragment provider as this group's only member.
 */
package com.mirato.tg.search

import com.vv51.base.factory.BaseServiceProviderGroup

class SearchModuleServiceProvider : BaseServiceProviderGroup() {

    init {
        add(SearchBaseFragmentServiceProvider())
    }
}
