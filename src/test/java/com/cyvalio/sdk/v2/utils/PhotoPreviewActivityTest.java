package com.cyvalio.sdk.v2.utils;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import uk.co.senab.photoview.PhotoView;

/** J27: the photo preview shows the picture at img_path and closes on back. */
@RunWith(RobolectricTestRunner.class)
public class PhotoPreviewActivityTest {

    @Test
    public void showsThePictureAndClosesOnBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File file = new File(app.getCacheDir(), "picture.png");
        try (InputStream in = app.getResources().openRawResource(ResUtil.getDrawableId(app, "mqaw_float_ball"));
             FileOutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        }
        Intent intent = new Intent(app, PhotoPreviewActivity.class).putExtra("img_path", file.getPath());
        PhotoPreviewActivity activity = Robolectric.buildActivity(PhotoPreviewActivity.class, intent).setup().get();

        PhotoView photo = activity.findViewById(ResUtil.getId(activity, "mqaw_img_photo_preview"));
        assertNotNull(photo.getDrawable());
        assertTrue(photo.getDrawable().getIntrinsicWidth() > 0);
        assertTrue(activity.findViewById(ResUtil.getId(activity, "mqaw_rl_photo_preview_title")).getVisibility() == View.VISIBLE);

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
