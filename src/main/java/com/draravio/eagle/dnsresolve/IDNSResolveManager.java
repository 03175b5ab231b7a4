/*
 * Callbacks a resolve manager provides for network changes, overdue domain data, bulk
 * re-resolution and delivery of new results.
 */
package com.draravio.eagle.dnsresolve;

import com.draravio.eagle.model.DomainModel;

public interface IDNSResolveManager {

    void notifyResolverDataOverdue(String domain);

    void onNetWorkChange();

    void reResolveDomains();

    void registerNetWorkStateReceiver();

    void updateMonitorData(String domain, DomainModel domainModel);

}
