/*
 * Starts the app as a member, runs the sendSaintMarcMembersInfoMail page command through
 * AppHost.open, and inspects the last entry AppHost recorded as shown. An intent that leaves the
 * app is recorded wrapped as "(outside the app: <uri>)", and the test turns it back into an
 * Intent.
 */
package com.talvilio.saintmarccafe.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dortalor.R;
import com.dortalor.start.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * the page command sendSaintMarcMembersInfoMail opens the mail composer with the member's
 * card number and PIN.
 */
@RunWith(RobolectricTestRunner.class)
public class STMarcCafeLeafletMailJobTest {

    @Test
    public void pageLinkOpensTheMailWithCardNumberAndPin() throws Exception {
        AppHost host = new AppHost();
        host.startAsMember("4900000000146", "141414");
        host.open("method=sendSaintMarcMembersInfoMail");

        List<String> shown = host.shown();
        String last = shown.get(shown.size() - 1);
        assertTrue(last, last.startsWith("(outside the app: "));
        // Removes the prefix and the closing parenthesis, then parses the intent URI with flags 0,
        // so the action, data and extras can be asserted.
        Intent mail = Intent.parseUri(last.substring("(outside the app: ".length(), last.length() - 1), 0);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
        assertEquals(host.current().getString(R.string.stmarccafe_mail_title), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // The body shows the card number grouped 1-6-6, as "4 900000 000146", with the PIN on the
        // next line.
        assertEquals("カード番号: 4 900000 000146\nPIN: 141414", mail.getStringExtra(Intent.EXTRA_TEXT));
    }
}
