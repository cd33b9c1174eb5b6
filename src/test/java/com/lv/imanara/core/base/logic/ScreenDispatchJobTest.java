/*
 * Starts the app as a member from different launch intents and from in-app messages, then checks
 * which screen ends up in front. startMemberWith sets the preference flags and card info that let
 * a start skip the first-run screens, then has AppHost start the intent and settle. Every test
 * except the last goes through it. Web pages are driven by calling their WebViewClient directly
 * with an informJsReady link, after which each test checks what the WebView was told to load next.
 */
package com.lv.imanara.core.base.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.dortalor.R;
import com.dortalor.start.AppHost;
import com.lv.imanara.core.base.manager.PreferencesManager;
import com.lv.imanara.module.basic.TopActivity;
import com.lv.imanara.module.codereader.CodeScanActivity;
import com.lv.imanara.module.basic.WebServiceActivity;
import com.lv.imanara.module.coupon.shop.ShopDetailHtmlActivity;
import com.lv.imanara.module.coupon.shop.ShopListActivity;
import com.lv.imanara.module.point.PointCardActivity;
import com.seldedex.ma2.messaging.NautilusMessaging;
import com.talvilio.saintmarccafe.util.STMarcCafeManager;
import com.talvilio.saintmarccafe.util.SecureData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;

/**
 * a command string ("command[:arg]") from a dortalor:// link, a push payload or an in-app
 * message is run by the first tab (Logic.gcmCommandTranslate) and reaches the screen it names.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenDispatchJobTest {

    /** A member's start (past the first-run screens) by the given intent. */
    private static Activity startMemberWith(AppHost host, Intent intent) throws InterruptedException {
        // init comes first so that the flag setters below have a preferences store to write to.
        PreferencesManager.init(RuntimeEnvironment.getApplication());
        // With these four flags set, the start goes past the introduction, the terms and member
        // registration to the member's screens.
        PreferencesManager.setIsIntroductionAlreadyDisplayed(true);
        PreferencesManager.setAgreeToTerms(true);
        PreferencesManager.setAgreeToNewTerms(true);
        PreferencesManager.setIsRegisterMemberAlreadyDisplayed(true);
        SecureData.init(RuntimeEnvironment.getApplication());
        // The stored card info is what makes this start a member's start.
        STMarcCafeManager.getInstance().setCardInfo("4900000000108", "101010");
        host.start(intent);
        host.settle(1000, 60000);
        // This is whatever activity is current after settling, which is the screen the intent's
        // command led to, not necessarily TopActivity.
        return host.current();
    }

    @Test
    public void urlSchemeLinkOpensTheShopItNames() throws Exception {
        AppHost host = new AppHost();
        Activity shown = startMemberWith(host, AppHost.launchIntent("dortalor://shop_detail/1002"));
        assertEquals(ShopDetailHtmlActivity.class, shown.getClass());
        // the page, once loaded, asks for its data; the shop came from the server's shop_detail
        WebView web = shown.findViewById(R.id.topWebView);
        // Robolectric's WebView runs no page script, so the page's informJsReady link is fed to
        // its client with the base URL of the last loadDataWithBaseURL.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, shadowOf(web).getLastLoadDataWithBaseURL().baseUrl + "?method=informJsReady");
        host.settle(1000, 10000);
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().contains("ドルタロール 新宿店"));

        // back on the first tab, which handed the link off: it fetches the points and reads codes
        shown.finish();
        host.settle(1000, 30000);
        Activity top = host.current();
        // TopActivity is still underneath, because the link was handed off from it.
        assertEquals(TopActivity.class, top.getClass());
        web = top.findViewById(R.id.topWebView);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, shadowOf(web).getLastLoadDataWithBaseURL().baseUrl + "?method=informJsReady");
        host.settle(1000, 30000);
        // The first tab answers informJsReady by loading a javascript: URL that passes the
        // current_point JSON to updateAsync.setData.
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().startsWith("javascript:updateAsync.setData({\"current_point\":"));
        // Camera permission is granted before host.open brings up the reader screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // onDetected is reached by reflection and called with a code as if it had been scanned,
        // because no camera frames exist here.
        Method detected = CodeScanActivity.class.getDeclaredMethod("onDetected", String.class);
        detected.setAccessible(true);
        // invoke only succeeds if host.open returned the CodeScanActivity instance that the
        // transBarcodeReader method opened.
        detected.invoke(host.open("method=transBarcodeReader"), "DTR-CODE-0001");
        host.settle(1000, 30000);
        // The dialog's message shows the detected code unchanged.
        assertEquals("DTR-CODE-0001", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void urlSchemeWebLinkOpensThePageOfItsWholePath() throws Exception {
        AppHost host = new AppHost();
        Activity shown = startMemberWith(host, AppHost.launchIntent("dortalor://web/cm/1"));
        assertEquals(WebServiceActivity.class, shown.getClass());
        String url = shown.getIntent().getStringExtra("url");
        // The whole path after web/, slash included, ends up in the url parameter, and the
        // trailing & shows that more parameters follow it.
        assertTrue(url, url.startsWith("http://127.0.0.1:18480/redirect?url=cm/1&"));
    }

    @Test
    public void unknownOrEmptyCommandsStayOnTheFirstTab() throws Exception {
        AppHost host = new AppHost();
        // An unknown command does not fail the start; it ends on the first tab.
        assertEquals(TopActivity.class, startMemberWith(host, AppHost.launchIntent("dortalor://no_such_screen/1")).getClass());
        // shop_detail without a shop id does nothing
        NautilusMessaging.deliverInAppMessage(1, "shop_detail", null);
        host.settle(1000, 10000);
        assertEquals(TopActivity.class, host.current().getClass());
    }

    @Test
    public void pushPayloadOpensThePointCard() throws Exception {
        AppHost host = new AppHost();
        // The intent carries no URI, so the command comes only from the push bundle.
        Intent intent = AppHost.launchIntent(null);
        Bundle push = new Bundle();
        push.putString("message", "ポイントが貯まりました");
        push.putString("cmd_trans", "pointcard");
        // The payload is nested as a Bundle under this extra key, and cmd_trans names the target
        // screen.
        intent.putExtra("this_is_FCM_key", push);
        Activity shown = startMemberWith(host, intent);
        assertEquals(PointCardActivity.class, shown.getClass());
        assertTrue(host.describe(), host.describe().contains("120pt"));
    }

    @Test
    public void inAppMessageTransitionOpensTheShopList() throws Exception {
        AppHost host = new AppHost();
        // startAsMember is used here because the command arrives as an in-app message once the
        // first tab has settled, not through the launch intent.
        host.startAsMember("4900000000108", "101010");
        NautilusMessaging.deliverInAppMessage(1, "shop_list", null);
        host.settle(1000, 30000);
        assertEquals(ShopListActivity.class, host.current().getClass());
        assertTrue(host.describe(), host.describe().contains("ドルタロール 渋谷店"));
    }
}
