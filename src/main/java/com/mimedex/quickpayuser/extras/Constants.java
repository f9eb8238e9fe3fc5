/*
 * Shared constants: database node names used by DB, operator-name strings, and a mutable
 * privacy_policy text that DB.get_privacy_policy fills at run time.
 */
package com.mimedex.quickpayuser.extras;

public class Constants {
    public static String BASE_URL = "https://fcm.googleapis.com/fcm/send";
    public static String SERVER_KEY = "YOUR_FCM_SERVER_KEY";
    //DB
    public static final String POPUP_PRIVACY_NAME  = "privacy_policy";
    public static String SUPPORTS_DB_NAME = "support";
    public static String METHOD_DB_NAME = "payment_method";
    public static final String DB_USER = "users";
    public static final String DB_NOTICE = "notice";
    public static final String DB_DRIVE = "drive_packages";
    public static final String DB_THUMBNAILS = "thumbnails";
    public static String FIREBASE_TOKEN_DB = "tokens";
    //pln packages
    public static String BL_OPERATOR_NAME = "Banglalink";
    public static String ROBI_OPERATOR_NAME = "Robi";
    public static String GP_OPERATOR_NAME = "Grameenphone";
    public static String AIRTEL_OPERATOR_NAME = "Airtel";
    public static String SKITTO_OPERATOR_NAME = "Skitto";
    public static String TELETALK_OPERATOR_NAME = "Teletalk";

    //privacy policy
    public static String privacy_policy = "";

}
