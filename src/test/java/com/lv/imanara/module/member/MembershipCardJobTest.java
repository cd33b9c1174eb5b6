/*
 * Opens the membership card and reads two WebView channels. The HTML given to loadDataWithBaseURL
 * must mark the member as unregistered and link to the attribute editor. After informJsReady, the
 * last loaded URL's JSON argument must carry the member's manage code. A loop then opens each
 * multipurpose command and checks the activity class and page heading, which carry the same
 * number.
 */
package com.lv.imanara.module.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.dortalor.R;
import com.dortalor.start.AppHost;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * the membership card page, which asks a member without attributes to register and is
 * handed the member's code once the page is ready; and the five multipurpose pages, each with
 * its own page.
 */
@RunWith(RobolectricTestRunner.class)
public class MembershipCardJobTest {

    @Test
    public void theCardShowsTheMemberCodeAndEachMultipurposePageOpens() throws Exception {
        AppHost host = new AppHost();
        host.startAsMember("4900000000108", "101010");
        Activity card = host.open("method=transMembershipCard");
        assertEquals(MembershipCardActivity.class, card.getClass());
        WebView web = card.findViewById(R.id.topWebView);
        // The static page comes through loadDataWithBaseURL, apart from the data that is later
        // pushed through the last loaded URL.
        String page = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("data-registered=\"false\""));
        assertTrue(page, page.contains("?method=transMemberAttributeEditor"));
        host.open("method=informJsReady");
        String data = shadowOf(web).getLastLoadedUrl();
        // The argument between the first '(' and the last ')' is parsed as JSON.
        JsonObject attribute = JsonParser.parseString(data.substring(data.indexOf('(') + 1, data.lastIndexOf(')')))
                .getAsJsonObject().getAsJsonObject("member_attribute");
        assertEquals("4900000000108", attribute.getAsJsonObject("member_attribute_data")
                .getAsJsonObject("attribute_manage_code").get("value").getAsString());

        // i runs from 1 to 5, and the command, class name and heading share one number. For
        // example, transMultipurpose3 must open Multipurpose3Activity showing ページ3.
        for (int i = 1; i <= 5; i++) {
            Activity page1 = host.open("method=transMultipurpose" + i);
            assertEquals("com.lv.imanara.module.basic.Multipurpose" + i + "Activity", page1.getClass().getName());
            String html = shadowOf((WebView) page1.findViewById(R.id.topWebView)).getLastLoadDataWithBaseURL().data;
            assertTrue(html, html.contains("<h1>ページ" + i + "</h1>"));
        }
    }
}
