/*
 * Privacy acceptance is read from the saved init state, so saving "1" under KEY_INIT_STATE is
 * enough for isPrivacyAccepted to turn true.
 */
package com.cyvalio.sdk.core.info;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.cyvalio.sdk.core.appconfig.AppConfigKeys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SdkConfigTest {

    @Test
    public void privacyCountsAsAcceptedOnceTheInitStateIsSaved() {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric gives each test a fresh application, so no init state has been saved yet and
        // the check starts false.
        assertFalse(SdkConfig.isPrivacyAccepted(app));

        SdkConfig.save(app, AppConfigKeys.KEY_INIT_STATE, "1");

        assertTrue(SdkConfig.isPrivacyAccepted(app));
    }
}
