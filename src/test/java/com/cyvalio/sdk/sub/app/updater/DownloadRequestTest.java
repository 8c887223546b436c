/*
 * Checks that a DownloadRequest keeps its fields and defaults after a Parcel write and read. It
 * also checks that the manifest metadata and the file-paths XML resource are packaged into the
 * test runtime. The round trip rebuilds the request through CREATOR, the same way Android rebuilds
 * a Parcelable on the receiving side.
 */
package com.cyvalio.sdk.sub.app.updater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Parcel;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The update download hands its request on as a Parcelable. */
@RunWith(RobolectricTestRunner.class)
public class DownloadRequestTest {

    /**
     * After the write the data position has to go back to 0, or createFromParcel would start
     * reading at the end and get nothing; the parcel is recycled once the copy is built.
     */
    private static DownloadRequest roundTrip(DownloadRequest request) {
        Parcel parcel = Parcel.obtain();
        request.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        DownloadRequest copy = DownloadRequest.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    @Test
    public void parcelKeepsEveryFieldInOrder() {
        // Every setter gets a value that differs from the default, so a field that is dropped or
        // read out of order shows up as a mismatch.
        DownloadRequest request = new DownloadRequest();
        request.setUrl("http://127.0.0.1/game.apk");
        request.setVersionName("2.0");
        request.setVersionCode(20);
        request.setForced(true);
        request.setSilent(false);
        request.setFileSize(1024);
        request.addHeader("Range", "bytes=0-");
        request.setOpenInstaller(true);
        request.setSignature("sig");

        DownloadRequest copy = roundTrip(request);
        assertEquals("http://127.0.0.1/game.apk", copy.getUrl());
        assertEquals("2.0", copy.getVersionName());
        assertEquals(20, copy.getVersionCode());
        assertTrue(copy.isForced());
        assertFalse(copy.isSilent());
        assertEquals(Integer.valueOf(1024), copy.getFileSize());
        assertEquals("bytes=0-", copy.getHeaders().get("Range"));
        assertTrue(copy.isOpenInstaller());
        assertEquals("sig", copy.getSignature());
    }

    @Test
    public void unknownSizeStaysNullAndDefaultsHold() {
        // Nothing is set on this request: the file size must come back null rather than 0, and the
        // headers must come back as an empty map.
        DownloadRequest copy = roundTrip(new DownloadRequest());
        assertNull(copy.getFileSize());
        assertTrue(copy.getHeaders().isEmpty());
        assertEquals(3, copy.getRetryCount());
        assertEquals(102, copy.getRequestCode());
        assertTrue(copy.isCheckMd5());
    }

    @Test
    public void manifestAndResourcesReachTheRuntime() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ApplicationInfo info = context.getPackageManager()
                .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        assertTrue(info.metaData.containsKey("tap_appid"));
        // getIdentifier returns 0 when no such resource exists.
        int paths = context.getResources().getIdentifier("mqaw_file_paths", "xml", context.getPackageName());
        assertNotEquals(0, paths);
    }
}
