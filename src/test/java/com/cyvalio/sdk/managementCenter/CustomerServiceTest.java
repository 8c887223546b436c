/*
 * Checks that SdkManager.openCustomerService fetches /customer_service from the backend, lists the
 * returned items in CustomerServiceDialog and copies a row's value to the system clipboard when
 * its info layout is tapped.
 */
package com.cyvalio.sdk.managementCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.cyvalio.sdk.SdkManager;
import com.cyvalio.sdk.TestGame;
import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.managementCenter.views.CustomerServiceDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** SdkManager.openCustomerService lists the backend's customer-service items; a copy row fills the clipboard. */
@RunWith(RobolectricTestRunner.class)
public class CustomerServiceTest {

    @Rule
    public final TestGame game = new TestGame();

    @Test
    public void customerServiceListsItemsAndCopies() throws Exception {
        SdkManager.getInstance().openCustomerService(game.activity);
        // The dialog only appears once the backend has replied, hence the wait before reading it.
        TestGame.waitFor(() -> TestGame.shown(CustomerServiceDialog.class) != null);
        CustomerServiceDialog dialog = TestGame.shown(CustomerServiceDialog.class);
        assertNotNull(dialog);
        // lastPath is the last request path the backend saw, proving the list came from this call.
        assertEquals("/customer_service", game.backend.lastPath);
        ListView list = game.view(dialog, "mqaw_customer_service_list_view");
        // Three is the number of items the backend returns here.
        assertEquals(3, list.getAdapter().getCount());

        // The row is built straight from the adapter rather than found on screen; its click
        // handler still copies the value.
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(ResUtil.getId(game.activity, "mqaw_mc_customer_service_info_layout")).performClick();
        ClipboardManager clipboard = (ClipboardManager) game.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // 800800 is the first item's value and must be the clipboard's first item after the tap.
        assertEquals("800800", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
