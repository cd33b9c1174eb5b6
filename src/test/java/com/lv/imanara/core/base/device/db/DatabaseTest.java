package com.lv.imanara.core.base.device.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lv.imanara.core.base.device.db.dao.FavoriteDao;
import com.lv.imanara.core.base.device.db.dao.SearchHistoryDao;
import com.lv.imanara.core.base.device.db.helper.DatabaseHelper;
import com.lv.imanara.core.base.manager.PreferencesManager;
import com.lv.imanara.core.model.actor.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The app database: copied from the prebuilt asset at start-up, then brought to the current
 * version by DatabaseHelper.onUpgrade; the favourite and search-history jobs read and write it.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    private Context context;

    @Before
    public void setUp() throws IOException {
        context = RuntimeEnvironment.getApplication();
        // what MAApplication.init does (it may already have done it)
        PreferencesManager.init(context);
        // getInstance runs before the static createDatabase, which takes no context, so the helper
        // already holds its context when the database is created.
        DatabaseHelper.getInstance(context);
        DatabaseHelper.createDatabase();
    }

    private static List<String> columns(SQLiteDatabase db, String table) {
        List<String> names = new ArrayList<>();
        Cursor c = db.rawQuery("PRAGMA table_info(" + table + ")", null);
        while (c.moveToNext()) {
            names.add(c.getString(c.getColumnIndexOrThrow("name")));
        }
        c.close();
        return names;
    }

    @Test
    public void assetDatabaseIsUpgradedToTheCurrentSchema() {
        SQLiteDatabase db = DatabaseHelper.getInstance(context).getReadableDatabase();
        // If onUpgrade stopped short of the newest step, the version differs and this fails before
        // any column check.
        assertEquals(DatabaseHelper.VALUE_DB_VERSION_SUPPORTED_COMMON_COUPON_KEYWORD_SEARCH, db.getVersion());

        // containsAll only checks that the columns are present, so extra or reordered columns
        // still pass here.
        List<String> dlCoupon = columns(db, "dl_coupon_master");
        assertTrue(dlCoupon.containsAll(List.of("shop_id", "company_name", "coupon_id", "coupon_to", "limit_time_text", "cipher_code",
                "tp_coupon_id", "shop_account_optional_info_id1", "agency_info_text5_category", "shop_external_link")));

        List<String> commonCoupon = columns(db, "dl_common_coupon_master");
        assertTrue(commonCoupon.containsAll(List.of("common_coupon_id", "coupon_type", "inactive_image",
                "exchange_id", "category_id", "category_order", "searchword")));

        // An exact ordered comparison: any added, removed or reordered column of this table fails.
        assertEquals(List.of("id", "type", "type_id", "text", "sort_no"), columns(db, "member_attribute_brand_master"));
        assertEquals("shop_id", columns(db, "favorite_master").get(0));
        assertTrue(columns(db, "archival_record").containsAll(List.of("search_result", "last_upd")));
    }

    @Test
    public void favouriteAddedTwiceIsKeptOnceAndSearchHistoryRoundTrips() {
        User user = User.getInstance();
        user.addFavorite(context, "S-7001");
        // The same shop id is added a second time to test duplicate handling.
        user.addFavorite(context, "S-7001");
        assertTrue(user.isFavoriteIn(context, "S-7001"));
        // Reads straight from the DAO instead of through User, so a frequency of 1 proves that
        // only one row was stored.
        assertEquals(1, Collections.frequency(new FavoriteDao(context).selectFavoriteALL(), "S-7001"));
        user.deleteFavorite(context, "S-7001");
        assertFalse(user.isFavoriteIn(context, "S-7001"));

        SearchHistoryDao history = new SearchHistoryDao(context);
        // Clearing first makes the exact-list check below independent of rows left by earlier
        // runs.
        history.deleteAll();
        history.inseartArchivalResult("渋谷 カフェ");
        // The text, with its space and non-ASCII characters, must come back unchanged as the only
        // row.
        assertEquals(List.of("渋谷 カフェ"), history.selectResult());
        history.deleteAll();
        assertTrue(history.selectResult().isEmpty());
    }
}
