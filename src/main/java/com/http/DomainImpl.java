/*
 * Builds the app's web page links, and each one passes through formatUrl, which appends the
 * session's app name as the an query parameter. The share link fills the store page address with
 * the session's package name.
 */
package com.http;

import android.text.TextUtils;

import com.session.VestBagSession;

public class DomainImpl {

    public static class WebUrl {


        public static String getUrlService() {
            String URL = "https://service.vendor.example/chat/mobile?noCanClose=1&token=YOUR_SERVICE_TOKEN";

            // try add an
            String result = formatUrl(URL);

            return result;
        }

        public static String getUrlShare() {

            String url = String.format("https://play.google.com/store/apps/details?id=%s", VestBagSession.get().getPackageName());

            // try add an
            String result = formatUrl(url);

            return result;
        }

        public static String getUrlProtocolPrivacy() {

            String url = "https://www.vendor.example/aboutme/protocol_privacy.html";

            // try add an
            String result = formatUrl(url);

            return result;
        }

        public static String getUrlTermsOfService() {

            String url = "https://www.vendor.example/aboutme/service_agreement.html";

            // try add an
            String result = formatUrl(url);

            return result;
        }

        private static String formatUrl(String url) {

            // An empty or null url is returned unchanged, with no parameter added.
            if (TextUtils.isEmpty(url)) {
                return url;
            }

            String appName = VestBagSession.get().getAppName();

            StringBuilder builder = new StringBuilder(url);

            // The separator depends on whether a query is already present. The service URL already
            // carries noCanClose, so it gets &an=, while the privacy page URL has no query and
            // gets ?an=.
            if (url.contains("?")) {
                builder.append("&an=");
                builder.append(appName);
            } else {
                builder.append("?an=");
                builder.append(appName);
            }

            return builder.toString();
        }
    }
}
