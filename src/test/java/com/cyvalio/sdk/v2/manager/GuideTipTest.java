/*
 * Fires a game event through SdkManager.onEvent and follows it through the TestGame rule's
 * backend. EventApi records each posted event in order, and a MaterialDialog tip appears whose
 * negative button carries the guide link. Clicking that button starts an ACTION_VIEW intent for
 * the link and posts a second event. waitFor polls for both the dialog and the second event.
 */
package com.cyvalio.sdk.v2.manager;

import static com.cyvalio.sdk.TestGame.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;

import com.cyvalio.backend.EventApi;
import com.cyvalio.sdk.SdkManager;
import com.cyvalio.sdk.TestGame;
import com.cyvalio.sdk.v2.widget.dialog.materialdialog.MaterialDialog;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** A game event brings the backend's tip dialog; its button opens the tip's link and reports the click. */
@RunWith(RobolectricTestRunner.class)
public class GuideTipTest {

    @Rule
    public final TestGame game = new TestGame();

    @Test
    public void eventTipButtonOpensItsLinkAndReportsTheClick() throws Exception {
        Activity activity = game.activity;
        // This is the list the backend appends to, so the later size check sees events posted
        // after this line.
        List<JSONObject> events = game.backend.api(EventApi.class).events;

        SdkManager.getInstance().onEvent(activity, "level_up", "{\"level\":2}");
        // The tip appears only after the backend answers, so the test waits for it before
        // asserting.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);

        // The first event carries GAME_EVENT under "a" and the game's JSON string, unchanged,
        // under "e".
        assertEquals("GAME_EVENT", events.get(0).getString("a"));
        assertEquals("{\"level\":2}", events.get(0).getString("e"));
        Dialog tip = ShadowDialog.getLatestDialog();
        String guide = game.backend.url() + "/files/guide.html";
        // The link is both the negative button's text and the target it opens.
        Button open = game.view(tip, "mqaw_md_negative");
        assertEquals(guide, open.getText().toString());
        open.performClick();

        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(guide, view.getDataString());
        // The click report is posted asynchronously, so the test waits until it is the second
        // recorded event.
        waitFor(() -> events.size() == 2);
        assertEquals("TIP_DIALOG_CLICK", events.get(1).getString("d"));
        assertEquals("ok", events.get(1).getString("e"));
    }
}
