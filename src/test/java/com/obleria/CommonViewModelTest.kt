package com.obleria

import com.obleria.base.model.BaseData
import com.vv51.base.mvi.IUiIntent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CommonViewModelTest {

    class PageIntent(val cursor: Int) : IUiIntent

    /** Pages of two out of five numbers; the server's hasMore is 1 while more follow. */
    class NumbersViewModel : CommonViewModel<Int>() {
        override fun requestData(intent: IUiIntent, state: CommonState<Int>) {
            val from = (intent as PageIntent).cursor
            val page = BaseData<List<Int>>().apply {
                list = (from until minOf(from + 2, 5)).toList()
                hasMore = if (from + 2 < 5) 1 else 0
            }
            state.dataList = page.list
            state.setHasMore(page.hasMoreData())
            state.page = state.page + 1
            changeState(state)
        }
    }

    @Test
    fun eachPageSaysWhetherAnotherFollowsAndCountsOn() {
        val model = NumbersViewModel()

        model.handleUiIntent(PageIntent(0))
        val first = model.uiStateFlow.value
        model.handleUiIntent(PageIntent(4))
        val last = model.uiStateFlow.value

        assertEquals(listOf(0, 1), first.dataList)
        assertTrue(first.hasMore)
        assertEquals(listOf(4), last.dataList)
        assertFalse(last.hasMore)
        assertEquals(3, last.page)
        assertTrue(last.intent is PageIntent)
    }
}
