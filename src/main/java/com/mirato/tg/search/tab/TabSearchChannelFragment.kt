package com.mirato.tg.search.tab

import com.alibaba.android.arouter.facade.annotation.Route
import com.mirato.tg.search.ISearchTabContentConstruct

/**
 * The Channel tab of the unified search page.
 */
@Route(path = "/search/channel")
class TabSearchChannelFragment : TabSearchTgGroupFragment(ISearchTabContentConstruct.TabType.CHANNELS)
