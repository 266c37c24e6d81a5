/*
 * Checks that the privacy_settings footer row on HomeActivity shows the consent privacy-options
 * form only when StandInConsentInformation reports it required, by comparing that form's shown
 * counter before and after each click.
 */
package com.ixderen.ixderen;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.google.android.ump.StandInConsentInformation;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PrivacyOptionsTest {

    @Before
    public void setUp() {
        StandInServer.start();
    }

    @After
    public void tearDown() {
        // The required flag is static, so it is set back to false after each test and does not
        // carry into others.
        StandInConsentInformation.setPrivacyOptionsRequired(false);
    }

    /** The footer's privacy_settings shows the options form only when the consent says it is required. */
    @Test
    public void privacySettingsShowTheFormOnlyWhenRequired() {
        View row = InfoPagesTest.footerRow(InfoPagesTest.home(), R.id.privacy_settings);
        // The counter's absolute value depends on earlier tests, so only its change across each
        // click is asserted.
        int shown = StandInConsentInformation.privacyOptionsFormShown;
        row.performClick();
        assertEquals(shown, StandInConsentInformation.privacyOptionsFormShown);
        StandInConsentInformation.setPrivacyOptionsRequired(true);
        row.performClick();
        assertEquals(shown + 1, StandInConsentInformation.privacyOptionsFormShown);
    }
}
