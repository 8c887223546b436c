/*
 * Exercises SdkManager.share along two paths. With no WeChat entry in Config.thirdSdkMap, it
 * starts a system chooser that wraps an ACTION_SEND Intent. With one, it shows a bottom sheet
 * whose first item sends a SendMessageToWX request. A picture share first stores the picture
 * through the content resolver so its Uri can go in EXTRA_STREAM; a picture the resolver refuses
 * ends in a toast. WeChat requests are caught by swapping the WeiXinShare singleton's API for a
 * proxy, and the ShareResultListener records its callbacks in calls.
 */
package com.cyvalio.sdk.sub.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.ViewGroup;

import com.cyvalio.backend.StubBackend;
import com.cyvalio.sdk.SdkApplication;
import com.cyvalio.sdk.SdkManager;
import com.cyvalio.sdk.TestGame;
import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.core.config.Config;
import com.cyvalio.sdk.core.info.ThirdSdkStatus;
import com.cyvalio.sdk.entity.ShareInfo;
import com.cyvalio.sdk.listener.ShareResultListener;
import com.cyvalio.sdk.sub.weixin.impl.WeiXinShare;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/** SdkManager.share → the system chooser, or the sheet's WeChat friend → the WeChat OpenSDK. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    private static final String URL = "https://game.example/invite?id=7";

    private Activity activity;
    /**
     * Callbacks are kept in the order they arrive; only the WeChat link test asserts them,
     * expecting one click and no cancel.
     */
    private final List<String> calls = new ArrayList<>();
    private final ShareResultListener listener = new ShareResultListener() {
        @Override
        public void onClick() {
            calls.add("click");
        }

        @Override
        public void onCancel() {
            calls.add("cancel");
        }
    };

    /**
     * thirdSdkMap is static, so it is cleared here and in tearDown; otherwise one test's WeChat
     * entry would turn another test's share into the sheet.
     */
    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SdkApplication.init(RuntimeEnvironment.getApplication());
        Config.thirdSdkMap.clear();
    }

    @After
    public void tearDown() {
        Config.thirdSdkMap.clear();
    }

    private static ShareInfo link() {
        ShareInfo info = new ShareInfo();
        // With type "2" the URL is sent as text in EXTRA_TEXT, while the picture tests use type
        // "1".
        info.setType("2");
        info.setTitle("来一起玩");
        info.setContent("我的邀请");
        info.setUrl(URL);
        return info;
    }

    @Test
    public void linkShareOpensTheChooserWithTheLink() {
        SdkManager.getInstance().share(activity, link(), listener);

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(URL, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void pictureShareByUrlLoadsThePictureForTheChooser() throws Exception {
        // the device's image store takes the picture
        shadowOf(activity.getContentResolver()).registerOutputStream(Uri.parse("content://media/external/images/media/1"), new ByteArrayOutputStream());
        StubBackend images = new StubBackend(0);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A real PNG of a blank 64 by 64 bitmap, served at /share.png, so the share has to
        // download it before it can start the chooser.
        Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        images.file("/share.png", png.toByteArray());
        ShareInfo info = new ShareInfo();
        info.setType("1");
        info.setImgUrl(images.start() + "/share.png");
        // The server is stopped in finally, so a waitFor timeout does not leave it running.
        try {
            SdkManager.getInstance().share(activity, info, listener);
            TestGame.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        } finally {
            images.stop();
        }

        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType());
        // The stream Uri is the one registered above, which shows the downloaded picture went into
        // the image store before the chooser was built.
        assertEquals("content://media/external/images/media/1", send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
    }

    /**
     * No output stream is registered here, so storing the bitmap fails: the share shows the
     * failure toast and starts nothing.
     */
    @Test
    public void pictureTheImageStoreRefusesIsReportedAsAFailedShare() {
        ShareInfo info = new ShareInfo();
        info.setType("1");
        info.setImgBitmap(Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888));

        SdkManager.getInstance().share(activity, info, listener);

        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void weChatFriendHandsWeChatTheLink() throws Exception {
        ThirdSdkStatus weChat = new ThirdSdkStatus();
        weChat.statusDetail = "wx_app_id";
        // With this entry present, the share shows the bottom sheet instead of the chooser.
        Config.thirdSdkMap.put("5", weChat);

        SdkManager.getInstance().share(activity, link(), listener);
        // The proxy goes in after share and before the click, because only the click sends
        // anything to WeChat.
        List<Object> sent = catchWeChatRequests();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ViewGroup items = sheet.findViewById(ResUtil.getId(activity, "mqaw_bottom_sheet_items"));
        // The item tagged 0 is the WeChat friend item.
        items.findViewWithTag(0).performClick();

        assertEquals(1, sent.size());
        SendMessageToWX.Req req = (SendMessageToWX.Req) sent.get(0);
        // The link's URL, title and content must become the web page message sent to the friend
        // chat scene.
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals(URL, ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertEquals("来一起玩", req.message.title);
        assertEquals("我的邀请", req.message.description);
        // The click callback fires exactly once, and no cancel follows it.
        assertEquals(Collections.singletonList("click"), calls);
    }

    @Test
    public void weChatPictureShareLeavesTheGamesBitmapToTheGame() throws Exception {
        ShareInfo info = new ShareInfo();
        info.setType("1");
        Bitmap picture = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        info.setImgBitmap(picture);

        assertEquals(1, weChatFriend(info).size());
        // The share must not recycle the caller's Bitmap, which the game may still use.
        assertFalse(picture.isRecycled());
    }

    @Test
    public void weChatLinkWithALargePictureGetsAThumbnailWeChatTakes() throws Exception {
        ShareInfo info = link();
        Bitmap picture = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        // A seeded Random gives the same noise on every run. Noise barely compresses, so a
        // thumbnail made from this 400 by 400 picture stays large, and checkArgs passing shows the
        // request still falls within what the OpenSDK accepts.
        Random noise = new Random(1);
        for (int x = 0; x < 400; x++) {
            for (int y = 0; y < 400; y++) {
                // ORing in 0xff000000 sets full alpha, so every pixel is opaque noise.
                picture.setPixel(x, y, 0xff000000 | noise.nextInt());
            }
        }
        info.setImgBitmap(picture);

        List<Object> sent = weChatFriend(info);
        assertTrue(((SendMessageToWX.Req) sent.get(0)).checkArgs());
        assertFalse(picture.isRecycled());
    }

    /** The share through the sheet's WeChat friend item; returns what went to WeChat. */
    private List<Object> weChatFriend(ShareInfo info) throws Exception {
        ThirdSdkStatus weChat = new ThirdSdkStatus();
        weChat.statusDetail = "wx_app_id";
        Config.thirdSdkMap.put("5", weChat);
        SdkManager.getInstance().share(activity, info, listener);
        List<Object> sent = catchWeChatRequests();
        ViewGroup items = ShadowDialog.getLatestDialog().findViewById(ResUtil.getId(activity, "mqaw_bottom_sheet_items"));
        items.findViewWithTag(0).performClick();
        return sent;
    }

    /** The WeChat app is not on this machine: catch the requests the share hands the OpenSDK. */
    private static List<Object> catchWeChatRequests() throws Exception {
        List<Object> sent = new ArrayList<>();
        // mWxapi is private, so reflection swaps it on the singleton for a proxy that records each
        // sendReq argument and answers true; every other call returns null.
        Field api = WeiXinShare.class.getDeclaredField("mWxapi");
        api.setAccessible(true);
        api.set(WeiXinShare.getInstance(), Proxy.newProxyInstance(IWXAPI.class.getClassLoader(),
                new Class[]{IWXAPI.class}, (proxy, method, args) -> {
                    if (method.getName().equals("sendReq")) {
                        sent.add(args[0]);
                        return true;
                    }
                    return null;
                }));
        return sent;
    }
}
