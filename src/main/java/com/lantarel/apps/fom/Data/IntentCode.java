/*
 * Collects request codes, broadcast action names, preference names and location update thresholds.
 * Several values repeat the ones in Config, such as the preference name and location permission
 * code.
 */
package com.lantarel.apps.fom.Data;

public class IntentCode {

    public static final String REGISTRATION_COMPLETE = "registrationComplete";
    public static final String PUSH_NOTIFICATION = "pushNotification";
    public static final String SHARED_PREF = "fom_firebase_";

    public static final int CAMERA_EXTERNAL_STORAGE = 100;
    public static final int INTENT_LOGIN = 1001;
    public static final int INTENT_GPS = 7001;

    /**
     * Millisecond values: 1 * 1000 is 1000 ms and 6 * 1000 is 6000 ms, the same as Config's
     * intervals.
     */
    public static final long MINIMUM_UPDATE_TIME = 1 * 1000;
    public static final long MAXIMUM_UPDATE_TIME = 6 * 1000;
    /**
     * The value is 1000.0, which the inline comment states as 1 km.
     */
    public static final float MINIMUM_UPDATE_DISTANCE = 1000.0f; // 1 km

    public static final String BROADCAST_LOGIN = "BROADCAST_LOGIN";
    public static final String BROADCAST_LOGOUT = "BROADCAST_LOGOUT";

    public static final String IS_LOGGED_IN = "IS_LOGGED_IN";

    public static final int NOTIFICATION_ID = 111;

    public static final String START_FOREGROUND_GPS = "START_FOREGROUND_GPS";
    public static final String STOP_FOREGROUND_GPS = "STOP_FOREGROUND_GPS";

    public static final String REFRESH_ORDER  ="broadcastRefreshOrder";

    /**
     * Same value as Config.MY_PERMISSIONS_REQUEST_LOCATION.
     */
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;

}
