/*
 * Saved pay switches reach PayCodes through SdkConfig.refresh, which rebuilds the list returned by
 * getSupportedCodes.
 */
package com.cyvalio.sdk.core.payment;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.cyvalio.sdk.core.info.SdkConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PayCodesTest {

    @Test
    public void savedPaySwitchesTakeEffectOnRefresh() {
        Application app = RuntimeEnvironment.getApplication();
        SdkConfig.save(app, "code14Switch", "1");
        SdkConfig.save(app, "code22Switch", "1");

        SdkConfig.refresh(app);

        // 14 and 22 come from the two saved switches. No switch was saved here for 23, 42 or 101.
        assertEquals("[14, 22, 23, 42, 101]", PayCodes.getSupportedCodes().toString());
    }
}
