/*
 * Builds the app's server endpoint URLs by appending fixed paths to a base address. The base is
 * read once from the "fom.server" system property, with a built-in default.
 */
package com.lantarel.apps.fom.Data;

public class URLConstant {
    /**
     * Declared before the endpoints because static initializers run in textual order. The finals
     * below are computed once when the class is initialized, so setting the property after that
     * has no effect on them.
     */
    private static String url_main = System.getProperty("fom.server", "https://203.0.113.10");

    public static final String login = url_main+"/access/mobile_driver/login";
    public static final String reset_pwd = url_main+"/access/driver/forgot_password";
    public static final String update_pwd = url_main+"/access/mobile_driver/update_password";
    public static final String send_firebase_token = url_main+"/access/mobile_driver/token_firebase";
    public static final String get_order = url_main+"/access/plan/order_driver2";
    public static final String check_driver = url_main+"/access/mobile_driver/checked_status_login";

    public static final String set_status = url_main+"/access/mobile_plan/order_status_driver";
    public static final String set_wait = url_main+"/access/mobile_plan/order_start_wait";
    public static final String cancel_order = url_main+"/access/mobile_plan/order_cancel_driver";
    public static final String send_latlon = url_main+"/access/mobile_plan/tracking";

    public static final String check_version = url_main+"/access/mobile_driver/version_checker";

    /**
     * An absolute URL that does not use the configurable base.
     */
    public static final String find_direction = "https://maps.googleapis.com/maps/api/directions/json";
}
