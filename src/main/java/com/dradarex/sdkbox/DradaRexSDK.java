/*
 * Defines the enums whose ordinals fill the code, accType and shareType fields of the JSON that
 * Unity receives, and three Log wrappers that write at debug, warning and error level under one
 * tag.
 */
package com.dradarex.sdkbox;

import android.util.Log;

/**
 * Logging and the result codes that SDKWrapper sends to Unity. Unity receives the ordinals, so the
 * order of each enum's constants is part of the protocol.
 */
public class DradaRexSDK {

    private static final String TAG = "DradaRexSDK";

    /**
     * Also read from requests: login's accType 0 asks for Google and 1 for Facebook.
     */
    public enum ACC_TYPE { GPACC, FBACC }

    public enum AD_CODE { OK, ERROR, NOTREADY, CLOSE }

    public enum LOGIN_CODE { OK, CANCELED, ERROR }

    public enum LOGOUT_CODE { OK }

    public enum PAY_ERROR { OK, ERROR, CANCELED, UNAVAILABLE, TIMEOUT, ITEM_UNAVAILABLE }

    public enum PaySubmitCode { OK, ERROR }

    public enum SHARE_CODE { OK, CANCELED, ERROR, UNAVAILABLE }

    public enum SHARE_TYPE { FBSHARE }

    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    public static void logWarn(String msg) {
        Log.w(TAG, msg);
    }

    public static void logError(String msg) {
        Log.e(TAG, msg);
    }
}
