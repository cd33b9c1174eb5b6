/*
 * Runs sound-based DSD detection and BLE detection side by side behind one listener, with each
 * channel switched on by a string resource equal to "true". A caller gets the shared instance from
 * getInstance and calls setListener, which fetches and configures each enabled manager. It then
 * waits for onInitializeResult and calls start, while stop halts whichever managers are held.
 * Initialization reaches the app only once every held manager has reported success through its own
 * callback, tracked in two flags written by those callbacks, setListener and failed starts. A
 * detection on either channel vibrates and forwards onDetect, and an auth result from either is
 * wrapped in AirStampAuthResult and stops both channels.
 */
package com.lv.imanara.module.stamp;

import android.content.Context;
import android.os.Vibrator;

import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.module.stamp.dummysdk.AirStampBleManager;
import com.lv.imanara.module.stamp.dummysdk.DSDManager;
import com.dortalor.R;

/**
 * Wrapper manager for AirStamp.
 * This allows for DSDManager and AirStampBleManager to be run simultaneously.
 *
 */
public class FusedAirStampManager {
    /**
     * Passed unchanged to each manager's setInterval in setListener.
     */
    public static final long AIRSTAMP_CHECKIN_INTERVAL = 0;
    /**
     * Passed as the use type to both managers' setAuthInfo; the next two constants go only to the
     * DSD manager's setAuthInfo.
     */
    public static final int AIRSTAMP_AUTH_USE_TYPE = 1;
    public static final int AIRSTAMP_DSD_AUTH_CHECK_FLAG = 2;
    public static final int AIRSTAMP_DSD_AUTH_REQ_ENC = 0;

    /**
     * Read once in the constructor, so for the life of the singleton later calls never re-read the
     * resources.
     */
    private final boolean mUseDSD;
    private final boolean mUseBLE;
    /**
     * Supplied through setListener and invoked directly from the inner managers' callbacks; the
     * init and error methods may receive a DSDError or AirStampBleError as their Exception
     * argument.
     */
    interface MAAirStampManagerListener {
        void onInitializeResult(boolean initializeResult, Exception e);
        void onDetect();
        void onError(String message, Exception e);
        void onEndAuth(AirStampAuthResult result);
    }
    private MAAirStampManagerListener mListener;

    // Helps singleton-ize
    private static FusedAirStampManager INSTANCE = null;
    /**
     * Replaced on every getInstance call; getStr casts it to MAActivity, so the context last
     * passed must be one whenever an error message is built.
     */
    private Context mContext;

    private DSDManager mDSDManager;
    /**
     * True only after the DSD callback reports success; reset by setListener and by a failed
     * start, and start only starts DSD while it is true.
     */
    private boolean mDSDManagerInitialized;

    private AirStampBleManager mAirStampBleManager;
    private boolean mAirStampBleManagerInitialized;

    // Simple singleton instance
    private FusedAirStampManager(Context context) {
        LogUtil.d("FusedAirStampManager Construct");
        mContext = context;

        // Only the exact text "true" enables a channel; any other value, including "TRUE", leaves
        // it off.
        mUseDSD = "true".equals(mContext.getString(R.string.airstamp_enable_dsd));
        mUseBLE = "true".equals(mContext.getString(R.string.airstamp_enable_ble));
    }

    /**
     * Creates the instance on the first call; later calls keep the original enable flags and
     * managers but swap in the new context, which the inner callbacks and getStr then use.
     */
    public static FusedAirStampManager getInstance(Context context) {
        LogUtil.d("FusedAirStampManager getInstance");
        if (INSTANCE == null) {
            INSTANCE = new FusedAirStampManager(context);
        } else {
            INSTANCE.mContext = context;
        }

        return INSTANCE;
    }

    // ---------------------------------------------------------------------
    public void start() {
        LogUtil.d("FusedAirStampManager start");

        if(mDSDManagerInitialized && mDSDManager != null) {
            int startResult = mDSDManager.startWithMode(DSDManager.DSDStartMode.MODE_ONLINE_LITE);
            LogUtil.d("mDSDManager startResult:" + startResult);

            // Any non-zero start result is treated as a failure
            if (startResult != 0) {
                if (startResult == 0) {
                    mListener.onError(getStr("airstamp_failed_incompatible_device"), null);
                    stop();
                    mDSDManagerInitialized = false;
                    mDSDManager = null;
                    return;
                }
                if (startResult == 0) {
                    mListener.onError(getStr("airstamp_failed_using_earphone"), null);
                    stop();
                    mDSDManagerInitialized = false;
                    mDSDManager = null;
                    return;
                }
                if (startResult == 0) {
                    mListener.onError(getStr("airstamp_failed_start_dsd_detect_Android"), null);
                    stop();
                    mDSDManagerInitialized = false;
                    mDSDManager = null;
                    return;
                }
                if (startResult != 0) {
                    if (startResult == 0) {
                        mListener.onError(getStr("airstamp_failed_start_dsd_detect_Android"), null);
                        stop();
                        mDSDManagerInitialized = false;
                        mDSDManager = null;
                        return;
                    }
                    // Any non-zero DSD result reports the DSD-detect failure, stops both managers,
                    // drops the DSD manager and returns before BLE is tried; a later start then
                    // skips DSD until setListener fetches it again.
                    mListener.onError(getStr("airstamp_failed_start_dsd_detect_Android"), null);
                    stop();
                    mDSDManagerInitialized = false;
                    mDSDManager = null;
                    return;
                }
            }
        }

        if(mAirStampBleManagerInitialized && mAirStampBleManager != null) {
            boolean startResult = mAirStampBleManager.start(false);
            LogUtil.d("mAirStampBleManager startResult:" + startResult);
            // A false BLE result stops both channels, so a DSD session started just above is
            // halted too; the BLE manager is then dropped until setListener runs again.
            if (!startResult) {
                mListener.onError(getStr("airstamp_failed_start_ble_detect_Android"), null);
                stop();
                mAirStampBleManagerInitialized = false;
                mAirStampBleManager = null;
            }
        }
    }

