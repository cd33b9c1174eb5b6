/*
 * Opens the benefits list for a signed-in member and checks that its ViewPager has three category
 * pages, the second titled with the birthday category. It opens a benefit's detail from the first
 * page and from the shop page. It completes each detail page's readiness with informJsReady and
 * checks the data handed to its WebView. On the shop page and then the app page it empties the
 * list, checks the empty-state button takes the accent tint, and checks that a tap opens nothing.
 * Finally the bell opens the push box. The first and click helpers find a shown card and the view
 * that handles its clicks.
 */
package com.lv.imanara.module.benefits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dortalor.R;
import com.dortalor.start.AppHost;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.module.pushbox.PushBoxActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * the benefits list from a page link has a page per category of the server's benefits
 * (app, the personal birthday category, shops); an app benefit and a shop benefit open their
 * detail, and the bell opens the push box.
 */
@RunWith(RobolectricTestRunner.class)
public class BenefitsListJobTest {

    @Test
    public void benefitsArePagedByCategoryAndOpenTheirDetail() throws Exception {
        AppHost host = new AppHost();
        host.startAsMember("4900000000108", "101010");
        Activity list = host.open("method=transBenefitsList");
        assertEquals(BenefitsListActivity.class, list.getClass());
        ViewPager pager = list.findViewById(R.id.container);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("誕生月特典", pager.getAdapter().getPageTitle(1).toString());

        // The card is the first shown one in the window; its click listener may sit on a parent,
        // and click climbs up to that parent.
        click(first(list.getWindow().getDecorView(), R.id.benefit_item_card));
        host.settle(1000, 30000);
        Activity detail = host.current();
        assertEquals(BenefitsDetailActivity.class, detail.getClass());
        // informJsReady tells the detail page it is ready, after which the benefit data arrives in
        // its WebView as the last loaded URL.
        host.open("method=informJsReady");
        String data = shadowOf((WebView) detail.findViewById(R.id.topWebView)).getLastLoadedUrl();
        assertTrue(data, data.contains("アプリ会員 ドリンク10円引き"));
        detail.finish();
        host.settle(500, 10000);

        // Switches without animation, then settles before the shop page's fragment is fetched.
        pager.setCurrentItem(2, false);
        host.settle(500, 10000);
        // The shop page's fragment is reached through the adapter so the search starts at that
        // page's own view rather than at the window.
        Fragment shops = (Fragment) pager.getAdapter().instantiateItem(pager, 2);
        click(first(shops.getView(), R.id.benefit_item_card));
        host.settle(1000, 30000);
        host.open("method=informJsReady");
        data = shadowOf((WebView) host.current().findViewById(R.id.topWebView)).getLastLoadedUrl();
        assertTrue(data, data.contains("Wi-Fi無料"));
        host.current().finish();
        host.settle(500, 10000);

        // a tab whose list comes back empty (as a refresh that finds none leaves it): its reload
        // button (app tab) and find-shop button (shop tab, no favourites) take the accent colour
        for (int page : new int[]{2, 0}) {
            // Shop page first, then the app page; each page's RecyclerView is reached through its
            // fragment.
            pager.setCurrentItem(page, false);
            host.settle(500, 10000);
            RecyclerView rows = ((Fragment) pager.getAdapter().instantiateItem(pager, page)).getView().findViewById(R.id.recycler);
            ((BenefitsListRecyclerViewAdapter) rows.getAdapter()).setBenefitDataList(new ArrayList<>());
            rows.getAdapter().notifyDataSetChanged();
            host.settle(500, 10000);
            View button = rows.findViewById(R.id.no_detail_btn);
            // The tint's default colour must equal the accent colour code built from the module
            // settings.
            assertEquals(CoreUtil.createColorCode(ModuleSettingManager.COLOR_ACCENT), button.getBackgroundTintList().getDefaultColor());
            // the row that showed a benefit before opens nothing now
            rows.getChildAt(0).performClick();
            host.settle(500, 10000);
            // Still on the list, because the emptied row started no screen.
            assertEquals(BenefitsListActivity.class, host.current().getClass());
        }

        list.findViewById(R.id.btn_news).performClick();
        host.settle(1000, 30000);
        // The btn_news bell leads to the push box.
        assertEquals(PushBoxActivity.class, host.current().getClass());
    }

    /**
     * Climbs from v, itself included, to the nearest view that has a click listener, and clicks
     * that view.
     */
    private static void click(View v) {
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /**
     * Depth first, returns the first view that has the id and is shown, or null if there is none.
     */
    private static View first(View v, int id) {
        if (v.getId() == id && v.isShown()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = first(((ViewGroup) v).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
