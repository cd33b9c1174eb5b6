package com.lv.imanara.module.basic;

import static com.lv.imanara.module.basic.PageActionsJobTest.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;

import com.dortalor.R;
import com.dortalor.start.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * a page link launches another app: the top page's link to one that is not installed goes
 * to its store page, and starts it once it is installed; an installed one runs by its URL scheme
 * after the confirmation the link asks for (nothing before OK).
 */
@RunWith(RobolectricTestRunner.class)
public class OtherAppJobTest {

    @Test
    public void anInstalledAppRunsAfterConfirmingAndAMissingOneGoesToTheStore() throws Exception {
        AppHost host = new AppHost();
        Activity top = host.startAsMember("4900000000108", "101010");
        // the top page's link, while the other app is not installed, leads to its store page
        String page = shadowOf((WebView) top.findViewById(R.id.topWebView)).getLastLoadDataWithBaseURL().data;
        Matcher link = Pattern.compile("href=\"\\?(method=startOtherAppli[^\"]*)\"").matcher(page);
        assertTrue(page, link.find());
        assertEquals("market://details?id=com.example.other", send(host, link.group(1).replace("&amp;", "&")).getDataString());

        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.other";
        other.applicationInfo = new ApplicationInfo();
        other.applicationInfo.packageName = other.packageName;
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.installPackage(other);
        ComponentName main = new ComponentName(other.packageName, "MainActivity");
        packages.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(main, launcher);

        // the same link now starts the installed app, once
        assertEquals(main, send(host, link.group(1).replace("&amp;", "&")).getComponent());
        assertNull(shadowOf(host.current()).getNextStartedActivity());

        Intent none = send(host, "method=runOtherApp&ANDROID_PACKAGE_NAME=com.example.other&ANDROID_URL_SCHEME=other%3A%2F%2Fopen"
                + "&RUN_CONFIRMATION_MESSAGE=%E8%B5%B7%E5%8B%95%E3%81%97%E3%81%BE%E3%81%99%E3%81%8B");
        assertNull(none);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent run = shadowOf(host.current()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, run.getAction());
        assertEquals("other://open", run.getDataString());
    }
}
