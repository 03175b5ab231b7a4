package com.valviza.unblock.free.accelerator.top.util;

import com.http.DomainImpl;

public class Const {

    /**
     * Http请求相关常量
     */
    public static class OkHttpHeader {
        /**
         * 时区id
         */
        public static final String TIMEZONE_VALUE       = DateUtil.getTimeZoneId();
   
    }

    /**
     * URL相关常量
     */
    public static class URL {
        /**
         * Each getter delegates on every call and caches nothing, so callers always get what
         * DomainImpl.WebUrl returns at that moment.
         */
        public static String getUrlService() {
            return DomainImpl.WebUrl.getUrlService();
        }

        public static String getUrlShare() {
            return DomainImpl.WebUrl.getUrlShare();
        }

        public static String getUrlProtocolPrivacy() {
            return DomainImpl.WebUrl.getUrlProtocolPrivacy();
        }

        public static String getUrlTermsOfService() {
            return DomainImpl.WebUrl.getUrlTermsOfService();
        }
    }
}
