/*
 * Checks that both web url getters end with an empty an parameter, with the application set in
 * ApplicationHolder before either getter is called.
 */
package com.http;

import static org.junit.Assert.assertEquals;

import com.vv51.base.ApplicationHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DomainImplTest {

    @Test
    public void webUrlsCarryTheAppNameParameter() {
        ApplicationHolder.setApplication(RuntimeEnvironment.getApplication());

        assertEquals("https://play.google.com/store/apps/details?id=org.telegram.messenger.regular&an=",
                DomainImpl.WebUrl.getUrlShare());
        assertEquals("https://www.vendor.example/aboutme/protocol_privacy.html?an=",
                DomainImpl.WebUrl.getUrlProtocolPrivacy());
    }
}
