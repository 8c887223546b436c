/*
 * Follows an update from the backend's offer to the installer. With UpdateApi set to offer one,
 * login shows an update dialog. Accepting it opens a download dialog whose progress bar and
 * message track the download, and the finished file goes to the installer in an ACTION_VIEW
 * Intent. The dialog helper finds dialogs by the text of their title view, and each step is polled
 * with waitFor because the dialogs appear asynchronously.
 */
package com.cyvalio.sdk.sub.app.updater;

import static com.cyvalio.sdk.TestGame.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyvalio.backend.UpdateApi;
import com.cyvalio.sdk.SdkManager;
import com.cyvalio.sdk.TestGame;
import com.cyvalio.sdk.basecommon.common.utils.ResUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** The backend's update offer at login → update dialog → the download with progress → the installer. */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {

    @Rule
    public final TestGame game = new TestGame();

    /** The shown MaterialDialog with this title, or null. */
    private Dialog dialog(String title) {
        // getShownDialogs also keeps dialogs that were already dismissed, so only a dialog still
        // showing with a matching title counts; dialogs without a title view are skipped.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView t = d.findViewById(ResUtil.getId(game.activity, "mqaw_md_title"));
            if (d.isShowing() && t != null && title.equals(t.getText().toString())) {
                return d;
            }
        }
        return null;
    }

    @Test
    public void offeredUpdateDownloadsWithProgressAndGoesToTheInstaller() throws Exception {
        Activity activity = game.activity;
        // The offer is set before init and login, so the backend returns it from the first check.
        game.backend.api(UpdateApi.class).offerUpdate = true;
        assertEquals("init", game.init());

        SdkManager.getInstance().login(activity);
        waitFor(() -> dialog("发现新版本") != null);
        game.click(dialog("发现新版本"), "mqaw_md_positive");

        waitFor(() -> dialog("版本更新") != null);
        Dialog download = dialog("版本更新");
        TextView content = download.findViewById(ResUtil.getId(game.activity, "mqaw_md_content"));
        waitFor(() -> "下载完成".equals(content.getText().toString()));
        ProgressBar progress = download.findViewById(ResUtil.getId(game.activity, "mqaw_md_progress"));
        // Max, progress and file length all equal the package size, which shows the whole package
        // was counted and written.
        assertEquals(UpdateApi.PACKAGE.length, progress.getMax());
        assertEquals(UpdateApi.PACKAGE.length, progress.getProgress());
        File apk = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "update.apk");
        assertEquals(UpdateApi.PACKAGE.length, apk.length());

        Intent installer = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        // Only the read-grant bit is masked out, so other flags on the Intent do not affect the
        // check.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, installer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Reading the Intent's Uri through the content resolver shows the installer can open the
        // file, not just that a Uri was set.
        assertEquals(UpdateApi.PACKAGE.length,
                activity.getContentResolver().openInputStream(installer.getData()).readAllBytes().length);
    }
}
