package com.dortalor.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.TextUtils;

import com.dortalor.R;
import com.lv.imanara.core.base.logic.MAApplication;
import com.lv.imanara.core.base.manager.PreferencesManager;
import com.talvilio.saintmarccafe.util.STMarcCafeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * A first start, as the start command makes it: the launcher screen, which takes the newer common
 * resources the server offers, the first-run screens, then the first tab with its tab bar, all
 * against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

    @Test
    public void firstStartReachesTheFirstTabThroughTheFirstRunScreens() throws Exception {
        AppHost host = new AppHost();
        host.start(AppHost.launchIntent(null));
        host.settle(1500, 60000);
        // Unbounded: it stops only when the current screen is no first-run gate.
        while (host.passGate() != null) {
            host.settle(1500, 60000);
        }
        // After the last gate, the first tab is expected.
        assertEquals("com.lv.imanara.module.basic.TopActivity", host.current().getClass().getName());
        assertTrue(host.shown().contains("com.talvilio.saintmarccafe.activities.STMarcCafeCardIssueActivity"));
        assertTrue(host.current().findViewById(R.id.ah_bottom_navigation).isShown());
        // the install id came from the stand-in, and the card it issued is kept
        assertFalse(TextUtils.isEmpty(PreferencesManager.getInstallId()));
        assertTrue(STMarcCafeManager.getInstance().hasCardInfo());
        // the seed's newer pages were downloaded and unpacked, and their version kept
        assertEquals("Z02", MAApplication.getZipFileVersion(RuntimeEnvironment.getApplication()));
        assertEquals("Z02", PreferencesManager.getZipFileVersion());
        // each screen was asked for once: a return to the opening screen did not run the end of
        // the start-up (card check and move on) again
        List<String> asked = new ArrayList<>();
        // getNextStartedActivity removes each start it returns, so this drains every start the app
        // made.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            asked.add(i.toUri(0));
        }
        // A repeated request makes the set smaller than the list; the message lists them all.
        assertEquals(asked.toString(), new HashSet<>(asked).size(), asked.size());
    }
}
