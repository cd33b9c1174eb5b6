/*
 * Opens the map from shop 1002's page and gives it a GoogleMap whose delegate is a dynamic proxy.
 * The proxy records every addMarker call into markers and answers all other calls with defaults.
 * The test checks the toolbar title and the single pin's coordinates, then checks that the route
 * button starts an ACTION_VIEW intent that carries the shop's latitude.
 */
package com.lv.imanara.module.coupon.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.appcompat.widget.Toolbar;

import com.dortalor.R;
import com.dortalor.start.AppHost;
import com.google.android.gms.internal.maps.zze;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * the map of the selected shop. Play services never hands a map over here, so the test
 * hands one over as the host would (onMapReady) and records what the screen asks of it.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopMapJobTest {

    /**
     * JUnit 4 makes a new instance for each test method, so this list starts empty for each run
     * and is filled only by the proxy handler.
     */
    private final List<MarkerOptions> markers = new ArrayList<>();

    @Test
    public void mapPinsTheSelectedShopAndRoutesToIt() throws Exception {
        AppHost host = new AppHost();
        host.startAsMember("4900000000108", "101010");
        host.open("method=transShopDetail&PARAM_KEY_SHOP_ID=1002");
        // The title and pin asserted below are those of shop 1002, the page this map was opened
        // from.
        ShopMapActivity map = (ShopMapActivity) host.open("method=transShopMap");

        map.onMapReady(new GoogleMap(mapDelegate()));
        host.settle(500, 10000);
        assertEquals("ドルタロール 新宿店", ((Toolbar) map.findViewById(R.id.tool_bar)).getTitle().toString());
        assertEquals(1, markers.size());
        // The 1e-6 tolerance absorbs floating-point rounding of the stored coordinates.
        assertEquals(35.6910, markers.get(0).getPosition().latitude, 1e-6);
        assertEquals(139.7040, markers.get(0).getPosition().longitude, 1e-6);

        map.findViewById(R.id.route).performClick();
        Intent route = shadowOf(map).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, route.getAction());
        // The check uses contains with "35.691" because the double 35.6910 prints as 35.691.
        assertTrue(route.getDataString(), route.getDataString().contains("35.691"));
    }

    /** The map the host would hand over: records the markers, answers the rest with defaults. */
    private IGoogleMapDelegate mapDelegate() {
        // Both factories get proxies before the delegate is returned, so camera and icon calls
        // made during onMapReady also reach answer.
        CameraUpdateFactory.zza((ICameraUpdateFactoryDelegate) answer(ICameraUpdateFactoryDelegate.class));
        BitmapDescriptorFactory.zza((zze) answer(zze.class));
        return (IGoogleMapDelegate) answer(IGoogleMapDelegate.class);
    }

    /**
     * For a return type that is an interface, this returns a new proxy, so chained calls keep
     * working. boolean gives false, int gives 0, float gives 0f, other non-void primitives give
     * 0L, and anything else gives null.
     */
    private Object answer(Class<?> type) {
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getName().equals("addMarker")) {
                markers.add((MarkerOptions) args[0]);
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
