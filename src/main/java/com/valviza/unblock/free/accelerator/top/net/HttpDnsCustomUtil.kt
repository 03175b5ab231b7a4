/*
 * Resolves host names for an OkHttp client tied to one server config bean. A non-empty
 * checkDomainIP overrides every lookup. Otherwise, a host whose text before ".com" is a bare IP
 * address resolves straight to that IP. Anything else goes to the system resolver.
 */
package com.valviza.unblock.free.accelerator.top.net

import com.dalbemex.logger.Logger
import com.valviza.unblock.free.accelerator.top.repository.entities.http.ServerConfigListBean
import com.belvetec.ang.util.Utils
import java.net.InetAddress
import okhttp3.Dns

class HttpDnsCustomUtil (private val bean: ServerConfigListBean.ServerConfigBean): Dns  {

    private val mLogger = Logger.createOnlineDebugLogger(javaClass)
    private val DOMAIN = ".com"

    override fun lookup(hostname: String): List<InetAddress> {
        mLogger.i("HttpDnsCustomUtil:hostname="+hostname)
        // When checkDomainIP is set it wins over the requested hostname, so every host this client
        // contacts resolves to the same address or addresses.
        if(bean.checkDomainIP != null && bean.checkDomainIP!!.isNotEmpty()){
            mLogger.i("custom dns domain ip "+bean.checkDomainIP+"  "+hostname+ " "+bean.resourceID)
            return InetAddress.getAllByName(bean.checkDomainIP).toMutableList()
        }
        mLogger.i("custom dns .com  "+hostname)
        return with(hostname.indexOf(DOMAIN)) {
            when {
                this < 1 -> Dns.SYSTEM.lookup(hostname)
                else -> {
                    val ipHostName = hostname.substring(0, this)
                    if (Utils.isPureIpAddress(ipHostName)) {
                        mLogger.i("lookup:ipHostName="+ipHostName)
                        InetAddress.getAllByName(ipHostName).toMutableList()
                    } else {
                        mLogger.i("lookup:not ip "+hostname)
                        Dns.SYSTEM.lookup(hostname)
                    }
                }
            }
        }
    }
}
