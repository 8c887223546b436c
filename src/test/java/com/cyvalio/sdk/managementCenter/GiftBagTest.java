/*
 * Drives the user centre's gift, rebate, red-bag balance, coupon, exchange-code, notice and
 * third-party binding pages and checks each action against the backend's GiftApi state, kept per
 * userId in wallet(). Most tests run init first so the backend's switches turn those pages on, log
 * a player in, open the centre and switch pages by tab title through tab(). Lists load in the
 * background, so loadedList and the other waits poll until an adapter is set or replaced before
 * rows are built with getView. Building rows straight from the adapter also lets a test pass one
 * row's view in for another position, imitating a recycled or stale row.
 */
package com.cyvalio.sdk.managementCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvalio.backend.GiftApi;
import com.cyvalio.backend.LoginApi;
import com.cyvalio.sdk.SdkApplication;
import com.cyvalio.sdk.SdkManager;
import com.cyvalio.sdk.TestGame;
import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.common.views.MessageDialog;
import com.cyvalio.sdk.core.service.GiftBagItem;
import com.cyvalio.sdk.entity.RoleInfo;
import com.cyvalio.sdk.login.views.NoticeDialog;
import com.cyvalio.sdk.managementCenter.views.ExchangeCodeDialog;
import com.cyvalio.sdk.managementCenter.views.ExchangeDialog;
import com.cyvalio.sdk.v2.widget.dialog.materialdialog.MaterialDialog;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Base64;
import java.util.List;

/** The centre's gift, rebate, wallet, notice and third-party binding pages against the stand-in's state. */
@RunWith(RobolectricTestRunner.class)
public class GiftBagTest {

    @Rule
    public final TestGame game = new TestGame();

    /** The game's init (the backend's switches turn the centre's pages on), then a player logged in. */
    private LoginApi.Account player() throws Exception {
        // Asserting init's answer stops the test here when init fails, before the centre is opened
        // with pages missing.
        assertEquals("init", game.init());
        return game.loggedIn();
    }

    private GiftApi gifts() {
        // Each wallet(userId) holds that account's balance, gift codes, claimed rebates, coupons
        // and bindings, which the tests read after each action.
        return game.backend.api(GiftApi.class);
    }

