/*
 * Callback receiving a domain's newly resolved DomainModel.
 */
package com.draravio.eagle.dnsresolve;

import com.draravio.eagle.model.DomainModel;

public interface IDNSMonitor {

    void updateResolveDomainModel(String domain, DomainModel model);

}
