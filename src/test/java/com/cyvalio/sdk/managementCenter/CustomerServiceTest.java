package com.cyvalio.sdk.managementCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.cyvalio.backend.StubBackend;
import com.cyvalio.sdk.SdkApplication;
import com.cyvalio.sdk.SdkManager;
import com.cyvalio.sdk.managementCenter.views.CustomerServiceDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** J18: SdkManager.openCustomerService lists the backend's customer-service items; a copy row fills the clipboard. */
@RunWith(RobolectricTestRunner.class)
public class CustomerServiceTest {

    private StubBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = new StubBackend(0);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("com.cyvalio.base_url", backend.start());
        SdkApplication.init(app);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void customerServiceListsItemsAndCopies() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SdkManager.getInstance().openCustomerService(activity);
        Dialog dialog = null;
        for (int i = 0; i < 500 && !(dialog instanceof CustomerServiceDialog); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            dialog = ShadowDialog.getLatestDialog();
        }
        assertTrue(dialog instanceof CustomerServiceDialog);
        assertEquals("/customer_service", backend.lastPath);
        ListView list = dialog.findViewById(id(activity, "mqaw_customer_service_list_view"));
        assertEquals(3, list.getAdapter().getCount());

        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(id(activity, "mqaw_mc_customer_service_info_layout")).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("800800", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    private static int id(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }
}
