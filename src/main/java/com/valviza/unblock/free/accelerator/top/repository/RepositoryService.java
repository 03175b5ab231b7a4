/*
 * Declares a service provider that hands out its registered data source instance when given that
 * source's class.
 */
package com.valviza.unblock.free.accelerator.top.repository;

import com.valviza.unblock.free.accelerator.top.repository.datasource.http.DataSource;
import com.valviza.unblock.free.accelerator.top.services.ServiceProvider;

public interface RepositoryService extends ServiceProvider {
    <T extends DataSource> T getDataSource(Class<T> type);
}