    /** Clicks the centre's tab of that title. */
    private static void tab(Activity centre, String title) {
        // Every child of the indicator whose text equals title is clicked; a title that matches no
        // tab clicks nothing, and the test then fails at its next wait rather than here.
        ViewGroup tabs = centre.findViewById(ResUtil.getId(centre, "mqaw_title_indicator"));
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (title.equals(((TextView) tabs.getChildAt(i)).getText().toString())) {
                tabs.getChildAt(i).performClick();
            }
        }
    }

    private static ListView loadedList(Activity centre, String name) throws InterruptedException {
        // The ListView is looked up before waiting, so the same view is returned once the
        // background load sets its first adapter.
        ListView list = centre.findViewById(ResUtil.getId(centre, name));
        TestGame.waitFor(() -> list.getAdapter() != null);
        return list;
    }

    @Test
    public void giftReceivedOnceThenRefused() throws Exception {
        LoginApi.Account account = player();
        Activity centre = game.openCentre();
        tab(centre, "活动礼包");
        ListView list = loadedList(centre, "mqaw_gift_bag_list_view");
        // a row bound before the claim, still offering it (as a second tap before the list reloads)
        View stale = list.getAdapter().getView(0, null, list);
        // The claim button comes from a second row built for the same gift, so tapping it leaves
        // the stale row's label untouched.
        TextView claim = list.getAdapter().getView(0, null, list)
                .findViewById(ResUtil.getId(centre, "mqaw_item_gift_bag_btn"));
        // "领取" is the label of a gift that can still be claimed.
        assertEquals("领取", claim.getText().toString());
        assertEquals("领取成功！", game.toastAfter(claim::performClick));
        // The backend stores the issued code CODE-g1-1 under gift g1 in the player's wallet.
        assertEquals("CODE-g1-1", gifts().wallet(account.userId).giftCodes.get("g1"));
        // The stale row still offers the claim, so the refusal has to come from the backend, and
        // it must arrive as this toast.
        assertEquals("礼包已领取", game.toastAfter(
                stale.findViewById(ResUtil.getId(centre, "mqaw_item_gift_bag_btn"))::performClick));
    }

    @Test
    public void aRecycledRowShowsAndActsOnItsOwnGiftOnly() throws Exception {
        LoginApi.Account account = player();
        // g1 with a picture; g2 not to be had yet, and without a description
        game.backend.file("/g1.png", Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAQAAAC1HAwCAAAAC0lEQVR42mNkYAAAAAYAAjCB0C8AAAAASUVORK5CYII="));
        // imageUrl points at the file the backend now serves, so g1's row has a picture to load.
        gifts().gifts.get(0).put("imageUrl", game.backend.url() + "/g1.png");
        gifts().gifts.get(1).put("status", "0").put("description", "");
        Activity centre = game.openCentre();
        tab(centre, "活动礼包");
        ListView list = loadedList(centre, "mqaw_gift_bag_list_view");
        // g1's row scrolled away and bound again to g2
        View row = list.getAdapter().getView(1, list.getAdapter().getView(0, null, list), list);
        // With g2's description empty, no MessageDialog may open; one showing would mean the
        // recycled row still acts on g1.
        row.findViewById(ResUtil.getId(centre, "mqaw_item_gift_bag_name")).performClick();
        assertNull(TestGame.shown(MessageDialog.class));
        // g2 cannot be had yet, so this tap must claim nothing, which the empty giftCodes check
        // below confirms.
        row.findViewById(ResUtil.getId(centre, "mqaw_item_gift_bag_btn")).performClick();
        // a row of g1 bound after it, whose picture loads after the one asked for first
        View g1 = list.getAdapter().getView(0, null, list);
        // Waiting for g1's own row to get its picture first means a late load for g1 would already
        // have reached the recycled row, which must stay without one.
        TestGame.waitFor(() -> image(g1).getDrawable() != null);
        assertNull(image(row).getDrawable());
        assertTrue(gifts().wallet(account.userId).giftCodes.isEmpty());
    }

    private static ImageView image(View row) {
        return row.findViewById(ResUtil.getId(row.getContext(), "mqaw_item_gift_bag_img"));
    }

    @Test
    public void exchangesWithTheBackendDownSaySo() throws Exception {
        // The 10.0 balance is loaded before the backend stops, so the failures that follow come
        // from the network, not from an empty page.
        playerInServer();
        Activity centre = game.openCentre();
        tab(centre, "礼包");
        TextView balance = centre.findViewById(ResUtil.getId(centre, "mqaw_red_bag_value"));
        TestGame.waitFor(() -> "10.0 元".equals(balance.getText().toString()));
        game.backend.stop();

        game.click(centre, "mqaw_exchange_red_bag");
        ExchangeDialog exchange = TestGame.shown(ExchangeDialog.class);
        // The "five" option asks for an exchange of five from the balance.
        game.click(exchange, "mqaw_dialog_exchange_five");
        game.click(exchange, "mqaw_dialog_exchange_ensure");
        TestGame.waitFor(() -> TestGame.shown(MessageDialog.class) != null);
        TextView message = game.view(TestGame.shown(MessageDialog.class), "mqaw_message_text");
        assertEquals("网络异常，请稍后重试", message.getText().toString());

        // The exchange code entry lives under 我的's wallet layout, not on the 礼包 tab.
        tab(centre, "我的");
        game.click(centre, "mqaw_mc_mbag_layout");
        game.click(centre, "mqaw_exchange_code");
        ExchangeCodeDialog code = TestGame.shown(ExchangeCodeDialog.class);
        game.type(code, "mqaw_mc_exchange_code_input", "VIP888");
        Thread.sleep(1100); // the button takes no click in the dialog's first second (wall clock)
        assertEquals("网络异常，请稍后重试", game.toastAfter(() -> game.click(code, "mqaw_m_exchange_code_btn")));
    }

    /** A player whose account has an Alipay account on the backend, logged in, in a game server. */
    private LoginApi.Account playerInServer() throws Exception {
        assertEquals("init", game.init());
        LoginApi.Account account = game.accounts.addAccount("player1", "secret1");
        account.alipay = "player1@alipay";
        game.logIn(account);
        RoleInfo role = new RoleInfo();
        role.setServerID("1");
        role.setServerName("一区");
        // The role is reported through the game-facing setGameRoleInfo with the "enterServer"
        // type, the way a game does after picking a server, before the centre opens.
        SdkManager.getInstance().setGameRoleInfo(game.activity, role, "enterServer");
        return account;
    }

    @Test
    public void exchangeLowersBalance() throws Exception {
        LoginApi.Account account = playerInServer();
        Activity centre = game.openCentre();
        tab(centre, "礼包");
        TextView balance = centre.findViewById(ResUtil.getId(centre, "mqaw_red_bag_value"));
        TestGame.waitFor(() -> "10.0 元".equals(balance.getText().toString()));

        game.click(centre, "mqaw_exchange_red_bag");
        ExchangeDialog dialog = TestGame.shown(ExchangeDialog.class);
        game.click(dialog, "mqaw_dialog_exchange_five");
        game.click(dialog, "mqaw_dialog_exchange_ensure");
        // Exchanging five from 10.0 leaves 5.0, shown as "5.0 元" and stored as 5.0 in the wallet.
        TestGame.waitFor(() -> "5.0 元".equals(balance.getText().toString()));
        assertEquals("5.0 元", balance.getText().toString());
        assertEquals(5.0, gifts().wallet(account.userId).balance, 0.001);
    }

    @Test
    public void rebateRedeemedOnce() throws Exception {
        LoginApi.Account account = playerInServer();
        Activity centre = game.openCentre();
        tab(centre, "礼包");
        game.click(centre, "mqaw_rebate_tip");
        ListView list = loadedList(centre, "mqaw_rebate_list_view");
        // The first adapter is kept so the test can tell when the list reloads after the claim.
        ListAdapter shown = list.getAdapter();
        View claim = shown.getView(0, null, list).findViewById(ResUtil.getId(centre, "mqaw_item_rebate_btn"));
        assertEquals("领取成功！", game.toastAfter(claim::performClick));
        assertTrue(gifts().wallet(account.userId).rebatesClaimed.contains("lv1"));
        // Claiming lv1 raises the balance from 10.0 to 11.0, so that rebate is worth 1.0.
        assertEquals(11.0, gifts().wallet(account.userId).balance, 0.001);
        // the list reloads from the backend: that row can no longer be claimed
        TestGame.waitFor(() -> list.getAdapter() != shown);
        // After the reload, the first item's count of 0 is what stops the row from being claimed
        // again.
        assertEquals(0, ((GiftBagItem) list.getAdapter().getItem(0)).getItemCount());
    }

    @Test
    public void couponTabsShowTheAccountsCoupons() throws Exception {
        LoginApi.Account account = player();
        List<JSONObject> coupons = gifts().wallet(account.userId).coupons;
        // The coupon with status "0" must appear on the unused tab and the one with "1" on the
        // used tab.
        coupons.add(new JSONObject().put("title", "5元代金券").put("amount", 5).put("status", "0"));
        coupons.add(new JSONObject().put("title", "8元代金券").put("amount", 8).put("status", "1"));
        Activity centre = game.openCentre();
        game.click(centre, "mqaw_mc_mbag_layout");
        ListView list = loadedList(centre, "mqaw_coupon_list_view");
        // couponTitles joins the titles, so equality with one title means the list holds just that
        // coupon.
        assertEquals("5元代金券", couponTitles(list));
        // The unused tab's adapter is kept so the wait below ends only when the used tab's list
        // replaces it.
        ListAdapter unused = list.getAdapter();
        game.click(centre, "mqaw_coupon_used");
        TestGame.waitFor(() -> list.getAdapter() != unused);
        assertEquals("8元代金券", couponTitles(list));
    }

    private static String couponTitles(ListView list) {
        // Titles are joined with no separator, so two rows, for example "5元代金券" and "8元代金券", come
        // back as "5元代金券8元代金券".
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView name = list.getAdapter().getView(i, null, list)
                    .findViewById(ResUtil.getId(list.getContext(), "mqaw_item_coupon_name"));
            titles.append(name.getText());
        }
        return titles.toString();
    }

    @Test
    public void exchangeCodeRedeemedOnce() throws Exception {
        LoginApi.Account account = player();
        Activity centre = game.openCentre();
        game.click(centre, "mqaw_mc_mbag_layout");
        // The same code is entered twice: round 0 must succeed and round 1 must be refused as
        // already used.
        for (int round = 0; round < 2; round++) {
            game.click(centre, "mqaw_exchange_code");
            ExchangeCodeDialog dialog = TestGame.shown(ExchangeCodeDialog.class);
            game.type(dialog, "mqaw_mc_exchange_code_input", "VIP888");
            Thread.sleep(1100); // the button takes no click in the dialog's first second (wall clock)
            game.click(dialog, "mqaw_m_exchange_code_btn");
            TestGame.waitFor(() -> TestGame.shown(MaterialDialog.class) != null);
            MaterialDialog reply = TestGame.shown(MaterialDialog.class);
            assertEquals(round == 0 ? "兑换成功，已放入钱包" : "兑换码无效或已使用", reply.getContentView().getText().toString());
            game.click(reply, "mqaw_md_positive");
            // Closing the code dialog lets the next round open a fresh one from the wallet page.
            dialog.dismiss();
        }
        // One coupon lands in the wallet, and the backend drops VIP888 from its codes once used.
        assertEquals(1, gifts().wallet(account.userId).coupons.size());
        assertFalse(gifts().exchangeCodes.containsKey("VIP888"));
    }

    @Test
    public void noticeOpens() throws Exception {
        player();
        Activity centre = game.openCentre();
        tab(centre, "消息公告");
        ListView list = loadedList(centre, "mqaw_notice_list_view");
        // The backend lists two notices, and tapping the first loads its page from the backend's
        // /notice/1.html in NoticeDialog's WebView.
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(ResUtil.getId(centre, "mqaw_item_notice_layout")).performClick();
        assertEquals(game.backend.url() + "/notice/1.html",
                shadowOf(TestGame.shown(NoticeDialog.class).webView).getLastLoadedUrl());
    }

    @Test
    public void thirdPartyBindingListedAndUnbound() throws Exception {
        LoginApi.Account account = player();
        // Setting HONG_KONG after login and re-running init brings the Google row onto the binding
        // page.
        TestGame.meta().putString("com.cyvalio.region", "HONG_KONG");
        SdkApplication.init(RuntimeEnvironment.getApplication());
        // Key 5 is Google's login type, the same one the Google login links accounts under as
        // "5:…".
        gifts().wallet(account.userId).bindings.put(5, "g.player@gmail.com");
        Activity centre = game.openCentre();
        game.click(centre, "mqaw_mc_third_bind_layout");
        View google = centre.findViewById(ResUtil.getId(centre, "mqaw_mc_bind_google_layout"));
        // The row shows the bound address only after the bindings load, hence the wait.
        TestGame.waitFor(() -> isBound(google));
        assertTrue(isBound(google));
        google.performClick();
        // Tapping a bound row asks for confirmation; confirming removes the binding on the
        // backend.
        game.click(TestGame.shown(MaterialDialog.class), "mqaw_md_positive");
        TestGame.waitFor(() -> gifts().wallet(account.userId).bindings.isEmpty());
        assertTrue(gifts().wallet(account.userId).bindings.isEmpty());
    }

    private static boolean isBound(View row) {
        ViewGroup group = (ViewGroup) row;
        // The bound account's address sits in the row's third child (index 2).
        return ((TextView) group.getChildAt(2)).getText().toString().contains("g.player@gmail.com");
    }
}
