package com.lv.imanara.module.stamp;

import static com.lv.imanara.module.stamp.StampCardJobTest.checkIn;
import static com.lv.imanara.module.stamp.StampCardJobTest.dialogText;
import static com.lv.imanara.module.stamp.StampCardJobTest.exchange;
import static com.lv.imanara.module.stamp.StampCardJobTest.pickSecondCardAndRecreate;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dortalor.R;
import com.dortalor.start.AppHost;
import com.lv.imanara.core.base.util.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * the stamp rally from a page link; each of the three shops' check points is checked in,
 * the rally is then cleared (no more check-in) and its prize is exchanged. An exchange before the
 * rally is cleared is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class StampRallyJobTest {

    @Test
    public void checkingInAtEveryShopClearsTheRallyForItsPrize() throws Exception {
        AppHost host = new AppHost();
        host.startAsMember("4900000000108", "101010");
        // a link naming a rally that has ended: the first current rally is shown and remembered
        Activity rally = host.open("method=transStampRally&PARAM_KEY_STAMPRALLY_ID=13");
        // Link id 13 names an ended rally, so the first current rally, with three check points
        // left, is shown instead.
        assertEquals(StampRallyActivity.class, rally.getClass());
        assertTrue(host.describe(), host.describe().contains("あと3か所"));
        // The stored id is the fallback rally's 11, not the 13 from the link.
        assertEquals("11", SharedPreferencesUtil.getString("STAMP_RALLY_CURRENT_SELECTED_ID", null));
        assertTrue(host.describe().contains("オリジナルタンブラー"));

        // The rally is not cleared yet, so the server gives no prize.
        exchange(host);
        assertTrue(dialogText(), dialogText().contains("交換できませんでした。"));
        ShadowDialog.getLatestDialog().dismiss();

        // Each shop's code counts once, so one check-in leaves two check points.
        checkIn(host, "CP1001");
        assertTrue(host.describe(), host.describe().contains("あと2か所"));
        checkIn(host, "CP1002");
        checkIn(host, "CP1003");
        assertTrue(host.describe(), host.describe().contains("達成"));
        // A cleared rally takes no more check-ins, so its check-in button is hidden.
        assertFalse(rally.findViewById(R.id.square_check_in_button).isShown());

        exchange(host);
        assertTrue(dialogText(), dialogText().contains("交換しました。"));

        // the rally picked in the change-card dialog is the one shown when the screen is made again
        ShadowDialog.getLatestDialog().dismiss();
        // The second rally has one check point left, which shows it is the one restored after
        // recreate().
        assertTrue(host.describe(), pickSecondCardAndRecreate(host).contains("あと1か所"));
    }
}
