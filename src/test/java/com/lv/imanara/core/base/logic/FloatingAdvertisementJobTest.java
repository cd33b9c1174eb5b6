package com.lv.imanara.core.base.logic;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;

import com.dortalor.R;
import com.dortalor.start.AppHost;
import com.lv.imanara.core.model.actor.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * the advertisement fetched at start (commercial) is shown on the first tab once the
 * favourite induction has had its turn; "detail" opens its link outside the app.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatingAdvertisementJobTest {

    @Test
    public void theAdShownOnTheFirstTabOpensItsLink() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        AppHost host = new AppHost();
        Activity top = host.startAsMember("4900000000108", "101010");
        // a member who has favourites gets no induction dialog, the ad instead
        User.getInstance().addFavorite(top, "1002");
        FavoriteInductionJobTest.deliverLocation(top, 35.6620, 139.6990);
        host.settle(1000, 30000);

        Dialog ad = ShadowDialog.getLatestDialog();
        // Checked here so the closing check at the end shows that the detail tap closed it.
        assertTrue(ad.isShowing());
        String texts = FavoriteInductionJobTest.texts(ad);
        assertTrue(texts, texts.contains("季節のおすすめ"));
        ad.findViewById(R.id.detail_button).performClick();
        host.settle(1000, 10000);
        // The newest entry of shown() is the last one.
        String opened = host.shown().get(host.shown().size() - 1);
        assertTrue(opened, opened.startsWith("(outside the app:") && opened.contains("redirect?url=cm/1"));
        // The ad closes once its link is opened.
        assertFalse(ad.isShowing());
    }
}
