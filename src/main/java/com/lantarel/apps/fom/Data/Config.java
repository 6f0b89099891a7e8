/*
 * Holds shared constants for request codes, broadcast action names, notification ids, location
 * update intervals and preference names, plus a helper that loads a Typeface from the app's assets
 * by a short key.
 */
package com.lantarel.apps.fom.Data;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;

public class Config {
    /**
     * Request codes are matched against the code returned in result callbacks, so each must stay
     * distinct among codes used by the same activity.
     */
    public static final int INTENT_PHOTO = 1005;
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;

    // MY PREF
    public static final String SHARED_PREF = "fom_firebase_";

    // Device Name
    public static final String DEVICE_NAME = "ANDROID";

    // Firebase
    public static final String REGISTRATION_COMPLETE = "registrationComplete";
    public static final String PUSH_NOTIFICATION = "pushNotification";
    public static final String SENDER_ID = "sender_id";
    public static final String TOPIC_GLOBAL = "global";

    public static final String BROADCAST_NOTIF = "broadcastNotif";
    public static final String BROADCAST_NOTIF_LOCATION = "broadcastNotifLocation";

    public static final int NOTIFICATION_ID = 100;
    public static final int NOTIFICATION_ID_BIG_IMAGE = 101;

    /**
     * Interval values in milliseconds: 1000 ms minimum and 6000 ms maximum.
     */
    public static final long MINIMUM_UPDATE_TIME = 1000L;
    public static final long MAXIMUM_UPDATE_TIME = 1000L * 6L;

    public static final String APP_NAME = "strobo_driver";

    public static final int SENDER_SCHEDULE = 0;
    public static final int SENDER_HISTORY = 1;

    public static final String BROADCAST_LOCATION_IS_CHANGED = "broadcastLocationIsChanged";

    public static final String CHECK_TRANSACTION = "CHECK_TRANSACTION";
    public static final String HAND_OVER = "HAND_OVER";
    public static final String UPDATE_STATUS_TRANSACTION = "UPDATE_STATUS_TRANSACTION";
    public static final String UPDATE_STATUS_PLAN  ="UPDATE_STATUS_PLAN";


    /**
     * All four typefaces are loaded from assets on every call, even though only one is returned.
     * Keys match case-sensitively: "maven", "droidSans" and "roboto" select their fonts, and any
     * other string, such as "Roboto", falls back to TitilliumWeb.
     */
    public static Typeface setFont(Context ctx, @NonNull String param) {
        Typeface tf = Typeface.createFromAsset(ctx.getAssets(), "MavenPro-Regular.ttf");
        Typeface tf2 = Typeface.createFromAsset(ctx.getAssets(), "TitilliumWeb-Regular.ttf");
        Typeface tf3 = Typeface.createFromAsset(ctx.getAssets(), "DroidSans.ttf");
        Typeface tf4 = Typeface.createFromAsset(ctx.getAssets(), "RobotoCondensed-Regular.ttf");

        if(param.equals("maven")){
            return tf;
        }else if(param.equals("droidSans")){
            return tf3;
        }else if(param.equals("roboto")){
            return tf4;
        }else{
            return tf2;
        }
    }

    /**
     * Returns the same font as the fallback branch of the keyed overload.
     */
    public static Typeface setFont(Context ctx) {
        return Typeface.createFromAsset(ctx.getAssets(), "TitilliumWeb-Regular.ttf");
    }
}
