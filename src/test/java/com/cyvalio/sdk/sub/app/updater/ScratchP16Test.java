package com.cyvalio.sdk.sub.app.updater;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.common.enums.Region;
import com.cyvalio.sdk.core.config.Config;
import com.cyvalio.sdk.core.info.ThirdSdkStatus;
import com.cyvalio.sdk.core.request.LoginExtra;
import com.cyvalio.sdk.entity.ShareInfo;
import com.cyvalio.sdk.sub.share.ShareHelper;
import com.cyvalio.sdk.sub.weixin.impl.WeiXinShare;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScratchP16Test {
    @Test
    public void share() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Config.region = Region.INLAND;
        ShareInfo info = new ShareInfo(); info.setType("2"); info.setUrl("https://x/y"); info.setTitle("t"); info.setContent("c");
        ShareHelper.getInstance().share(activity, info, null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        ThirdSdkStatus wx = new ThirdSdkStatus(); wx.statusDetail = "wxid"; Config.thirdSdkMap.put("5", wx);
        ShareHelper.getInstance().share(activity, info, null);
        List<Object> sent = new ArrayList<>();
        Field api = WeiXinShare.class.getDeclaredField("mWxapi"); api.setAccessible(true);
        assertNotNull(api.get(WeiXinShare.getInstance()));
        api.set(WeiXinShare.getInstance(), Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class[]{IWXAPI.class}, (p, m, a) -> { if (m.getName().equals("sendReq")) { sent.add(a[0]); return true; } return null; }));
        Dialog sheet = ShadowDialog.getLatestDialog();
        ViewGroup items = sheet.findViewById(ResUtil.getId(activity, "mqaw_bottom_sheet_items"));
        items.findViewWithTag(0).performClick();
        SendMessageToWX.Req req = (SendMessageToWX.Req) sent.get(0);
        assertEquals("https://x/y", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        Config.thirdSdkMap.clear();
    }

    @Test
    public void update() throws Exception {
        byte[] data = new byte[50000];
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/files/update.apk", ex -> { ex.sendResponseHeaders(200, data.length); try (OutputStream os = ex.getResponseBody()) { os.write(data); } });
        server.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoginExtra extra = new LoginExtra();
        extra.downloadUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/files/update.apk";
        extra.updateContent = "<b>x</b>"; extra.market = "";
        AppManager.getInstance().update(activity, extra);
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(ResUtil.getId(activity, "mqaw_md_positive")).performClick();
        Dialog dl = ShadowDialog.getLatestDialog();
        TextView content = dl.findViewById(ResUtil.getId(activity, "mqaw_md_content"));
        for (int i = 0; i < 300 && !"下载完成".equals(content.getText().toString()); i++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20); }
        assertEquals("下载完成", content.getText().toString());
        ProgressBar pb = dl.findViewById(ResUtil.getId(activity, "mqaw_md_progress"));
        assertEquals(data.length, pb.getMax()); assertEquals(data.length, pb.getProgress());
        assertEquals(data.length, new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "update.apk").length());
        server.stop(0);
    }
}
