/*
 * Saves a string through DataDiskCacheUtil and reads it back. The test checks that the key is
 * absent first and present after saving, and that the text, non-ASCII included, comes back
 * unchanged.
 */
package com.vv51.base.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.vv51.base.ApplicationHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class DataDiskCacheUtilTest {

    @Before
    public void setUp() throws Exception {
        ApplicationHolder.setApplication(RuntimeEnvironment.getApplication());
        // a new process: the cache finds its folder again
        Field instance = DataDiskCacheUtil.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void valueRoundTripsThroughTheEncryptedFile() {
        DataDiskCacheUtil cache = DataDiskCacheUtil.getInstance();
        assertFalse(cache.contains("cache_test"));

        cache.saveToCache("cache_test", "{\"id\":\"1000\",\"from\":\"گوگل\"}");

        assertTrue(cache.contains("cache_test"));
        assertEquals("{\"id\":\"1000\",\"from\":\"گوگل\"}", cache.getToCache("cache_test"));
    }
}
