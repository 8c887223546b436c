/*
 * Copies a drawable resource into a cache file and shows it two ways: through
 * PhotoPreviewActivity's img_path extra and through BitmapCache.display. Each test checks that a
 * drawable with positive intrinsic width is shown. Each also uses isOpen to check that the process
 * no longer holds the file open. The preview test also checks the title bar and that back finishes
 * the activity.
 */
package com.cyvalio.sdk.v2.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import uk.co.senab.photoview.PhotoView;

/**
 * The photo preview shows the picture at img_path and closes on back; the bitmap cache shows a
 * picture it loads.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoPreviewActivityTest {

    /**
     * Writes the raw bytes of the mqaw_float_ball drawable to picture.png in the cache directory,
     * replacing the file on each call, and returns that file.
     */
    private static File picture(Application app) throws IOException {
        File file = new File(app.getCacheDir(), "picture.png");
        try (InputStream in = app.getResources().openRawResource(ResUtil.getDrawableId(app, "mqaw_float_ball"));
             FileOutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[4096];
            // Copies in chunks of up to 4096 bytes until read returns -1 at the end of the stream.
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        }
        return file;
    }

    /** Whether this process still holds the file open (Linux lists its open files in /proc/self/fd). */
    private static boolean isOpen(File file) throws IOException {
        // toRealPath resolves links to an absolute path so it can be compared with the fd link
        // targets; it throws if the file does not exist.
        Path path = file.toPath().toRealPath();
        for (File fd : new File("/proc/self/fd").listFiles()) {
            try {
                // Each entry in /proc/self/fd is a symbolic link to the file that descriptor has
                // open.
                if (Files.readSymbolicLink(fd.toPath()).equals(path)) return true;
            } catch (IOException gone) {
                // closed while listing
            }
        }
        return false;
    }

    @Test
    public void showsThePictureAndClosesOnBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File file = picture(app);
        Intent intent = new Intent(app, PhotoPreviewActivity.class).putExtra("img_path", file.getPath());
        // setup() takes the activity through create, start and resume, so the picture is already
        // loaded when the asserts run.
        PhotoPreviewActivity activity = Robolectric.buildActivity(PhotoPreviewActivity.class, intent).setup().get();

        PhotoView photo = activity.findViewById(ResUtil.getId(activity, "mqaw_img_photo_preview"));
        assertNotNull(photo.getDrawable());
        assertTrue(photo.getDrawable().getIntrinsicWidth() > 0);
        // Decoding has to close its stream; a descriptor still pointing at the file fails this
        // check.
        assertFalse(isOpen(file));
        assertTrue(activity.findViewById(ResUtil.getId(activity, "mqaw_rl_photo_preview_title")).getVisibility() == View.VISIBLE);

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void bitmapCacheShowsAPictureLoadedWithoutACallback() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File file = picture(app);
        ImageView view = new ImageView(app);
        // display blanks the view at once and sets the bitmap later on the main thread.
        new BitmapCache().display(view, null, file.getPath(), null);
        // the view is blanked at once (a drawable without a bitmap) until the loaded picture comes
        for (int i = 0; i < 100 && view.getDrawable().getIntrinsicWidth() <= 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(view.getDrawable().getIntrinsicWidth() > 0);
        assertFalse(isOpen(file));
    }
}
