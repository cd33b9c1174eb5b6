/*
 * Reads two codes with the code reader opened from a page link, handing each straight to the
 * reader screen's onDetected as the camera would. A plain code comes back to the top screen and
 * shows in a dialog; a code that is a URL opens the in-app web screen. Camera permission is
 * granted to the application before either read.
 */
package com.lv.imanara.module.codereader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.widget.TextView;

import com.dortalor.start.AppHost;
import com.lv.imanara.module.basic.TopActivity;
import com.lv.imanara.module.basic.WebServiceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * the code reader opened from a page; the reader screen hands the code it read back as
 * its result (the camera's detector calls onDetected).
 */
@RunWith(RobolectricTestRunner.class)
public class CodeReaderJobTest {

    @Test
    public void readCodeIsShownAndAReadUrlIsOpened() throws Exception {
        AppHost host = new AppHost();
        host.startAsMember("4900000000108", "101010");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);

        read(host, "method=transBarcodeReader", "DTR-CODE-0001");
        assertEquals(TopActivity.class, host.current().getClass());
        // The code that was read is the message of the latest dialog on the top screen.
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("DTR-CODE-0001", message.getText().toString());
        // Dismissed so the second read starts from the top screen with no dialog open.
        ShadowDialog.getLatestDialog().dismiss();

        read(host, "method=transBarcodeReader", "http://127.0.0.1:18480/redirect?url=menu/M1111");
        // A code that is a URL opens in WebServiceActivity instead of showing in a dialog.
        assertEquals(WebServiceActivity.class, host.current().getClass());
    }

    /**
     * Opens the reader from the link, checks it is a CodeScanActivity, passes it the code and
     * waits for the result to be handled.
     */
    private static void read(AppHost host, String link, String code) throws InterruptedException {
        Activity reader = host.open(link);
        assertTrue(reader instanceof CodeScanActivity);
        ((CodeScanActivity) reader).onDetected(code);
        host.settle(1000, 30000);
    }
}
