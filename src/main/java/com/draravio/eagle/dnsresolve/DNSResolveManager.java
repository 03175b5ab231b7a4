/*
 * Connects the resolver pieces: builds a DNSResolver and a DNSMonitor, both holding this manager,
 * and routes events between them. Network changes and explicit requests resolve all domains again.
 * The monitor's expiry reports resolve one domain. New results reach the monitor through
 * updateMonitorData.
 */
package com.draravio.eagle.dnsresolve;

import android.content.Context;
import android.content.IntentFilter;

import com.draravio.eagle.model.DomainModel;
import com.draravio.eagle.net.NetWorkStateReceiver;
import com.draravio.eagle.util.Logger;

public class DNSResolveManager implements IDNSResolveManager {

    private Logger logger = Logger.getLogger(DNSResolveManager.class);

    private Context mContext = null;

    private IDNSResolver mDNSResolver = null;

    private IDNSMonitor mDnsMonitor = null;

    public DNSResolveManager(Context context) {
        mContext = context;
        mDNSResolver = new DNSResolver(this);
        // mDNSResolver is set before the monitor thread starts, so early expiry reports can
        // already reach it.
        DNSMonitor monitor = new DNSMonitor(this);
        mDnsMonitor = monitor;
        // The monitor checks the resolved domains every 2.5 s and has expired ones resolved again.
        new Thread(monitor, "DNSMonitor").start();
    }

    @Override
    public void updateMonitorData(String domain, DomainModel domainModel) {
        mDnsMonitor.updateResolveDomainModel(domain, domainModel);
    }

    @Override
    public void registerNetWorkStateReceiver() {
        logger.i("registerNetWorkStateReceiver");
        IntentFilter filter=new IntentFilter();
        // Each call registers a new receiver instance; with a null context nothing is registered
        // and no network changes arrive.
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        if (mContext != null) {
            mContext.registerReceiver(new NetWorkStateReceiver(), filter);
        }
    }

    @Override
    public void onNetWorkChange() {
        logger.i("onNetWorkChange");
        reResolveDomains();
    }

    @Override
    public void reResolveDomains() {
        logger.i("reResolveDomains");
        mDNSResolver.reResolveDomains();
    }

    @Override
    public void notifyResolverDataOverdue(String domain) {
        logger.i("notifyResolverDataOverdue : " + domain);

        // Runs on the monitor thread, because DNSMonitor calls this from its scan loop.
        mDNSResolver.reResolveDomain(domain);
    }
}
