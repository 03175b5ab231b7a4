/*
 * Watches resolved domains for expiry. A thread running run() scans the map every 2.5 seconds and
 * reports to the manager each domain whose expireTime has passed. Meanwhile
 * updateResolveDomainModel, called from other threads, stores the latest model for each domain.
 * The ConcurrentHashMap lets both sides use the map at the same time.
 */
package com.draravio.eagle.dnsresolve;

import com.draravio.eagle.model.DomainModel;
import com.draravio.eagle.util.Logger;
import com.draravio.eagle.util.Md5;

import java.util.concurrent.ConcurrentHashMap;

import java.util.Map;

public class DNSMonitor implements Runnable,IDNSMonitor{

    private Logger mLogger = Logger.getLogger(DNSMonitor.class);
    /**
     * Keyed by the MD5 of the domain name, so each domain holds one entry and a newer result
     * replaces the older one.
     */
    private ConcurrentHashMap<String, DomainModel> mResolvedDomainModels = null;
    private IDNSResolveManager mDNSManager = null;

    public DNSMonitor(IDNSResolveManager manager) {
        mDNSManager = manager;
        mResolvedDomainModels = new ConcurrentHashMap<>();
    }

    @Override
    public void run() {

        while (true) {

            if(mResolvedDomainModels != null && mResolvedDomainModels.size() > 0) {

                long currentTime = System.currentTimeMillis();
                for (Map.Entry<String, DomainModel> entry : mResolvedDomainModels.entrySet()) {
                    // Expired entries are not removed, so the manager is told again on every pass
                    // until a result with a later expireTime replaces the entry.
                    if(entry.getValue().expireTime <= currentTime){

                        if(mDNSManager != null) {
                            mDNSManager.notifyResolverDataOverdue(entry.getValue().domain);
                        }
                    }
                }
            }

            try {
                Thread.sleep(2500);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 将解析成功的域名对象存入监控列表。
     */
    @Override
    public void updateResolveDomainModel(String domain, DomainModel domainModel) {
        mLogger.i("updateResolveDomainModel");

        if(domain != null && !domain.equals("") && domainModel != null) {
            String md5HashString = Md5.getMd5(domain);
            if(this.mResolvedDomainModels.contains(md5HashString)){
                this.mResolvedDomainModels.remove(md5HashString);
            }
            this.mResolvedDomainModels.put(md5HashString, domainModel.clone());
        }
    }
}
