/*
 * Checks TechnicalSupportWizard's two static helpers. composeReport puts the user address, the
 * context text and the stack trace with its cause into one text, and createMailtoURI turns that
 * text into a mailto URI whose body decodes back to it. Labels are loaded once for the class.
 */
package com.rentatix.gui.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garralix.Resource;

import java.net.URI;
import java.net.URLDecoder;
import java.util.Locale;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The error report handed to the mail client through a mailto: address.
 */
public class TechnicalSupportWizardTest {

    @BeforeClass
    public static void initializeLabels() {
        Resource.initialize("com.rentatix.gui.labels", Locale.FRANCE);
    }

    @Test
    public void reportCarriesTheTraceAndTheUserAddressIntoTheMailtoAddress() throws Exception {
        IllegalStateException error = new IllegalStateException("calcul impossible", new ArithmeticException("/ by zero"));
        String report = TechnicalSupportWizard.composeReport("jean.dupont@example.org", "au lancement", error);
        assertTrue(report.contains("jean.dupont@example.org"));
        assertTrue(report.contains("au lancement"));
        assertTrue(report.contains("java.lang.IllegalStateException: calcul impossible"));
        assertTrue(report.contains("Caused by: java.lang.ArithmeticException: / by zero"));

        URI uri = TechnicalSupportWizard.createMailtoURI("support@example.org", "Erreur 1 & 2", report);
        assertEquals("mailto", uri.getScheme());
        String address = uri.getRawSchemeSpecificPart();
        // In "Erreur 1 & 2" each space becomes %20 and the '&' becomes %26, so the subject cannot
        // start a new parameter.
        assertTrue(address.startsWith("support@example.org?subject=Erreur%201%20%26%202&body="));
        // Spaces are %20 and no raw '+', '&' or line break may cut the body short.
        String body = address.substring(address.indexOf("&body=") + 6);
        assertFalse(body.contains("+") || body.contains("&") || body.contains("\n"));
        // URLDecoder turns '+' into a space. The body holds no '+', so decoding it must give back
        // the report exactly.
        assertEquals(report, URLDecoder.decode(body, "UTF-8"));
    }
}
