package com.lv.imanara.module.coupon.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dortalor.R;
import com.dortalor.start.AppHost;
import com.google.android.gms.internal.maps.zze;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import com.lv.imanara.core.module.data.MemberAttributeMasterDataItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * the shop search tab, searched by a keyword typed on the keyword screen and by a place
 * chosen by prefecture and municipality. Play services
 * never hands a map over here, so the test hands one over as the host would (onMapReady) and
 * records the pins the screen puts on it.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopSearchJobTest {

    /**
     * pins the screen puts on the map; emptied when the screen clears the map, so it holds only
     * the pins since the last clear
     */
    private final List<MarkerOptions> markers = new ArrayList<>();

    @Test
    public void keywordSearchListsTheShopsWhoseNameHasTheKeyword() throws Exception {
        AppHost host = new AppHost();
        host.startAsMember("4900000000108", "101010");
        Activity main = host.open("method=transMap");
        assertEquals(CouponMainActivity.class, main.getClass());
        ((CouponMainActivity) main).onMapReady(new GoogleMap(mapDelegate()));

        Activity input = typeKeyword(host, main, "");
        // an empty keyword does nothing: the keyword screen stays
        assertSame(input, host.current());
        // the keyword screen stayed, so it is closed by hand before the next step
        input.finish();
        host.settle(1000, 30000);

        typeKeyword(host, main, "新宿");
        // a non-empty keyword closes the keyword screen and returns to the tab
        assertSame(main, host.current());
        main.findViewById(R.id.search_condition_search_button).performClick();
        host.settle(1500, 30000);
        String screen = host.describe();
        assertTrue(screen, screen.contains("ドルタロール 新宿店"));
        assertFalse(screen, screen.contains("渋谷公園通り店"));
        // one pin, at 新宿店's latitude
        assertEquals(1, markers.size());
        assertEquals(35.6910, markers.get(0).getPosition().latitude, 1e-6);

        // the same keyword again is kept once in the history
        typeKeyword(host, main, "新宿");
        // reopening the keyword screen shows its history list
        main.findViewById(R.id.search_condition_keyword_input_edittext).performClick();
        host.settle(1000, 30000);
        ListView history = host.current().findViewById(R.id.search_result_list);
        assertEquals(1, history.getAdapter().getCount());

        // the four shops found fill more than the result strip: its arrows show where it can scroll to
        host.current().finish();
        host.settle(1000, 30000);
        typeKeyword(host, main, "店");
        main.findViewById(R.id.search_condition_search_button).performClick();
        host.settle(1500, 30000);
        // the strip is set up a moment after its items are drawn
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View left = main.findViewById(R.id.gallery_left);
        View right = main.findViewById(R.id.gallery_right);
        assertTrue(right.isShown() && !left.isShown());
        // HorizontalScrollView clamps scrollTo to its range, so 100000 lands at the far end
        main.findViewById(R.id.horizonalScrollView).scrollTo(100000, 0);
        assertTrue(left.isShown() && !right.isShown());

        // a place chosen by prefecture and municipality is named once in the condition label
        main.findViewById(R.id.search_condition_prefecture_municipality_input_edittext).performClick();
        host.settle(1000, 30000);
        pick(host, "東京都");
        pick(host, "渋谷区");
        main.findViewById(R.id.search_condition_search_button).performClick();
        host.settle(1500, 30000);
        String label = ((TextView) main.findViewById(R.id.search_condition_status_label)).getText().toString();
        assertTrue(label, label.contains("東京都渋谷区"));
        // the first and last index match only when the place occurs exactly once
        assertEquals(label, label.indexOf("東京都渋谷区"), label.lastIndexOf("東京都渋谷区"));
    }

    /** Taps the row of the current list screen that shows the name. */
    private static void pick(AppHost host, String name) throws InterruptedException {
        ListView list = host.current().findViewById(R.id.category_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(((MemberAttributeMasterDataItem) list.getItemAtPosition(i)).getValue())) {
                list.performItemClick(null, i, i);
                host.settle(1000, 30000);
                return;
            }
        }
        throw new AssertionError(name + " in " + host.describe());
    }

    /** Taps the keyword field, types the word on the keyword screen and presses Enter. */
    private static Activity typeKeyword(AppHost host, Activity main, String word) throws InterruptedException {
        main.findViewById(R.id.search_condition_keyword_input_edittext).performClick();
        host.settle(1000, 30000);
        Activity input = host.current();
        assertEquals(ShopSearchKeywordInputActivity.class, input.getClass());
        EditText field = input.findViewById(R.id.keyword_edittext);
        field.setText(word);
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        host.settle(1000, 30000);
        return input;
    }

    /** The map the host would hand over: records the pins, answers the rest with defaults. */
    private IGoogleMapDelegate mapDelegate() {
        CameraUpdateFactory.zza((ICameraUpdateFactoryDelegate) answer(ICameraUpdateFactoryDelegate.class));
        BitmapDescriptorFactory.zza((zze) answer(zze.class));
        return (IGoogleMapDelegate) answer(IGoogleMapDelegate.class);
    }

    /**
     * A proxy of the interface: records addMarker, empties the pins on clear, returns a further
     * proxy for interface results and zero, false or null for the rest.
     */
    private Object answer(Class<?> type) {
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getName().equals("addMarker")) {
                markers.add((MarkerOptions) args[0]);
            } else if (method.getName().equals("clear")) {
                markers.clear();
            }
            Class<?> r = method.getReturnType();
            if (r.isInterface()) {
                return answer(r);
            }
            if (r == boolean.class) {
                return false;
            }
            if (r == int.class) {
                return 0;
            }
            if (r == float.class) {
                return 0f;
            }
            return r.isPrimitive() && r != void.class ? 0L : null;
        });
    }
}
