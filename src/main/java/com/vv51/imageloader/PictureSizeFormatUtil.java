/*
 * Rewrites http(s) image addresses so they ask for a sized webp variant. formatPictureUri first
 * checks isSourceUriNeedFormat and splits off a "?useProxy" tail. It keeps only png, gif, jpg and
 * jpeg names, drops "_300." and appends a size tag and ".webp". Finally it re-encodes the last
 * path segment and puts the tail back.
 */
package com.vv51.imageloader;

import com.draravio.kangaroo.logger.Logger;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReferenceArray;

public class PictureSizeFormatUtil {
    private static final Logger LOGGER = Logger.createOnlineDebugLogger(PictureSizeFormatUtil.class);


    /**
     * URL prefixes whose addresses are left untouched; while this is null or empty, no domain is
     * excluded.
     */
    private static AtomicReferenceArray<String> sImageDomainArr;


    public static String formatPictureUri(String uri, PictureResolution resolution) {
        if (!isSourceUriNeedFormat(uri, resolution)) {
            return uri;
        }
        StringBuilder uriParams = new StringBuilder();

        int paramsIndex = uri.indexOf("?useProxy");
        if (paramsIndex > 0) {
            uriParams.append(uri.substring(paramsIndex));
            uri = uri.substring(0, paramsIndex);
        }

        String suffix = getSuffix(uri);
        // Only these lowercase extensions get a size; "JPG" or "webp" return here, with their tail.
        if ("png".equals(suffix) || "gif".equals(suffix) || "jpg".equals(suffix) || "jpeg".equals(suffix)) {

        } else {
            return uri + uriParams;
        }

        uri = uri.replace("_300.", ".");

        StringBuilder size = new StringBuilder();
        switch (resolution) {
            case ORG_IMG:
                size.append(".oo");
                break;
            case SMALL_IMG:
                size.append(".cw").append(360).append(".t");
                break;
            case BIG_IMG:
                size.append(".cw").append(480).append(".t");
                break;
            case ORG_URL:
            default:
                break;
        }
        size.append(".webp");
        uri = uri + size;

        // Decoding before encoding keeps an already escaped name from being escaped twice:
        // "a%20b.webp" decodes to "a b.webp" and then encodes to "a+b.webp". On an exception the
        // error is logged and the unencoded name is kept.
        try {
            int lastSlashIndex = uri.lastIndexOf('/');
            if (lastSlashIndex != -1) {
                String fileName = uri.substring(lastSlashIndex + 1);
                String encodeFileName = URLDecoder.decode(fileName, StandardCharsets.UTF_8.name());
                encodeFileName = URLEncoder.encode(encodeFileName, StandardCharsets.UTF_8.name());
                String prefix = uri.substring(0, lastSlashIndex + 1);
                uri = prefix + encodeFileName;
            }
        } catch (Exception e) {
            LOGGER.e(e);
        }

        uri = uri + uriParams;
        return uri;
    }

    private static boolean isSourceUriNeedFormat(String uri, PictureResolution resolution) {
        if (uri == null || "".equals(uri) || !isHttpUrl(uri) || resolution == PictureResolution.ORG_URL) {
            return false;
        }
        if (sImageDomainArr != null && sImageDomainArr.length() > 0) {
            for (int i = 0; i < sImageDomainArr.length(); i++) {
                if (uri.startsWith(sImageDomainArr.get(i))) {
                    return false;
                }
            }
        }
        return true;
    }

    private static boolean isHttpUrl(String uri) {
        boolean result = uri.startsWith("http://") || uri.startsWith("https://");
        return result;
    }

    private static String getSuffix(String uri) {
        // With no dot, index is 0 and the whole address comes back, which matches none of the
        // extensions; a trailing dot gives "".
        int index = uri.lastIndexOf('.') + 1;
        if (index >= uri.length() || index < 0) {
            return "";
        }
        return uri.substring(index);
    }

    public enum PictureResolution {
        ORG_IMG, SMALL_IMG, BIG_IMG, ORG_URL
    }
}
