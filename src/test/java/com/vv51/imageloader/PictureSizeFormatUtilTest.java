/*
 * Checks how formatPictureUri rewrites network picture URLs. SMALL_IMG adds .cw360.t.webp to the
 * file name, BIG_IMG adds .cw480.t.webp, and ORG_IMG adds .oo.webp. The name is re-encoded, and
 * any query moves after the suffix. Other inputs are expected back unchanged: ORG_URL, file URLs,
 * an upper-case extension, an empty string and a URL already ending in .webp.
 */
package com.vv51.imageloader;

import static com.vv51.imageloader.PictureSizeFormatUtil.PictureResolution.BIG_IMG;
import static com.vv51.imageloader.PictureSizeFormatUtil.PictureResolution.ORG_IMG;
import static com.vv51.imageloader.PictureSizeFormatUtil.PictureResolution.ORG_URL;
import static com.vv51.imageloader.PictureSizeFormatUtil.PictureResolution.SMALL_IMG;
import static com.vv51.imageloader.PictureSizeFormatUtil.formatPictureUri;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The image CDN's size suffixes that network pictures get before they are loaded. */
@RunWith(RobolectricTestRunner.class)
public class PictureSizeFormatUtilTest {

    private static final String HOST = "https://img.example/u/";

    @Test
    public void sizedPicturesGetTheirSuffixAndAnEncodedName() {
        assertEquals(HOST + "a.png.cw360.t.webp", formatPictureUri(HOST + "a.png", SMALL_IMG));
        assertEquals(HOST + "a.jpg.cw480.t.webp", formatPictureUri(HOST + "a.jpg", BIG_IMG));
        // ORG_IMG also drops the _300 part of the name, so a_300.gif becomes a.gif.oo.webp.
        assertEquals(HOST + "a.gif.oo.webp", formatPictureUri(HOST + "a_300.gif", ORG_IMG));
        // an escaped name is not escaped twice
        assertEquals(HOST + "my+cat%21.jpeg.cw360.t.webp", formatPictureUri(HOST + "my%20cat!.jpeg", SMALL_IMG));
        // the proxy tail stays out of the name and after the suffix
        assertEquals(HOST + "a.png.cw360.t.webp?useProxy=1", formatPictureUri(HOST + "a.png?useProxy=1", SMALL_IMG));
    }

    @Test
    public void otherAddressesAreLeftAsTheyAre() {
        assertEquals(HOST + "a.png", formatPictureUri(HOST + "a.png", ORG_URL));
        assertEquals("file:///sdcard/a.png", formatPictureUri("file:///sdcard/a.png", SMALL_IMG));
        assertEquals(HOST + "a.JPG", formatPictureUri(HOST + "a.JPG", SMALL_IMG));
        assertEquals("", formatPictureUri("", SMALL_IMG));
        assertEquals(HOST + "a.webp?useProxy=1", formatPictureUri(HOST + "a.webp?useProxy=1", BIG_IMG));
    }
}
