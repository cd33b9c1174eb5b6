package com.lv.imanara.module.basic;

import static com.lv.imanara.module.basic.PageActionsJobTest.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import androidx.appcompat.app.AlertDialog;

import com.dortalor.start.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 43: a page link launches another app: an installed one by its URL scheme after the
 * confirmation the link asks for (nothing before OK); one that is not installed goes to its store
 * page.
 */
@RunWith(RobolectricTestRunner.class)
public class OtherAppJobTest {

    @Test
    public void anInstalledAppRunsAfterConfirmingAndAMissingOneGoesToTheStore() throws Exception {
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.other";
        other.applicationInfo = new ApplicationInfo();
        other.applicationInfo.packageName = other.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(other);
        AppHost host = new AppHost();
        host.startAsMember("1234567890123456", "1234");

        Intent none = send(host, "method=runOtherApp&ANDROID_PACKAGE_NAME=com.example.other&ANDROID_URL_SCHEME=other%3A%2F%2Fopen"
                + "&RUN_CONFIRMATION_MESSAGE=%E8%B5%B7%E5%8B%95%E3%81%97%E3%81%BE%E3%81%99%E3%81%8B");
        assertNull(none);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent run = shadowOf(host.current()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, run.getAction());
        assertEquals("other://open", run.getDataString());

        Intent store = send(host, "method=runOtherApp&ANDROID_PACKAGE_NAME=com.example.missing&ANDROID_APPLICATION_ID=com.example.missing");
        assertEquals("market://details?id=com.example.missing", store.getDataString());
    }
}
