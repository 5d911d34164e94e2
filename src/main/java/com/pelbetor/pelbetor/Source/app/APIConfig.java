package com.pelbetor.pelbetor.Source.app;

/**
 * Server addresses of every call. Functions.setServerData fills them from the chosen entry of
 * R.array.server_list, so they stay null until a server is chosen.
 */
public class APIConfig {
    public static String LOGIN_REQUEST_URL;
    public static String GET_CUSTOMER_PHONE_URL;
    public static String TRACKING_URL;
    public static String PLAYBACKS_URL;
    public static String CAMERA_URL;
    public static String REPORT_PHOTO_URL;
    public static String FUEL_CHART_URL;
    public static String FUEL_CHANGES_URL;
    public static String TEMP_CHART_URL;
    public static String REPORT_GENERAL_URL;
    public static String FEEDBACK_URL;
    public static String CHANGE_PASSWORD_URL;
    public static String TOLL_STATIONS_URL;
}
