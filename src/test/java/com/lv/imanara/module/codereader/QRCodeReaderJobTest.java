/*
 * Opens the QR reader from the first tab for member 4900000000177, feeds it a series of codes and
 * checks the dialog message each one gets, then checks that the card tab shows the registered
 * points. scan reaches into the reader by reflection to find the barcode Detector and its
 * Processor, and wraps the value in a Barcode delivered as a detection. It returns the message of
 * the resulting dialog after pressing OK. The order of scans matters: the second QR_5_POINTS scan
 * gets the duplicate answer only because the first one registered it, and the final total of 5
 * follows from that single registration.
 */
package com.lv.imanara.module.codereader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.util.SparseArray;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.dortalor.R;
import com.dortalor.start.AppHost;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.barcode.Barcode;
import com.talvilio.saintmarccafe.activities.STMarcCafeCardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * a point QR code read on the QR reader screen is registered by the server and the
 * points reach the card; a code of another length, an expired, unknown or already used code each
 * get their own answer. The reader is opened from the first tab's transQRCodeReader link.
 * The code is handed over the way the camera's detector hands it: as detections to the
 * detector's processor.
 */
@RunWith(RobolectricTestRunner.class)
public class QRCodeReaderJobTest {

    /**
     * All three share a prefix and a length and differ only in the answer each gets: registered,
     * expired, or unknown.
     */
    private static final String QR_5_POINTS = "DTRQR0001AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA";
    private static final String QR_EXPIRED = "DTRQR0003CCCCCCCCCCCCCCCCCCCCCCCCCCCCCCCCCCCCCCCCCCC";
    private static final String QR_UNKNOWN = "DTRQR9999ZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZ";

    private AppHost host;
    /**
     * Key for each detection in the SparseArray; it increases on each scan, so no two scans share
     * an id.
     */
    private int nextId = 1;

    /** The first value of the fields of o (walking its classes and nested objects) of the type. */
    private static Object find(Object o, Class<?> type, int depth) throws IllegalAccessException {
        for (Class<?> c = o.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                // Static fields are skipped so a value shared by the whole class is not taken as
                // belonging to o.
                if (Modifier.isStatic(f.getModifiers()) || f.getType().isPrimitive()) {
                    continue;
                }
                // Needed to read private fields.
                f.setAccessible(true);
                Object v = f.get(o);
                if (v == null) {
                    continue;
                }
                if (type.isInstance(v)) {
                    return v;
                }
                // Descent is kept to the vision library's own objects, and depth goes down by one
                // at each level, so the search stays bounded.
                if (depth > 0 && v.getClass().getName().startsWith("com.google.android.gms.vision")) {
                    Object found = find(v, type, depth - 1);
                    if (found != null) {
                        return found;
                    }
                }
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private String scan(Activity reader, String value) throws Exception {
        // Fails with a ClassCastException or NullPointerException if the reader holds no reachable
        // Detector or the detector has no Processor field.
        Detector<Barcode> detector = (Detector<Barcode>) find(reader, Detector.class, 2);
        Detector.Processor<Barcode> processor = (Detector.Processor<Barcode>) find(detector, Detector.Processor.class, 0);
        Barcode barcode = new Barcode();
        barcode.format = Barcode.QR_CODE;
        barcode.rawValue = value;
        barcode.displayValue = value;
        SparseArray<Barcode> items = new SparseArray<>();
        // nextId++ gives this scan a key no earlier scan used.
        items.put(nextId++, barcode);
        // The detections go to the processor as the camera's detector would hand them over, with
        // an empty frame metadata.
        processor.receiveDetections(new Detector.Detections<>(items, new Frame.Metadata(), true));
        host.settle(1000, 30000);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        // OK is pressed so the next scan starts with no dialog open and getLatestDialog returns
        // that scan's own dialog.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.settle(300, 5000);
        return message;
    }

    @Test
    public void scannedPointCodeIsRegisteredOnceAndReachesTheCard() throws Exception {
        host = new AppHost();
        host.startAsMember("4900000000177", "171717");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity reader = host.open("method=transQRCodeReader");
        assertTrue(reader instanceof QRCodeReaderActivity);

        // A value that is not a point code gets the not-a-code message.
        assertEquals(reader.getString(R.string.qr_not_saintmarc_code), scan(reader, "https://example.com/"));
        assertEquals(reader.getString(R.string.qr_exchange_success), scan(reader, QR_5_POINTS));
        // The same code a second time gets the duplicate answer, because the first scan registered
        // it.
        assertEquals(reader.getString(R.string.qr_exchange_duplicate), scan(reader, QR_5_POINTS));
        assertEquals(reader.getString(R.string.qr_exchange_out_of_date), scan(reader, QR_EXPIRED));
        assertEquals(reader.getString(R.string.qr_exchange_not_found), scan(reader, QR_UNKNOWN));

        reader.finish();
        host.settle(1000, 30000);
        ((AHBottomNavigation) host.current().findViewById(R.id.ah_bottom_navigation)).setCurrentItem(1);
        host.settle(1000, 30000);
        assertEquals(STMarcCafeCardActivity.class, host.current().getClass());
        // Only the first QR_5_POINTS scan succeeded, so the card shows 5.
        assertEquals("5", ((TextView) host.current().findViewById(R.id.txtview_point)).getText().toString());
    }
}
