/*
 * Holds the page data service bound through bindDataService and tears it down with the fragment,
 * calling its onDestroy before dropping the reference.
 */
package com.mirato.tg.home.page

import com.obleria.IPageDataService
import com.vv51.base.IDataServiceBinder
import com.vv51.base.data.ElementData
import com.vv51.base.mvi.BaseFragment

abstract class BasePageGroupFragment : BaseFragment(), IDataServiceBinder {

    protected var mDataService: IPageDataService<ElementData>? = null

    /**
     * True when there is no entry list or enterIndex falls outside it; a list of size 3 with
     * enterIndex 3 or -1 both count as errors.
     */
    protected fun isEnterDataError(): Boolean {
        return mDataService?.getEnterData() == null || mDataService!!.getEnterData()!!.size <= mDataService!!.enterIndex
                || mDataService!!.enterIndex < 0
    }

    override fun bindDataService(dataService: IPageDataService<ElementData>) {
        this.mDataService = dataService
    }

    override fun onDestroy() {
        super.onDestroy()
        mDataService?.onDestroy()
        mDataService = null
    }
}
