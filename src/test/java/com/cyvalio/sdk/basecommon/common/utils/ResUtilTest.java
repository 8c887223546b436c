/*
 * Checks that ResUtil resolves a resource the same way whether it is given as "R.layout.name" or
 * "R.id.name" or as a bare name with its type. The test inflates the layout to show the id is
 * real. An unknown layout name gives 0 instead of an error.
 */
package com.cyvalio.sdk.basecommon.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResUtilTest {

    @Test
    public void resolvesCodeStyleAndBareNamesToTheSameResource() {
        Context context = RuntimeEnvironment.getApplication();
        int layout = ResUtil.getResId(context, "R.layout.mqaw_dialog");
        // 0 is the value for "not found", so a non-zero id shows that the "R.layout." form
        // resolved.
        assertNotEquals(0, layout);
        assertEquals(ResUtil.getLayoutId(context, "mqaw_dialog"), layout);

        // Inflating proves the id points at a real layout that holds the title view.
        View view = LayoutInflater.from(context).inflate(layout, null);
        assertNotNull(view.findViewById(ResUtil.getId(context, "mqaw_dialog_title")));
        assertEquals(ResUtil.getId(context, "mqaw_dialog_title"), ResUtil.getResId(context, "R.id.mqaw_dialog_title"));
        assertEquals(0, ResUtil.getLayoutId(context, "mqaw_no_such_layout"));
    }
}
