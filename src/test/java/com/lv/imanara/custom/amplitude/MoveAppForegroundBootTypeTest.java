/*
 * Checks, for each boot type, what MoveAppForegroundBootType's static helpers derive from the link
 * that brought the app forward: the next page, its content id, the custom URL scheme, and whether
 * the boot came from a notification. Robolectric runs it so that android.net.Uri.parse works off
 * device.
 */
package com.lv.imanara.custom.amplitude;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MoveAppForegroundBootTypeTest {

    @Test
    public void urlSchemeBootGivesPageAndContentIdFromTheLink() {
        MoveAppForegroundBootType type = MoveAppForegroundBootType.URL_SCHEME;
        String link = "dortalor://benefits/detail_123";
        String next = MoveAppForegroundBootType.nextPageURL(type, link);
        assertEquals("benefits/detail_123", next);
        // contentID works on the page that nextPageURL returned, not on the raw link; here it
        // gives the part after the underscore, "123".
        assertEquals("123", MoveAppForegroundBootType.contentID(type, next));
        // For a URL_SCHEME boot, customURLScheme gives back the whole link as a string.
        assertEquals(link, MoveAppForegroundBootType.customURLScheme(type, Uri.parse(link)));
        assertFalse(MoveAppForegroundBootType.bootFromNotification(type));
        // a link without "://" gives no page, and so no content id
        assertNull(MoveAppForegroundBootType.nextPageURL(type, "benefits/detail_123"));
        // A null page gives null rather than an exception, so the failed nextPageURL above carries
        // through as no content id.
        assertNull(MoveAppForegroundBootType.contentID(type, null));
    }

    @Test
    public void pushBootKeepsTheCommandAndTakesTheIdAfterTheLastColon() {
        MoveAppForegroundBootType type = MoveAppForegroundBootType.PUSH_NOTIFICATION;
        assertTrue(MoveAppForegroundBootType.bootFromNotification(type));
        // A push boot passes its command through unchanged as the next page.
        assertEquals("benefit:news_42", MoveAppForegroundBootType.nextPageURL(type, "benefit:news_42"));
        // Here too the id is the part after the underscore: "news_42" gives "42".
        assertEquals("42", MoveAppForegroundBootType.contentID(type, "benefit:news_42"));
        // Only a URL_SCHEME boot reports a custom scheme; a push boot gets null even for a valid
        // Uri.
        assertNull(MoveAppForegroundBootType.customURLScheme(type, Uri.parse("x://y")));
    }

    @Test
    public void normalBootCarriesNothing() {
        MoveAppForegroundBootType type = MoveAppForegroundBootType.NORMAL;
        // A NORMAL boot gets null from each of the three helpers, whatever link or Uri it is
        // given.
        assertNull(MoveAppForegroundBootType.nextPageURL(type, "x://y/z_1"));
        assertNull(MoveAppForegroundBootType.contentID(type, "y/z_1"));
        assertNull(MoveAppForegroundBootType.customURLScheme(type, Uri.parse("x://y")));
    }
}
