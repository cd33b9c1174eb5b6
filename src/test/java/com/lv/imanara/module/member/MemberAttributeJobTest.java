/*
 * Runs the member attribute editor through its page commands. Opening it and then sending
 * informJsReady makes the app push data into the WebView as a javascript: URL; updates are sent as
 * query strings. An update with an empty gender must be refused by a dialog that leaves the editor
 * open, and a full one returns to the top screen. Reopening must hand back the saved name, birth
 * year and 1,3 menu choices, and a later birth-year change is refused. assertRefused is the shared
 * check for the dialog and the current screen.
 */
package com.lv.imanara.module.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dortalor.R;
import com.dortalor.start.AppHost;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lv.imanara.module.basic.TopActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.regex.Pattern;

/**
 * the member attribute editor from a page link, with the multi-select attributes the
 * server defines. A form without the required gender, or one that changes an attribute that may
 * not be changed, is refused; a good form, with choices of a multi-select attribute, is sent and
 * the editor closes; opened again, it hands the page the saved values and choices.
 */
@RunWith(RobolectricTestRunner.class)
public class MemberAttributeJobTest {

    /**
     * Appended to every update; it equals the card number the member signs in with.
     */
    private static final String CODE = "&attribute_manage_code=4900000000108";

    @Test
    public void attributesAreSavedAndRefusedWhereTheRulesSay() throws Exception {
        AppHost host = new AppHost();
        host.startAsMember("4900000000108", "101010");
        Activity editor = host.open("method=transMemberAttributeEditor");
        assertEquals(MemberAttributeEditorActivity.class, editor.getClass());
        // informJsReady triggers the push, so the last loaded URL now carries the server's
        // attribute definitions. They are checked here by the multi-select menu's choice labels.
        host.open("method=informJsReady");
        String data = shadowOf((WebView) editor.findViewById(R.id.topWebView)).getLastLoadedUrl();
        assertTrue(data, data.contains("好きなメニュー") && data.contains("メープルロール") && data.contains("クロワッサン"));

        // attribute_gender has no value, which is the refused case; the name is the
        // percent-encoded 山田 that is later read back.
        host.open("method=updateMemberAttribute&attribute_name=%E5%B1%B1%E7%94%B0&attribute_gender=" + CODE);
        assertRefused(host, editor);

        // %2C is an encoded comma, so the multi-select value travels as 1,3. Success shows as the
        // app moving to TopActivity.
        host.open("method=updateMemberAttribute&attribute_name=%E5%B1%B1%E7%94%B0&attribute_gender=2&attribute_birth_year=1990"
                + "&attribute_favorite_menu=1%2C3" + CODE);
        assertEquals(TopActivity.class, host.current().getClass());

        editor = host.open("method=transMemberAttributeEditor");
        host.open("method=informJsReady");
        data = shadowOf((WebView) editor.findViewById(R.id.topWebView)).getLastLoadedUrl();
        assertTrue(data, data.startsWith("javascript:updateAsync.setData("));
        // The JSON argument is cut out between the first '(' and the last ')' of the javascript:
        // call.
        JsonObject saved = JsonParser.parseString(data.substring(data.indexOf('(') + 1, data.lastIndexOf(')')))
                .getAsJsonObject().getAsJsonObject("member_attribute").getAsJsonObject("member_attribute_data");
        assertEquals("山田", saved.getAsJsonObject("attribute_name").get("value").getAsString());
        assertEquals("1990", saved.getAsJsonObject("attribute_birth_year").get("value").getAsString());
        // The regex accepts any quoting or separators around the value, as long as 1,3 follows a
        // value key.
        assertTrue(data, Pattern.compile("value\\W+1,3\\W").matcher(data).find());

        // Same form as the accepted one except the birth year changes from 1990 to 1991, and it
        // must be refused.
        host.open("method=updateMemberAttribute&attribute_name=%E5%B1%B1%E7%94%B0&attribute_gender=2&attribute_birth_year=1991" + CODE);
        assertRefused(host, editor);
    }

    /**
     * Expects the latest dialog to show the failure text, dismisses it, and checks that the editor
     * is still the current screen.
     */
    private static void assertRefused(AppHost host, Activity editor) {
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("登録に失敗しました", ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        alert.dismiss();
        assertEquals(editor, host.current());
    }
}
