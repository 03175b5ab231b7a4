/*
 * Checks that SystemInformation gives out a device id once and returns the same id even after its
 * in-memory copy, the private static field MID, is cleared to act as a new process. Each test
 * saves that field first and puts it back afterwards, so later tests in the same JVM keep the id
 * they already use.
 */
package com.vv51.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class SystemInformationTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /** The device id this JVM's earlier tests run with (their HTTP clients keep it): put back after. */
    private Object processMid;

    /** What a new process starts with: no device id in memory. */
    private static void newProcess() throws Exception {
        midField().set(null, null);
    }

    @Before
    public void setUp() throws Exception {
        ApplicationHolder.setApplication(app);
        // Saved before clearing so that tearDown can write the same object back.
        processMid = midField().get(null);
        newProcess();
    }

    @After
    public void tearDown() throws Exception {
        midField().set(null, processMid);
    }

    private static Field midField() throws Exception {
        Field mid = SystemInformation.class.getDeclaredField("MID");
        mid.setAccessible(true);
        return mid;
    }

    @Test
    public void deviceIdIsMadeOnceAndKeptAcrossRestarts() throws Exception {
        String mid = SystemInformation.getMid(app);
        assertTrue(mid, SystemInformation.isMidValid(mid));
        assertEquals(mid, SystemInformation.getMid(app));

        newProcess();
        // The field is empty again, so this value cannot come from memory: getMid has to find the
        // id the first call left behind and return it unchanged.
        assertEquals(mid, SystemInformation.getMid(app));
    }
}
