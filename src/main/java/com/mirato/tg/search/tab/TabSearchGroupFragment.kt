package com.mirato.tg.search.tab

import com.alibaba.android.arouter.facade.annotation.Route
import com.mirato.tg.search.ISearchTabContentConstruct

/**
 * The Group tab of the unified search page.
 */
@Route(path = "/search/group")
class TabSearchGroupFragment : TabSearchTgGroupFragment(ISearchTabContentConstruct.TabType.GROUPS)
