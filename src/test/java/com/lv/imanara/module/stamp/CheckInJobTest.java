package com.lv.imanara.module.stamp;

import static com.lv.imanara.module.stamp.StampCardJobTest.dialogText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.dortalor.R;
import com.dortalor.start.AppHost;
import com.lv.imanara.module.codereader.CodeScanActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

/**
 * check-in at a shop. Beacon and sound are off in this build's resources, so the app reads
 * the shop's QR code: the reader hands its result back, check_in goes out, and the dialog lists
 * what the member got; a row opens it. A code that is not alphanumeric is refused before any
 * request, and a code the server does not know is reported with the server's message.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckInJobTest {

    @Test
    public void theShopCodeGivesStampsRallyAndCouponAndBadCodesAreRefused() throws Exception {
        AppHost host = new AppHost();
        host.startAsMember("4900000000108", "101010");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity card = host.open("method=transStampCard");

        // The hyphen makes the code non-alphanumeric, so it is refused before any request and the
        // stamp card stays in front.
        read(host, "CP-1001");
        assertTrue(said(host, "このコードは使用できません。"));
        assertSame(card, host.current());

        // The last dialog is kept so the success dialog below can be told apart from it.
        Dialog before = ShadowDialog.getLatestDialog();
        read(host, "CP9999");
        // CP9999 is alphanumeric but unknown to the server, which answers with its own message.
        assertTrue(said(host, "チェックインポイントが見つかりません"));

        read(host, "CP1001");
        AlertDialog result = (AlertDialog) ShadowDialog.getLatestDialog();
        // A new dialog must appear. If the earlier one were still the latest, no result would have
        // been shown.
        assertFalse(result == before);
        String text = dialogText();
        assertTrue(text, text.contains("チェックインしました。"));
        assertTrue(text, text.contains("コーヒースタンプカード"));
        assertTrue(text, text.contains("都内3店舗めぐりラリー"));
        assertTrue(text, text.contains("来店チェックイン特典 ドリンクSサイズアップ"));

        // the stamp card shows the new stamp; the rally row opens the rally with its first check point
        host.settle(1000, 30000);
        // One stamp of five after the check-in leaves あと4個.
        assertTrue(host.describe(), host.describe().contains("/ 5個 (あと4個)"));
        ListView rows = result.getListView();
        // Row 2 is the rally row. performItemClick needs the row's view, position and adapter id.
        rows.performItemClick(rows.getChildAt(2), 2, rows.getAdapter().getItemId(2));
        host.settle(1000, 30000);
        assertEquals(StampRallyActivity.class, host.current().getClass());
        // The rally's first check point is done, leaving two of the three shops.
        assertTrue(host.describe(), host.describe().contains("あと2か所"));
    }

    /** Taps check-in; the QR reader hands back the code it read. */
    private static void read(AppHost host, String code) throws Exception {
        host.current().findViewById(R.id.square_check_in_button).performClick();
        host.settle(500, 10000);
        Activity reader = host.current();
        assertEquals(CodeScanActivity.class, reader.getClass());
        // Reflection reaches the reader's non-public onDetected, the path a read QR code takes,
        // without a real scan.
        Method detected = CodeScanActivity.class.getDeclaredMethod("onDetected", String.class);
        detected.setAccessible(true);
        detected.invoke(reader, code);
        host.settle(1000, 30000);
    }

    /**
     * A refusal may come as a toast or as text on screen, and either one counts.
     */
    private static boolean said(AppHost host, String text) {
        return text.equals(ShadowToast.getTextOfLatestToast()) || host.describe().contains(text);
    }
}
