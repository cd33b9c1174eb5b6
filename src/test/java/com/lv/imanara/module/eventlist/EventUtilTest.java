/*
 * Pins down the text and date helpers behind each event row. They take a link and a Drive file id
 * out of a description, strip links from the text, parse RFC 3339 and all-day date strings, and
 * format period texts. Each assertion traces one input to its expected output, including null and
 * unparseable input.
 */
package com.lv.imanara.module.eventlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lv.imanara.core.googleapi.entity.Item;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Rules the event list rows rest on (EventListRecyclerViewAdapter): the link and the image id are
 * taken out of the description, and the period text is built from RFC 3339 / all-day dates in JST.
 * Pending: needs core's com.lv.imanara.core.googleapi.entity.Item and ModuleSettingListItem in the build.
 */
@RunWith(RobolectricTestRunner.class)
public class EventUtilTest {

    @Test
    public void descriptionGivesLinkImageIdAndPlainText() {
        Item item = new Item();
        item.description = "夏祭り https://drive.google.com/file/d/AbC-123_x/view 詳細 https://example.com/matsuri";
        // With a Drive file link and another link in one description, the link helper returns the
        // other one, and the image helper takes the id from the Drive path. Removing the links
        // keeps the spaces around them, hence the two spaces between the words.
        assertEquals("https://example.com/matsuri", EventUtil.extractLinkFromDescription(item.description));
        assertEquals("AbC-123_x", EventUtil.extractImageFileId(item));
        assertEquals("夏祭り  詳細", EventUtil.removeLinkFromDescription(item.description));
        // Null descriptions give empty strings rather than null.
        assertEquals("", EventUtil.extractLinkFromDescription(null));
        assertEquals("", EventUtil.removeLinkFromDescription(null));
        item.description = "リンク無し";
        // With no Drive link there is no image id, and the helper reports null.
        assertNull(EventUtil.extractImageFileId(item));
    }

    @Test
    public void datesAreReadInJstAndPeriodTextShortensTheSameDay() {
        DateTime start = EventUtil.toDateFromRFC3339String("2026-05-03T01:00:00Z");
        // 01:00 UTC read in JST (UTC+9) gives hour 10.
        assertEquals(10, start.getHourOfDay());
        assertEquals("2026/05/03(日) 10:00", EventUtil.toStringForPresentation(start, false, false));
        // The second flag picks the all-day form and the third the shortened form. A shortened
        // timed text keeps only the time, and a shortened all-day text is empty.
        assertEquals("12:30", EventUtil.toStringForPresentation(EventUtil.toDateFromRFC3339String("2026-05-03T12:30:00+09:00"), false, true));
        DateTime allDay = EventUtil.toDateFromyyyyMMddString("2026-05-04");
        assertEquals("2026/05/04(月)", EventUtil.toStringForPresentation(allDay, true, false));
        assertEquals("", EventUtil.toStringForPresentation(allDay, true, true));
        // The compact yyyyMMdd form is accepted too. One minute before the start of the 4th falls
        // on the 3rd, which the short form prints as 5/3 with its weekday.
        assertEquals("5/3(日)", EventUtil.toShortStringForPresentation(EventUtil.toDateFromyyyyMMddString("20260504").minusMinutes(1)));
        // Unparseable input yields null instead of throwing.
        assertNull(EventUtil.toDateFromRFC3339String("not a date"));
    }
}