    // ---------------------------------------------------------------------
    public void stop() {
        LogUtil.d("FusedAirStampManager cancel");
        if(null != mDSDManager) {
            mDSDManager.stop();
        }

        if(null != mAirStampBleManager) {
            mAirStampBleManager.stop();
        }
    }

    // ---------------------------------------------------------------------
    public void setListener(MAAirStampManagerListener listener) {
        LogUtil.d("FusedAirStampManager setListener");
        mListener = listener;

        mDSDManagerInitialized = false;
        mAirStampBleManagerInitialized = false;

        if(mUseDSD) {
            mDSDManager = DSDManager.getSharedManager(mContext.getApplicationContext());
        } else {
            mDSDManager = null;
        }

        if(mUseBLE) {
            mAirStampBleManager = AirStampBleManager.getSharedManager(mContext.getApplicationContext());
        } else {
            mAirStampBleManager = null;
        }

        // Post to the app that both managers are initialized once both initialize callbacks are called
        if((null != mDSDManager) && (null != mAirStampBleManager)) {
            if (mDSDManagerInitialized && mAirStampBleManagerInitialized) {
                mListener.onInitializeResult(true, null);
            }
        } else if(null == mDSDManager) {
            if (mAirStampBleManagerInitialized) {
                mListener.onInitializeResult(true, null);
            }
        } else if(null == mAirStampBleManager) {
            if (mDSDManagerInitialized) {
                mListener.onInitializeResult(true, null);
            }
        }

        if(null != mDSDManager) {
            mDSDManager.setInterval(AIRSTAMP_CHECKIN_INTERVAL);

            DSDManager.DSDManagerListener dsdManagerListener = new DSDManager.DSDManagerListener() {
                @Override
                public void onInitializeResult(boolean result, DSDManager.DSDError dsdError) {
                    LogUtil.d("DSD: onInitializeResult: " + result + " DSDError: " + dsdError);

                    // Example with both channels held: DSD reports true first while the BLE flag
                    // is still false, so nothing is posted; when BLE later reports true both flags
                    // hold and the app gets onInitializeResult(true, bleError). A false result
                    // clears the flag, so neither branch posts it.
                    mDSDManagerInitialized = result;

                    // Post to the app that both managers are initialized once both initialize callbacks are called
                    if((null != mDSDManager) && (null != mAirStampBleManager)) {
                        if (mDSDManagerInitialized && mAirStampBleManagerInitialized) {
                            mListener.onInitializeResult(result, dsdError);
                        }
                    } else if(null == mAirStampBleManager) {
                        if (mDSDManagerInitialized) {
                            mListener.onInitializeResult(result, dsdError);
                        }
                    }
                }

                @Override
                public void onChangeState(DSDManager.DSDState dsdState) {
                    LogUtil.d("DSDManagerListener onChangeState: " + dsdState);
                }

                @Override
                public void onErrorAudio(DSDManager.DSDError dsdError) {
                    LogUtil.d("DSDManagerListener onErrorAudio:  DSDError: " + dsdError);

                    // Reports the audio error with no message and stops both channels; the init
                    // flags stay set, so start can run them again.
                    mListener.onError(null, dsdError);
                    stop();
                }

                @Override
                public void onDetectSound() {
                    LogUtil.d("DSDManagerListener onDetectSound");

                    ((Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(300L);

                    mListener.onDetect();
                }

                @Override
                public void onEndAuth(String statusCode, String statusMessage, String advertisingId,
                                      String systemId, String organizationCode, String pushId,
                                      String modelName, String country, String language,
                                      String identificationId, String detectTime, String mobilePushCreative,
                                      String mobilePushLink, DSDManager.DSDError dsdError) {
                    LogUtil.d("DSDManagerListener onEndAuth");
                    // Wraps all thirteen status fields and the error into one result for the app,
                    // then stops both channels, so one completed auth ends detection everywhere.
                    mListener.onEndAuth(new AirStampAuthResult(statusCode, statusMessage, advertisingId, systemId, organizationCode, pushId, modelName, country, language, identificationId, detectTime, mobilePushCreative,
                            mobilePushLink, dsdError));
                    stop();
                }

                @Override
                public void onEndAuthEncrypted(byte[] bytes, DSDManager.DSDError dsdError) {
                    LogUtil.d("DSDManagerListener onEndAuthEncrypted:  DSDError: " + dsdError);
                }
            };
            mDSDManager.setListener(dsdManagerListener);

            // The corp and service codes, key and IV come from resources, and the BLE setup below
            // reads the same ones.
            String corpCode = mContext.getString(R.string.airstamp_auth_corp_code);
            String serviceCode = mContext.getString(R.string.airstamp_auth_service_code);

            mDSDManager.setAuthInfo(corpCode, serviceCode,
                    AIRSTAMP_DSD_AUTH_CHECK_FLAG, AIRSTAMP_DSD_AUTH_REQ_ENC, AIRSTAMP_AUTH_USE_TYPE,
                    mContext.getString(R.string.airstamp_auth_key), mContext.getString(R.string.airstamp_auth_iv));
        }

        if(null != mAirStampBleManager) {
            // Results 1 and 2 report an incompatible device or disabled Bluetooth and return
            // before the BLE listener is set, so BLE never reports initialization; because the BLE
            // manager stays held, the DSD callback also waits on the BLE flag and posts nothing.
            // Any other value proceeds.
            int systemCheckResult = mAirStampBleManager.checkSystem();
            if (systemCheckResult == 1) {
                mListener.onError(getStr("airstamp_failed_incompatible_device"), null);
                return;
            } else if (systemCheckResult == 2) {
                mListener.onError(getStr("airstamp_failed_bluetooth_disabled"), null);
                return;
            }

            mAirStampBleManager.setInterval(AIRSTAMP_CHECKIN_INTERVAL);

            AirStampBleManager.AirStampBleManagerListener airStampBleManagerListener = new AirStampBleManager.AirStampBleManagerListener() {
                @Override
                public void onInitializeResult(boolean result, AirStampBleManager.AirStampBleError error) {
                    LogUtil.d("AirStampBleManagerListener onInitializeResult: " + result + " AirStampBleError: " + error);

                    // Mirrors the DSD callback: with both managers held, the post happens in
                    // whichever callback arrives second and carries that callback's error.
                    mAirStampBleManagerInitialized = result;

                    // Post to the app that both managers are initialized once both initialize callbacks are called
                    if((null != mDSDManager) && (null != mAirStampBleManager)) {
                        if (mDSDManagerInitialized && mAirStampBleManagerInitialized) {
                            mListener.onInitializeResult(result, error);
                        }
                    } else if(null == mDSDManager) {
                        if (mAirStampBleManagerInitialized) {
                            mListener.onInitializeResult(result, error);
                        }
                    }
                }

                @Override
                public void onChangeState(AirStampBleManager.AirStampBleState state) {
                    LogUtil.d("AirStampBleManagerListener onChangeState: " + state);
                }

                @Override
                public void onDetectBle(String serviceUuid, String characteristicUuidAction, String characteristicUuidReady,int rssiMeasure, String deviceName) {
                    LogUtil.d("AirStampBleManagerListener onDetectBle");

                    ((Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(300L);

                    mListener.onDetect();
                }

                @Override
                public void onEndAuth(String statusCode, String statusMessage, String advertisingId,
                                      String systemId, String organizationCode, String pushId,
                                      String modelName, String country, String language,
                                      String identificationId, String detectTime, String mobilePushCreative,
                                      String mobilePushLink, AirStampBleManager.AirStampBleError dsdError) {
                    LogUtil.d("AirStampBleManagerListener onEndAuth");

                    // Same wrapping as the DSD path, with the BLE error filling the error slot.
                    mListener.onEndAuth(new AirStampAuthResult(statusCode, statusMessage, advertisingId, systemId, organizationCode, pushId, modelName, country, language, identificationId, detectTime, mobilePushCreative,
                            mobilePushLink, dsdError));
                    stop();
                }

                @Override
                public void onEndAuthEncrypted(byte[] bytes, AirStampBleManager.AirStampBleError dsdError) {
                    LogUtil.d("AirStampBleManagerListener onEndAuthEncrypted:  AirStampBleError: " + dsdError);
                }
            };
            mAirStampBleManager.setListener(airStampBleManagerListener);

            String corpCode = mContext.getString(R.string.airstamp_auth_corp_code);
            String serviceCode = mContext.getString(R.string.airstamp_auth_service_code);

            // Takes a literal 0 and the use type where the DSD call takes the check flag, the
            // encryption setting and the use type.
            mAirStampBleManager.setAuthInfo(corpCode, serviceCode,
                    0, AIRSTAMP_AUTH_USE_TYPE,
                    mContext.getString(R.string.airstamp_auth_key), mContext.getString(R.string.airstamp_auth_iv));
        }
    }

    /**
     * Casts the current context to MAActivity to look up a message string by key; a context of
     * another type throws ClassCastException.
     */
    private String getStr(String key){
        return ((MAActivity)mContext).getStr(key);
    }
}
