/*
 * Wraps the legacy android.hardware.Camera API in a process-wide singleton that holds one open
 * camera and an optional Display. initCamera opens the default camera and chooses picture and
 * preview sizes. It sets focus, white balance, antibanding, flash and JPEG rotation, fixes the
 * display orientation, attaches a SurfaceTexture, and can start the preview. The other methods
 * then act on that camera until releaseCamera nulls it. setDisplay has to come before initCamera
 * for the preview size to be matched to the screen. Most methods return quietly, or return null or
 * false, when no camera is open, but lightOn and lightOff do not check.
 */
package com.lv.imanara.module.reciptocr;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.Display;
import android.view.Surface;

import java.util.List;

//カメラの各種操作に関するクラス
public class CameraUtil {

    /**
     * Created lazily by getInstance, and shared by every caller in the process.
     */
    private static CameraUtil mInstance = null;                 //シングルトンオブジェクト

    /**
     * Null before initCamera and after releaseCamera. Most public methods test it before touching
     * the camera.
     */
    private Camera          mCamera  = null;                    //カメラオブジェクト
    /**
     * Read only by getNearAspectPreviewSize. If it is still null at initCamera, the preview size
     * is left at the camera default.
     */
    private Display         mDisplay = null;                    //ディスプレイオブジェクト（setDisplay関数でセット）

    //シングルトンオブジェクトの取得
    public synchronized static CameraUtil getInstance() {
        // The method is synchronized, so concurrent first calls cannot create two instances.
        if (mInstance == null) {
            mInstance = new CameraUtil();
        }
        return mInstance;
    }

    //ディスプレイオブジェクトのセット
    public void setDisplay(Display mDisplay) {
        this.mDisplay = mDisplay;
    }

    //カメラの初期化
    public boolean initCamera(SurfaceTexture target, boolean steer_preview, Context context) {

        // Camera.open() with no argument opens the first back-facing camera and returns null on a
        // device that has none.
        mCamera = Camera.open();
        if (mCamera == null || target == null) {
            return false;
        }
        // Sizes and modes are applied before the preview texture is attached and before the
        // preview starts.
        if (!this.initCameraParameters()) {
            return false;
        }
        //カメラの向きを90度傾ける（画面を縦にして使うアプリで正常な見た目の映像を利用可能とする）
        this.mCamera.setDisplayOrientation(90);
        // Recomputes the orientation from the current screen rotation for camera id 0, replacing
        // the fixed 90 set just above. context must be an Activity, or the cast throws.
        setCameraDisplayOrientation((Activity) context, 0);

        try {
            // Attaching the texture can throw, for example if the surface is unusable, and
            // initCamera then reports false.
            mCamera.setPreviewTexture(target);
        } catch (Exception ex) {
            return false;
        }
        //カメラのプレビュー表示を開始
        if (steer_preview == true) {
            // When steer_preview is false, the caller must start the preview later through
            // startPreview.
            this.mCamera.startPreview();
        }
        return true;
    }


    public Camera getmCamera(){
        return this.mCamera;
    }
    //カメラの解放
    public void releaseCamera() {
        // stopPreview comes before release. If either throws, the field is still cleared, so later
        // calls treat the camera as closed.
        try {
            if (mCamera != null) {
                mCamera.stopPreview();
                mCamera.release();
                mCamera = null;
            }
        } catch (Exception ex) {
            this.mCamera = null;
        }
    }

    //オートフォーカス
    public void requestAutoFous(Camera.AutoFocusCallback callback) {
        // Without an open camera the request is silently ignored, and the callback is never
        // invoked.
        if (mCamera == null) {
            return;
        }
        try {
            // Any pending focus is cancelled before a new one starts. Exceptions are swallowed, so
            // the callback may not arrive.
            mCamera.cancelAutoFocus();
            mCamera.autoFocus(callback);
        } catch (Exception ex) {
        }
    }

    //静止画の取得
    public void takePicture(Camera.PictureCallback callback) {
        if (mCamera == null) {
            return;
        }
        try {
            // The shutter callback is empty and the raw-image callback is null. Only the JPEG
            // callback, the caller's, receives data.
            mCamera.takePicture(new Camera.ShutterCallback() {
                                    @Override
                                    public void onShutter() {
                                    }
                                },
                    null, callback);
        } catch (Exception ex) {
        }
    }

    //カメラプレビューの開始
    public void startPreview() {
        if (mCamera == null) {
            return;
        }
        try {
            mCamera.startPreview();
        } catch (Exception ex) {
        }
    }

    //現在のカメラプレビューサイズの取得
    public Camera.Size getPreviewSize() {
        // Returns null when no camera is open. Otherwise it returns the size currently set in the
        // camera's parameters.
        if (mCamera == null) {
            return null;
        }
        return mCamera.getParameters().getPreviewSize();
    }

    //静止画サイズの取得
    public Camera.Size getPictureSize() {
        if (mCamera == null) {
            return null;
        }
        return mCamera.getParameters().getPictureSize();
    }

