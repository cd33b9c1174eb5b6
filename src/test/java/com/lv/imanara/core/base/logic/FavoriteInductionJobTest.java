package com.lv.imanara.core.base.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.location.Location;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.dortalor.R;
import com.dortalor.start.AppHost;
import com.lv.imanara.core.model.actor.User;
import com.lv.imanara.core.model.view.component.LocationManager;
import com.lv.imanara.module.coupon.shop.CouponMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Arrays;

/**
 * on the first tab a member without favourites is offered the shops near the current
 * position (shop_list) in a dialog; the one picked becomes a favourite. Without a position the
 * dialog only offers the shop map.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoriteInductionJobTest {

    @Test
    public void aNearbyShopPickedInTheDialogBecomesAFavourite() throws Exception {
        // Granted before start, so the first tab asks for no permission and goes straight on to
        // wait for a fix.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        AppHost host = new AppHost();
        Activity top = host.startAsMember("4900000000108", "101010");
        // Play services never connect the location client here; the fix it would deliver, about 450 m north of shop 1001
        deliverLocation(top, 35.6660, 139.6990);
        host.settle(1000, 30000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        String texts = texts(dialog);
        // The joined texts are the failure message, so a miss shows everything the dialog held.
        assertTrue(texts, texts.contains("近くの店舗をお気に入りに追加しましょう。") && texts.contains("ドルタロール 渋谷店"));

        RecyclerView list = dialog.findViewById(R.id.induction_add_favorite_recycler);
        // The first row must be shop 1001, the only favourite expected afterwards.
        list.getChildAt(0).performClick();
        host.settle(1000, 30000);
        assertTrue(texts(ShadowDialog.getLatestDialog()).contains("お気に入りに追加しました。"));
        // Exactly one favourite: the pick adds nothing besides shop 1001.
        assertEquals(Arrays.asList("1001"), User.getInstance().getFavoriteList(top));
    }

    @Test
    public void withoutLocationTheDialogOffersTheShopMap() throws Exception {
        AppHost host = new AppHost();
        Activity top = host.startAsMember("4900000000108", "101010");
        // the member refuses the location permission
        ShadowActivity.PermissionsRequest request = shadowOf(top).getLastRequestedPermission();
        // The start must have asked for precise location, or the refusal below answers the wrong
        // request.
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.ACCESS_FINE_LOCATION));
        // One result per requested permission, all refused, as the system would send them.
        int[] denied = new int[request.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        // Called directly, since no system dialog runs in the test.
        top.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        host.settle(1000, 10000);

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("地図から選ぶ", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.settle(1000, 30000);
        // The positive button leaves the first tab for the coupon main screen.
        assertEquals(CouponMainActivity.class, host.current().getClass());
    }

    @Test
    public void withApproximateLocationOnlyTheFirstTabGoesOn() throws Exception {
        // Only the coarse permission is held by the app; the precise one is refused in the result
        // below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        AppHost host = new AppHost();
        Activity top = host.startAsMember("4900000000108", "101010");
        // the member allows approximate location only: the precise one asked for is refused
        ShadowActivity.PermissionsRequest request = shadowOf(top).getLastRequestedPermission();
        int[] denied = new int[request.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        top.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        host.settle(1000, 10000);
        // approximate location counts: the waiting callback goes on to the notification prompt
        assertEquals(Arrays.asList(Manifest.permission.POST_NOTIFICATIONS), Arrays.asList(shadowOf(top).getLastRequestedPermission().requestedPermissions));
        // and the fix of the location client it started brings the induction
        deliverLocation(top, 35.6620, 139.6990);
        host.settle(1000, 30000);
        assertTrue(texts(ShadowDialog.getLatestDialog()).contains("近くの店舗をお気に入りに追加しましょう。"));
    }

    /** Hands a fix to the first tab's location client, as the fused location provider would. */
    public static void deliverLocation(Activity activity, double lat, double lon) throws Exception {
        // Reads private fields by name; renaming mCurrentLocationSender or mLocationManager fails
        // this helper with NoSuchFieldException.
        Field sender = MAActivity.class.getDeclaredField("mCurrentLocationSender");
        sender.setAccessible(true);
        Field manager = CurrentLocationSender.class.getDeclaredField("mLocationManager");
        manager.setAccessible(true);
        Location location = new Location("fused");
        location.setLatitude(lat);
        location.setLongitude(lon);
        ((LocationManager) manager.get(sender.get(activity))).onLocationChanged(location);
    }

    static String texts(Dialog dialog) {
        StringBuilder sb = new StringBuilder();
        // Walks from the decor view, so the title, message, list rows and buttons are all
        // collected.
        texts(dialog.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void texts(View v, StringBuilder sb) {
        if (v instanceof TextView) {
            // The newline keeps two views' texts from running together into a match neither holds.
            sb.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }
}
