/*
 * Walks a signed-in member through adding shop 1002 to the favourites, a refused repeat add, the
 * favourites list, opening the shop from that list, removing it, and adding it again through the
 * induction route, each step started by opening a method URL on AppHost. Every step's dialog text
 * is compared with the LiteralManager text for its key, and then its positive button is pressed
 * and the host settled, because the next dialog or screen only appears after that press.
 */
package com.lv.imanara.module.coupon.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dortalor.start.AppHost;
import com.lv.imanara.core.base.manager.LiteralManager;
import com.lv.imanara.core.model.actor.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** add a shop to the favourites from its page, list the favourites, remove it again. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteShopJobTest {

    @Test
    public void addListAndRemoveAFavouriteShop() throws Exception {
        AppHost host = new AppHost();
        host.startAsMember("4900000000108", "101010");
        host.open("method=transShopDetail&PARAM_KEY_SHOP_ID=1002");
        host.open("method=addFavorite&PARAM_KEY_SHOP_ID=1002");
        // Each add shows a confirmation dialog and then a result dialog, and message() reads only
        // the latest one, so press must come between the two checks.
        assertEquals(literal("dlg_favorite_reg"), message());
        press(host);
        assertEquals(literal("dlg_favorite_reg_ok"), message());
        press(host);
        // a second add is refused
        host.open("method=addFavorite&PARAM_KEY_SHOP_ID=1002");
        // The same shop id a second time yields the 'exist' text, not the 'reg' text.
        assertEquals(literal("dlg_favorite_reg_exist"), message());
        press(host);

        Activity favorites = host.open("method=transFavorite");
        assertEquals(FavoriteShopListActivity.class, favorites.getClass());
        // The screen description is also the assertion message, so a failure prints what was
        // shown.
        assertTrue(host.describe(), host.describe().contains("ドルタロール 新宿店"));

        tapRow(favorites, "ドルタロール 新宿店");
        host.settle(1000, 30000);
        // Tapping the row leads to the shop page, and delFavorite is opened from there.
        assertEquals(ShopDetailHtmlActivity.class, host.current().getClass());
        host.open("method=delFavorite&PARAM_KEY_SHOP_ID=1002");
        assertEquals(literal("dlg_favorite_del"), message());
        press(host);
        assertEquals(literal("dlg_favorite_del_ok"), message());
        press(host);
        // the shop page closes and the list comes back without the shop
        assertEquals(favorites, host.current());
        String screen = host.describe();
        assertTrue(screen, screen.contains("お気に入り店舗はありません"));

        // a page's induction link asks the same way, and OK adds the shop
        host.open("method=addFavoriteInduction&PARAM_KEY_SHOP_ID=1002");
        assertEquals(literal("dlg_favorite_reg"), message());
        press(host);
        assertEquals(literal("dlg_favorite_reg_ok"), message());
        // Exactly one id is stored, so the delete left none and the induction add stored the shop
        // once.
        assertEquals(Arrays.asList("1002"), User.getInstance().getFavoriteList(favorites));
    }

    private static String literal(String key) {
        return LiteralManager.getInstance().getStr(key);
    }

    /**
     * Throws if no dialog has been shown or the latest one has no android.R.id.message view.
     */
    private static String message() {
        TextView t = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        return t.getText().toString();
    }

    /**
     * The latest dialog must be an androidx AlertDialog, or the cast fails.
     */
    private static void press(AppHost host) throws InterruptedException {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.settle(1000, 30000);
    }

    /**
     * Also used by ShopCouponJobTest. This climbs from the matched text to the AdapterView's
     * direct child, because getPositionForView needs the row view itself. performItemClick then
     * runs the list's item listener as a tap would. If no text matches, v is null and the loop
     * throws.
     */
    static void tapRow(Activity a, String text) {
        View v = find(a.getWindow().getDecorView(), text);
        while (!(v.getParent() instanceof AdapterView)) {
            v = (View) v.getParent();
        }
        AdapterView<?> list = (AdapterView<?>) v.getParent();
        int position = list.getPositionForView(v);
        list.performItemClick(v, position, list.getItemIdAtPosition(position));
    }

    /**
     * Depth first, this returns the first shown TextView whose whole text equals the argument, or
     * null if there is none.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