    //フォーカスモードの設定
    public boolean setFocusMode(String focus_mode) {
        // Returns false when there is no camera or no value, when the camera does not support the
        // mode, or when the camera rejects the parameters. The other three public setters below
        // follow the same steps.
        if (mCamera == null || focus_mode == null) {
            return false;
        }

        // Reads the current parameters so that only this one setting changes when they are written
        // back.
        Camera.Parameters parameters = mCamera.getParameters();
        if (!setFocusModeInternal(parameters, focus_mode)) {
            return false;
        }
        try {
            mCamera.setParameters(parameters);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    //ホワイトバランスの設定
    public boolean setWhiteBalance(String white_balance) {
        if (mCamera == null || white_balance == null) {
            return false;
        }

        Camera.Parameters parameters = mCamera.getParameters();
        if (!setWhiteBalanceInternal(parameters, white_balance)) {
            return false;
        }
        try {
            mCamera.setParameters(parameters);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    //アンチバンディングの設定
    public boolean setAntibanding(String antibanding) {
        if (mCamera == null || antibanding == null) {
            return false;
        }

        Camera.Parameters parameters = mCamera.getParameters();
        if (!setAntibandingInternal(parameters, antibanding)) {
            return false;
        }
        try {
            mCamera.setParameters(parameters);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    //フラッシュモードの設定
    public boolean setFlashMode(String flash_mode) {
        if (mCamera == null || flash_mode == null) {
            return false;
        }

        Camera.Parameters parameters = mCamera.getParameters();
        if (!setFlashModeInternal(parameters, flash_mode)) {
            return false;
        }
        try {
            mCamera.setParameters(parameters);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    //カメラパラメータの初期化
    private boolean initCameraParameters() {
        // Runs inside initCamera. The results of the four mode setters are ignored, so an
        // unsupported default just leaves that setting unchanged. Only the rotation or the final
        // write can make this return false.
        if (this.mCamera == null) {
            return false;
        }

        Camera.Parameters parameters = this.mCamera.getParameters();

        //静止画サイズの近似値を取得する
        Camera.Size size = this.getApproximatePictureSize(parameters, 2048, 1536);
        // Aims for 2048x1536. If no supported size fits within that pixel count, both picture and
        // preview sizes stay at the camera defaults.
        if (size != null) {
            //静止画サイズを設定する
            parameters.setPictureSize(size.width, size.height);
            // The preview size is chosen to share the chosen picture size's aspect ratio, so the
            // preview frames what the still will capture.
            size = this.getNearAspectPreviewSize(parameters, size.width, size.height);
            if (size != null) {
                //プレビューサイズを設定する
                parameters.setPreviewSize(size.width, size.height);
            }
        }

        this.setFocusModeInternal(parameters, Camera.Parameters.FOCUS_MODE_AUTO);
        this.setWhiteBalanceInternal(parameters, Camera.Parameters.WHITE_BALANCE_AUTO);
        this.setAntibandingInternal(parameters, Camera.Parameters.ANTIBANDING_AUTO);
        this.setFlashModeInternal(parameters, Camera.Parameters.FLASH_MODE_OFF);
        try {
            // Sets the JPEG rotation to 90 degrees, to match the portrait use that the display
            // orientation assumes.
            parameters.setRotation(90);
        } catch (IllegalArgumentException e) {
            return false;
        }
        try {
            this.mCamera.setParameters(parameters);
        } catch (RuntimeException e) {
            return false;
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    //静止画サイズの近似値を取得する（指定サイズ以下で画素数が最も近いもの）
    private Camera.Size getApproximatePictureSize(Camera.Parameters parameters, int width, int height) {
        // An exact width and height match wins at once. Otherwise the function keeps the size with
        // the most pixels that does not exceed the target, and on ties the first one listed wins.
        // It returns null when the list is missing or every size is larger than the target.
        if (parameters == null) {
            return null;
        }

        // 2048 x 1536 = 3,145,728 pixels. Starting min_delta at the full target means any size
        // with at least one pixel can become the first pick.
        int target_pixel = width * height;
        int min_delta_pixelnum = target_pixel;
        Camera.Size approximate_size = null;

        List<Camera.Size> list = parameters.getSupportedPictureSizes();
        if (list != null) {
            int i;
            Camera.Size supportedsize = null;
            for (i = 0; i < list.size(); i++) {
                supportedsize = list.get(i);
                if (supportedsize.width == width && supportedsize.height == height) {
                    return supportedsize;
                }
                // Example: 1920x1080 gives 3,145,728 - 2,073,600 = 1,072,128 and beats 1600x1200
                // at 1,225,728. 2592x1944 goes negative and is skipped.
                int sub_pixel = target_pixel - (supportedsize.width * supportedsize.height);
                if (sub_pixel >= 0) {
                    if (sub_pixel < min_delta_pixelnum) {
                        approximate_size = supportedsize;
                        min_delta_pixelnum = sub_pixel;
                    }
                }
            }
        }
        return approximate_size;
    }

    //画面とプレビュー画像のアスペクト比が近いものを設定する
    private Camera.Size getNearAspectPreviewSize(Camera.Parameters parameters, int width, int height) {
        // Needs the Display from setDisplay. Without it, null is returned and the preview size is
        // not set.
        if (parameters == null || this.mDisplay == null) {
            return null;
        }

        FuncUtil func_util = new FuncUtil();

        // Only 4:3 (kind 1) and 16:9 (kind 2) picture sizes get a matched preview. Any other ratio
        // returns null below.
        int aspect_kind = func_util.getAspectRatioKind(width, height);
        //画面サイズ取得
        Point display_size = func_util.getRealDisplaySize(this.mDisplay);

        // getRealSize gives the full screen size in the current rotation, including areas taken by
        // system bars.
        List<Camera.Size> list = parameters.getSupportedPreviewSizes();
        if (list == null) {
            return null;
        }
        if (aspect_kind == 1 || aspect_kind == 2) {
            Camera.Size best_size = null;
            //縦幅を比較先とする
            int min_delta = display_size.y;
            for (int i = 0; i < list.size(); i++) {
                Camera.Size size = list.get(i);
                int size_aspect_kind = func_util.getAspectRatioKind(size.width, size.height);
                //アスペクト比が合っているものだけ比較
                if (size_aspect_kind == aspect_kind) {
                    // Among preview sizes with the same ratio kind, the one whose height is
                    // closest to the screen's y is picked, and ties keep the earlier one. Example:
                    // with y=1920 and 4:3 sizes, 1440x1080 (delta 840) beats 1280x960 (delta 960).
                    int delta = Math.abs(display_size.y - size.height);
                    if (min_delta > delta) {
                        min_delta = delta;
                        best_size = size;
                    }
                }
            }
            return best_size;
        } else {
            return null;
        }
    }

    //フォーカスモードの設定
    private boolean setFocusModeInternal(Camera.Parameters parameters, String focus_mode) {
        if (parameters == null || focus_mode == null) {
            return false;
        }
        // The value is applied only if it appears in the camera's supported list. Otherwise the
        // parameters stay untouched and false is returned. The three setters below work the same
        // way.
        List<String> list = parameters.getSupportedFocusModes();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (focus_mode.equals(list.get(i))) {
                    parameters.setFocusMode(focus_mode);
                    return true;
                }
            }
        }
        return false;
    }

    //ホワイトバランスの設定
    private boolean setWhiteBalanceInternal(Camera.Parameters parameters, String white_balance) {
        if (parameters == null || white_balance == null) {
            return false;
        }
        List<String> list = parameters.getSupportedWhiteBalance();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (white_balance.equals(list.get(i))) {
                    parameters.setWhiteBalance(white_balance);
                    return true;
                }
            }
        }
        return false;
    }

    //アンチバンディングの設定
    private boolean setAntibandingInternal(Camera.Parameters parameters, String antibanding) {
        if (parameters == null || antibanding == null) {
            return false;
        }
        List<String> list = parameters.getSupportedAntibanding();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (antibanding.equals(list.get(i))) {
                    parameters.setAntibanding(antibanding);
                    return true;
                }
            }
        }
        return false;
    }

    //フラッシュの設定
    private boolean setFlashModeInternal(Camera.Parameters parameters, String flash_mode) {
        if (parameters == null || flash_mode == null) {
            return false;
        }
        List<String> list = parameters.getSupportedFlashModes();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (flash_mode.equals(list.get(i))) {
                    parameters.setFlashMode(flash_mode);
                    return true;
                }
            }
        }
        return false;
    }

    // 画面の回転に合わせてプレビューの向きを直す。
    public void setCameraDisplayOrientation(Activity activity, int cameraId) {
        // The facing and mounting orientation of the given camera id drive the formula below.
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        // Maps the screen's rotation constant to degrees. It stays 0 for any value outside the
        // four cases.
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        int degrees = 0;
        switch (rotation) {
            // 0度
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            // 90度
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            // 180度
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            // 270度
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        int result;

        final int ANGLE = 360;

        // 前面カメラ
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // 左右が反転するのでその補正
            result = (info.orientation + degrees) % ANGLE;
            // Front camera example: orientation 270 and screen rotation 0 give 270, then (360 -
            // 270) % 360 = 90. The extra step undoes the mirrored preview.
            result = (ANGLE - result) % ANGLE;
        }
        // 背面カメラ
        else {
            // Back camera example: orientation 90 and screen rotation 0 give (90 - 0 + 360) % 360
            // = 90. Adding 360 keeps the result non-negative.
            result = (info.orientation - degrees + ANGLE) % ANGLE;
        }
        // Requires an open camera, since mCamera is used without a null check.
        mCamera.setDisplayOrientation(result);

    }

    public void lightOn() {

        // Switches to torch mode without checking support, and requires an open camera. A null
        // mCamera throws NullPointerException here.
        Camera.Parameters p = mCamera.getParameters();
        p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
        mCamera.setParameters(p);
    }

    public void lightOff() {
        // Turns the torch off, with the same open-camera requirement as lightOn.
        Camera.Parameters p = mCamera.getParameters();
        p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        mCamera.setParameters(p);

    }
}
