package com.draravio.eagle.util;

/**
 * Implementations receive two kinds of report: one per resolved domain with its timing, and
 * aggregate counters for resolution outcomes.
 */
public interface DNSStatisticsCallback {

    /**
     * 上报单个域名结果（耗时，domain，ip，联网状态码）
     * @param costTime
     * @param domain
     * @param ip
     * @param netState
     */
    void reportDNSResolveResult(long costTime,String domain, String ip, int netState);

    /**
     * 上报 DNS 解析相关的计数统计（成功次数，失败次数，超时次数，请求域名个数，预获取域名个数）
     * @param successTime
     * @param failTime
     * @param timeOutTime
     * @param requestDomainCount
     * @param preResolveDomainCount
     */
    void reportDNSResolveCount(int successTime, int failTime, int timeOutTime, int requestDomainCount,
                               int preResolveDomainCount);
}
