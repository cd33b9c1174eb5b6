/*
 * Walks the receipt flow from the point card. With camera permission granted, the receipt button
 * opens OCRCameraActivity, and its first-run tutorial is dismissed. A back camera is registered
 * with the shadow camera and the preview surface is reported ready; a small white JPEG is then
 * passed to onPictureTaken as a taken picture. Confirming sends it, closing the success dialog
 * returns to the point card, and the bottom navigation's second item must show 10 points.
 */
package com.lv.imanara.module.reciptocr;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.dortalor.R;
import com.dortalor.start.AppHost;
import com.lv.imanara.module.point.PointCardActivity;
import com.talvilio.saintmarccafe.activities.STMarcCafeCardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;

/**
 * the point card's receipt button opens the receipt camera; the picture it takes is sent
 * to the server, which credits the receipt points. The camera is the host's: the JPEG is handed to
 * the screen the way the camera hands a taken picture back (onPictureTaken).
 */
@RunWith(RobolectricTestRunner.class)
public class ReceiptOcrJobTest {

    /**
     * Each step's dialog becomes the latest, so this always reads the one just shown.
     */
    private static AlertDialog latest() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void takenReceiptIsUploadedAndCredited() throws Exception {
        // Granted up front, before the receipt button is tapped.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        AppHost host = new AppHost();
        host.startAsMember("4900000000320", "323232");
        host.open("method=transPointCard");
        host.current().findViewById(R.id.read_recipt_button).performClick();
        host.settle(1000, 30000);
        assertEquals(OCRCameraActivity.class, host.current().getClass());
        OCRCameraActivity camera = (OCRCameraActivity) host.current();
        // the first time the tutorial comes up
        latest().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        host.settle(300, 5000);
        // the device has a back camera, and the preview surface becomes ready
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Camera id 0 is registered as the back-facing camera.
        ShadowCamera.addCameraInfo(0, back);
        CameraView preview = camera.findViewById(R.id.view_camera);
        // Calling the listener directly reports a ready 720x1280 preview surface.
        preview.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 720, 1280);

        Bitmap receipt = Bitmap.createBitmap(60, 120, Bitmap.Config.ARGB_8888);
        receipt.eraseColor(Color.WHITE);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // Encodes the white 60x120 bitmap as JPEG at quality 80, the byte form onPictureTaken
        // receives.
        receipt.compress(Bitmap.CompressFormat.JPEG, 80, jpeg);
        // Passes the camera the helper holds as the camera that took the picture.
        camera.onPictureTaken(jpeg.toByteArray(), CameraUtil.getInstance().getmCamera());
        // The positive button confirms sending the picture.
        latest().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.settle(1000, 30000);
        assertEquals("レシートを送信しました。", ((TextView) latest().findViewById(android.R.id.message)).getText().toString());
        latest().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        host.settle(1000, 30000);
        // Closing the success dialog returns to the point card.
        assertEquals(PointCardActivity.class, host.current().getClass());

        ((AHBottomNavigation) host.current().findViewById(R.id.ah_bottom_navigation)).setCurrentItem(1);
        host.settle(1000, 30000);
        assertEquals(STMarcCafeCardActivity.class, host.current().getClass());
        // Item 1 of the bottom navigation opens the card screen, whose point text must read 10
        // after the credit.
        assertEquals("10", ((TextView) host.current().findViewById(R.id.txtview_point)).getText().toString());
    }
}
