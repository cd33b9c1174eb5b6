/*
 * Sends the showContactCode command and reads the code from the dialog's message, which must be
 * exactly eight digits. It then presses the positive button and expects the same text as the first
 * item of the clipboard's primary clip.
 */
package com.lv.imanara.module.point;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dortalor.start.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * the page command showContactCode fetches the member's contact code from the server,
 * shows it in a dialog and copies it to the clipboard.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactCodeJobTest {

    @Test
    public void contactCodeIsShownAndCopied() throws Exception {
        AppHost host = new AppHost();
        host.startAsMember("4900000000108", "101010");
        host.open("method=showContactCode");

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String code = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        // Only the form is checked, because the digits come from the server.
        assertTrue(code, code.matches("\\d{8}"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the copy finish before the clipboard is read.
        host.settle(300, 5000);
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
