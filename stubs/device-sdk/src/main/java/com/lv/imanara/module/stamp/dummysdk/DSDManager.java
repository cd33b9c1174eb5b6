/*
 * Stand-in for the sound-beacon (DSD, AirStamp) device SDK, which cannot be had here.
 * Written from its only caller, FusedAirStampManager. There is no microphone decoding and no
 * auth server: initialisation succeeds once the auth info is complete, startWithMode() returns 0,
 * and a stamp is "heard" only when receiveSignal() is called (a test hook); it then reports the
 * detection and an auth result carrying the received code in the first slot.
 */
package com.lv.imanara.module.stamp.dummysdk;

import android.content.Context;

public class DSDManager {

    public enum DSDStartMode { MODE_ONLINE_LITE, MODE_ONLINE, MODE_OFFLINE }

    public enum DSDState { STOPPED, STARTED }

    public static class DSDError extends Exception {
        public DSDError(String message) {
            super(message);
        }
    }

    public interface DSDManagerListener {
        void onInitializeResult(boolean result, DSDError error);

        void onChangeState(DSDState state);

        void onErrorAudio(DSDError error);

        void onDetectSound();

        void onEndAuth(String statusCode, String statusMessage, String advertisingId, String systemId,
                       String organizationCode, String pushId, String modelName, String country,
                       String language, String identificationId, String detectTime,
                       String mobilePushCreative, String mobilePushLink, DSDError error);

        void onEndAuthEncrypted(byte[] data, DSDError error);
    }

    private static DSDManager sManager;

    private DSDManagerListener mListener;
    private boolean mInitialized;
    private DSDState mState = DSDState.STOPPED;
    private long mInterval;
    private long mLastDetect;

    private DSDManager() {
    }

    public static synchronized DSDManager getSharedManager(Context context) {
        if (sManager == null) {
            sManager = new DSDManager();
        }
        return sManager;
    }

    public void setListener(DSDManagerListener listener) {
        mListener = listener;
    }

    public void setInterval(long interval) {
        mInterval = interval;
    }

    public void setAuthInfo(String corpCode, String serviceCode, int checkFlag, int reqEnc, int useType,
                            String key, String iv) {
        mInitialized = notEmpty(corpCode) && notEmpty(serviceCode) && notEmpty(key) && notEmpty(iv);
        if (mListener != null) {
            mListener.onInitializeResult(mInitialized, mInitialized ? null : new DSDError("auth info incomplete"));
        }
    }

    /** @return 0 on success, 1 when not initialised */
    public int startWithMode(DSDStartMode mode) {
        if (!mInitialized) {
            return 1;
        }
        changeState(DSDState.STARTED);
        return 0;
    }

    public void stop() {
        changeState(DSDState.STOPPED);
    }

    /** Test hook: a sound code reaches the microphone. Ignored unless started, or within the interval. */
    public void receiveSignal(String code) {
        long now = System.currentTimeMillis();
        if (mState != DSDState.STARTED || mListener == null || now - mLastDetect < mInterval) {
            return;
        }
        mLastDetect = now;
        mListener.onDetectSound();
        mListener.onEndAuth(code, null, null, null, null, null, null, null, null, null,
                String.valueOf(now), null, null, null);
    }

    private void changeState(DSDState state) {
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
