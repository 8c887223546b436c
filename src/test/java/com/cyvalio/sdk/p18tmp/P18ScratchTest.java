package com.cyvalio.sdk.p18tmp;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.dialog.NoticeBuilder;
import com.cyvalio.sdk.v2.skin.manager.base.BaseActivity;
import com.cyvalio.sdk.v2.skin.manager.base.BaseFragmentActivity;
import com.cyvalio.sdk.v2.usercenter.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class P18ScratchTest {
    @Test
    public void all() {
        Activity a = Robolectric.buildActivity(BaseActivity.class).setup().get();
        NoticeBuilder.newInstance().setTitle("标题").setContent("内容").show(a);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(NoticeBuilder.noticeDialog.isShowing());
        assertEquals("内容", ((TextView) NoticeBuilder.noticeDialog.findViewById(ResUtil.getId(a, "mqaw_permissions_tv_content"))).getText().toString());
        new com.cyvalio.sdk.managementCenter.views.NoticeDialog(a, "about:blank").show();
        new com.cyvalio.sdk.core.dialog.LoginDialog(a).show();
        shadowOf(Looper.getMainLooper()).idle();
        Intent i = new Intent().putExtra("message", "受限").putExtra("from", "slider_limit");
        BaseFragmentActivity h = Robolectric.buildActivity(BaseFragmentActivity.class, i).setup().get();
        h.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new BindPhoneFailedFragment()).commitNow();
        h.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new BindUsernameFragment()).commitNow();
        h.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new LimitFragment()).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(android.graphics.Color.parseColor("#FF2F80ED") != 0, com.cyvalio.sdk.v2.utils.ThemeUtils.getAccentColor(h) != 0);
    }
}
