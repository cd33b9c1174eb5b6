package com.lv.imanara.core.maapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.robolectric.RuntimeEnvironment;

import com.lv.imanara.core.base.logic.network.result.ApiGeocodingListResult;
import com.lv.imanara.core.base.manager.ApiConnectManager;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.manager.PreferencesManager;
import com.lv.imanara.core.maapi.result.MaBaasApiCheckInResult;
import com.lv.imanara.core.maapi.result.MaBaasApiDownloadCommonCouponResult;
import com.lv.imanara.core.maapi.result.MaBaasApiGetPointHistoryTotalResult;
import com.lv.imanara.core.maapi.result.MaBaasApiGetStampCardResult;
import com.lv.imanara.core.maapi.result.MaBaasApiPointPrizeExchangeResult;
import com.lv.imanara.core.maapi.result.entity.StampCard;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Function;

import retrofit.ErrorHandler;
import rx.Observer;
import rx.Subscription;

/**
 * The app's API code (MaBaasApiUtil and the older ApiConnectManager layer) against the backend
 * stand-in that `mvn test` starts on 127.0.0.1:18480 (seed: stubs/server/seed.txt).
 */
@RunWith(RobolectricTestRunner.class)
public class MaBaasApiStandInTest {

    private static final String WINDOW_ID = "TEST01";
    private static final String UA = "test/1.7.2 Android";
    /** Seeded card with 10 points; the cheapest point prize (PP1) needs 50. */
    private static final String POOR_CARD = "4900000000115";

