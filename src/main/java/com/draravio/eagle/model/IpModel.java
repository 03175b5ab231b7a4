/*
 * Stores one IP for a domain with its TTL, last resolve and expire times; clone returns a new
 * instance with fresh String copies and equal long values, which DomainModel.clone calls for each
 * list entry.
 */
package com.draravio.eagle.model;

public class IpModel {
    String domain = "";
    String ip = "";
    public long ttl = 0;
    public long lastResolveTime = 0;
    public long expireTime = 0;

    public IpModel(String domain, String ip, long ttl, long lastResolveTime, long expireTime) {
        this.domain = domain;
        this.ip = ip;
        this.ttl = ttl;
        this.lastResolveTime = lastResolveTime;
        this.expireTime = expireTime;
    }

    @Override
    public IpModel clone() {
        return new IpModel(
                new String(domain),
                new String(ip),
                ttl,
                lastResolveTime,
                expireTime);
    }
}
