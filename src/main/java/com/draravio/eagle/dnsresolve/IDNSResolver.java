/*
 * Entry points for re-resolving one domain or all known domains.
 */
package com.draravio.eagle.dnsresolve;

public interface IDNSResolver {

    void reResolveDomains();

    void reResolveDomain(String domain);
}