    /**
     * Returns the cause unchanged, so a request failure reaches onError as is, and await then
     * rethrows it inside an AssertionError.
     */
    private final ErrorHandler errorHandler = cause -> cause;
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // These are static fields, so the local address stays in force for every later test in the
        // same JVM, whatever a settings parse had set.
        ModuleSettingManager.MA_BAAS_API_URL = "http://127.0.0.1:18480/platformapi?act=";
        ModuleSettingManager.MA_BAAS_API_DOMAIN = "http://127.0.0.1:18480";
        ModuleSettingManager.MA_BAAS_API_PREFIX = "imanara";
        ModuleSettingManager.SHOP_ACCOUNT_APP_ID = "test";
        // PreferencesManager must be ready because the calls store and read the install id through
        // it.
        PreferencesManager.init(context);
    }

    /** Runs one call and lets the main looper deliver its result. */
    private <T> T await(Function<Observer<T>, Subscription> call) throws InterruptedException {
        // AtomicReferences hold the answer, so that whichever thread the Observer runs on, the
        // test thread sees it.
        AtomicReference<T> result = new AtomicReference<>();
        AtomicReference<Throwable> error = new AtomicReference<>();
        call.apply(new Observer<T>() {
            @Override public void onCompleted() { }
            @Override public void onError(Throwable e) { error.set(e); }
            @Override public void onNext(T t) { result.set(t); }
        });
        // This tries at most 200 rounds of 50 ms, about 10 s. Each round idles the main looper, so
        // an answer posted to the main thread gets delivered.
        for (int i = 0; i < 200 && result.get() == null && error.get() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // An error is checked before the result, so a failed call reports its cause instead of "no
        // answer".
        if (error.get() != null) throw new AssertionError(error.get());
        assertNotNull("no answer from the stand-in", result.get());
        return result.get();
    }

    /**
     * Only the coupon id varies; the position and the other arguments are the same for every
     * download.
     */
    private MaBaasApiDownloadCommonCouponResult download(String couponId) throws InterruptedException {
        return await(o -> MaBaasApiUtil.execDownloadCommonCoupon(couponId, "1", null, "35.66", "139.70", null,
                WINDOW_ID, UA, o, errorHandler));
    }

    @Test
    public void commonCouponDownloadedTwiceAnswersAlreadyDownloaded() throws Exception {
        MaBaasApiDownloadCommonCouponResult first = download("101");
        assertEquals("ok", first.stat);
        assertEquals("DCC000", first.result);
        // the first answer's install id is kept and identifies the device on the second call
        assertEquals(first.installId, PreferencesManager.getInstallId());

        MaBaasApiDownloadCommonCouponResult second = download("101");
        assertEquals("DCC100", second.result);
        // The second call returns the same download id as the first, so the server matched the
        // device through the install id that was kept.
        assertEquals(first.commonCouponDownloadId, second.commonCouponDownloadId);

        // a coupon whose term has ended is refused
        assertEquals("DCC102", download("105").result);
    }

    @Test
    public void checkInAddsStampThatTheStampCardShows() throws Exception {
        // The count is read before the check-in, so the +2 check below holds whatever the seed's
        // starting count is.
        StampCard before = await((Observer<MaBaasApiGetStampCardResult> o) ->
                MaBaasApiUtil.execGetStampCard(WINDOW_ID, UA, o, errorHandler)).stampCardList.get(0);

        MaBaasApiCheckInResult checkIn = await(o -> MaBaasApiUtil.execCheckIn("CP1003", "s1", "c1",
                null, null, null, null, null, null, null, "35.73", "139.70", null, "",
                WINDOW_ID, UA, o, errorHandler));
        assertEquals("ok", checkIn.stat);
        // The check-in result reports action type 2 and two added stamps.
        assertEquals(2, checkIn.checkInResultList.get(0).actionType);
        assertEquals(2, checkIn.checkInResultList.get(0).addStampCount);

        StampCard after = await((Observer<MaBaasApiGetStampCardResult> o) ->
                MaBaasApiUtil.execGetStampCard(WINDOW_ID, UA, o, errorHandler)).stampCardList.get(0);
        // The total rises by exactly the two stamps from this check-in.
        assertEquals(before.checkedInStampCount + 2, after.checkedInStampCount);
        assertEquals(2, after.getCheckedInStampCountOfThisTime());
        assertEquals(3, after.getRemainStampCountOfThisTime());
        // With 2 stamps in and 3 still remaining in this round, the card is not yet exchangeable.
        assertFalse(after.isExchangable());
    }

    @Test
    public void prizeExchangeWithTooFewPointsIsRefused() throws Exception {
        // The card holds 10 points and PP1 needs 50 each, so a request for 3 is far short and must
        // be refused.
        MaBaasApiPointPrizeExchangeResult exchange = await(o -> MaBaasApiUtil.execPointPrizeExchange("PP1", 3,
                WINDOW_ID, UA, POOR_CARD, o, errorHandler));
        assertEquals("fail", exchange.stat);
        assertNotNull(exchange.errorMsg);
        // A refused exchange carries an error message but no coupon list.
        assertNull(exchange.commonCouponList);

        MaBaasApiGetPointHistoryTotalResult total = await(o -> MaBaasApiUtil.execGetPointHistoryTotal(
                WINDOW_ID, UA, POOR_CARD, o, errorHandler));
        // The balance is still 10, so the refused exchange deducted nothing.
        assertEquals(10, total.pointBarance);
    }

    @Test
    public void olderLayerGeocodingIsParsedIntoAddressComponents() throws Exception {
        // ApiConnectManager is initialised before getInstance is used.
        ApiConnectManager.init(context);
        AtomicReference<Object> answer = new AtomicReference<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // A null obj is stored as the string "null" so that the polling loop stops and the
                // instanceof check fails, rather than the test waiting out the timeout.
                answer.set(msg.obj == null ? "null" : msg.obj);
            }
        };
        // The address is passed with surrounding spaces.
        ApiConnectManager.getInstance().getGeocodingList(WINDOW_ID, context, " 東京都渋谷区 ", handler);
        for (int i = 0; i < 200 && answer.get() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(answer.get() instanceof ApiGeocodingListResult);
        ApiGeocodingListResult result = (ApiGeocodingListResult) answer.get();
        assertEquals("ok", result.getStat());
        assertEquals(1, result.getAddressComponentList().size());
        // The one address component's latitude must be 35.664 to within 1e-6.
        assertEquals(35.664, result.getAddressComponentList().get(0).getLatLng().latitude, 1e-6);
        // the older layer keeps the install id the stand-in sends
        assertFalse(PreferencesManager.getInstallId() == null || PreferencesManager.getInstallId().isEmpty());
    }
}
