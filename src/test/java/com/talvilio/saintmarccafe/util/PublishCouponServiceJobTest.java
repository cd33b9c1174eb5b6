package com.talvilio.saintmarccafe.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.dortalor.R;
import com.dortalor.start.AppHost;
import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.module.coupon.common.CommonCouponJobTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;

/**
 * gift coupon publishing, called on a member's screen (the app itself has no caller). The
 * club card is linked, the publishable count found and one coupon published; the common coupon
 * list then shows it, and a second call publishes nothing more.
 */
@RunWith(RobolectricTestRunner.class)
public class PublishCouponServiceJobTest {

    @Test
    public void linkedCardGetsThePublishableCouponOnce() throws Exception {
        AppHost host = new AppHost();
        MAActivity top = (MAActivity) host.startAsMember("4900000000337", "333333");
        // Called twice on purpose: a second publish would make the list hold five, so the count of
        // four also checks that the coupon is published only once.
        for (int i = 0; i < 2; i++) {
            PublishCouponService.getInstance().execPublishCoupon(null, top, "1234567890");
            host.settle(1000, 30000);
        }

        Activity coupons = host.open("method=transCommonCouponList");
        RecyclerView all = CommonCouponJobTest.tab(host, coupons, 0).findViewById(R.id.recycler);
        // the seed's three current coupons and the one published
        assertEquals(4, all.getAdapter().getItemCount());
        String texts = CommonCouponJobTest.texts(all, new StringBuilder()).toString();
        // The list's texts serve as the failure message, so a miss shows what the list held
        // instead.
        assertTrue(texts, texts.contains("カード連携記念 ドリンク1杯無料"));
    }
}
