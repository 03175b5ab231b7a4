package com.vv51.vpn.config.manager

/**
 * 一些状态的埋点上报
 */
class VpnConfigManagerStatusReportBean
