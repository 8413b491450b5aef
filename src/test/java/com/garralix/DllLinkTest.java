package com.garralix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.After;
import org.junit.Test;

/**
 * With no dongle answering (the Aladdin.Hasp stand-in), every login is refused, so the program
 * stays in its demonstration mode.
 */
public class DllLinkTest {

    /**
     * Logs out after each test so no session is left open for the next one.
     */
    @After
    public void logoutEverything() {
        DllLink.logout();
    }

    @Test
    public void loginWithoutKeyIsRefusedAndOpensNoSession() {
        // Every key generation must refuse the login, not just the first one.
        for (final DllLink.Generation generation : DllLink.Generation.values()) {
            try {
                DllLink.login(DllLink.Mode.MONOPOST_KEY, 5, generation);
                fail("a login without any key must be refused (" + generation + ")");
            } catch (final LicenseException e) {
                // 31: no key holds the feature; the refusal still carries an (empty) key info.
                assertEquals(31, e.getHaspError());
                assertNull(e.getKeyInfo().getKeyId());
                assertNull(e.getKeyInfo().getCompanyName1());
            }
        }
        // Refused logins leave no key info behind.
        assertNull(DllLink.getKeyInfo());
        // With no open session, every date counts as expired, even "never".
        assertTrue(DllLink.hasExpired(null));
    }
}
