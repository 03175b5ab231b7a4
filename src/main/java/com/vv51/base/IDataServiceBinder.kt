/*
 * Implementers receive an IPageDataService typed to ElementData through bindDataService.
 */
package com.vv51.base

import com.obleria.IPageDataService
import com.vv51.base.data.ElementData

interface IDataServiceBinder {
    fun bindDataService(dataService : IPageDataService<ElementData>);
}
