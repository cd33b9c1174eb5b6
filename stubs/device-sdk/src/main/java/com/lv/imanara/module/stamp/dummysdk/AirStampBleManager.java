/*
 * Stand-in for the BLE-beacon (AirStamp BLE) device SDK, which cannot be had here.
 * Written from its only caller, FusedAirStampManager. There is no radio scan and no auth server:
 * checkSystem() reads the device's Bluetooth adapter, initialisation succeeds once the auth info is
 * complete, and a beacon is "seen" only when receiveSignal() is called (a test hook); it then
 * reports the detection and an auth result carrying the received code in the first slot.
 */
package com.lv.imanara.module.stamp.dummysdk;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

public class AirStampBleManager {

    public enum AirStampBleState { STOPPED, SCANNING }

    public static class AirStampBleError extends Exception {
        public AirStampBleError(String message) {
            super(message);
        }
    }

    public interface AirStampBleManagerListener {
        void onInitializeResult(boolean result, AirStampBleError error);

        void onChangeState(AirStampBleState state);

        void onDetectBle(String serviceUuid, String characteristicUuidAction, String characteristicUuidReady,
                         int rssiMeasure, String deviceName);

        void onEndAuth(String statusCode, String statusMessage, String advertisingId, String systemId,
                       String organizationCode, String pushId, String modelName, String country,
                       String language, String identificationId, String detectTime,
                       String mobilePushCreative, String mobilePushLink, AirStampBleError error);

        void onEndAuthEncrypted(byte[] data, AirStampBleError error);
    }

    private static AirStampBleManager sManager;

    private AirStampBleManagerListener mListener;
    private boolean mInitialized;
    private AirStampBleState mState = AirStampBleState.STOPPED;
    private long mInterval;
    private long mLastDetect;

    private AirStampBleManager() {
    }

    public static synchronized AirStampBleManager getSharedManager(Context context) {
        if (sManager == null) {
            sManager = new AirStampBleManager();
        }
        return sManager;
    }

    /** @return 0 OK, 1 no Bluetooth on this device, 2 Bluetooth turned off */
    public int checkSystem() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            return 1;
        }
        return adapter.isEnabled() ? 0 : 2;
    }

    public void setListener(AirStampBleManagerListener listener) {
        mListener = listener;
    }

    public void setInterval(long interval) {
        mInterval = interval;
    }

    public void setAuthInfo(String corpCode, String serviceCode, int reqEnc, int useType, String key, String iv) {
        mInitialized = notEmpty(corpCode) && notEmpty(serviceCode) && notEmpty(key) && notEmpty(iv);
        if (mListener != null) {
            mListener.onInitializeResult(mInitialized, mInitialized ? null : new AirStampBleError("auth info incomplete"));
        }
    }

    public boolean start(boolean foreground) {
        if (!mInitialized) {
            return false;
        }
        changeState(AirStampBleState.SCANNING);
        return true;
    }

    public void stop() {
        changeState(AirStampBleState.STOPPED);
    }

    /** Test hook: a beacon carrying the code is in range. Ignored unless scanning, or within the interval. */
    public void receiveSignal(String code, int rssi) {
        long now = System.currentTimeMillis();
        if (mState != AirStampBleState.SCANNING || mListener == null || now - mLastDetect < mInterval) {
            return;
        }
        mLastDetect = now;
        mListener.onDetectBle(null, null, null, rssi, null);
        mListener.onEndAuth(code, null, null, null, null, null, null, null, null, null,
                String.valueOf(now), null, null, null);
    }

    private void changeState(AirStampBleState state) {
        if (mState != state) {
            mState = state;
            if (mListener != null) {
                mListener.onChangeState(state);
            }
        }
    }

    private static boolean notEmpty(String s) {
        return s != null && !s.isEmpty();
    }
}
