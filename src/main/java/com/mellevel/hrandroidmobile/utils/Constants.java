/*
 * Central table of shared values: store links, activity and permission request codes, string keys
 * and labels, notification channel ids, provider names, sign-in endpoints, default quiet hours,
 * time-zone lists, domain patterns and camera resolutions. Most fields are final.
 * mobileNotificationEnabled, CLIENT_ID, TENANT, useGaodeCity and chinaCity are non-final statics,
 * so a write to any of them is seen by every reader in the process.
 */
package com.mellevel.hrandroidmobile.utils;

import java.util.Arrays;
import java.util.List;

public class Constants {

    public static final String PACKAGE_NAME = "com.mellevel.hrandroidmobile";

    public static final String APP_STORE_URL = "itms-apps://itunes.apple.com/app/id0000000000";
    public static final String APP_STORE_WEB_URL = "https://apps.apple.com/app/id0000000000";

    public static final String PLAY_STORE_URL = "market://details?id=" + PACKAGE_NAME;
    public static final String PLAY_STORE_WEB_URL = "https://play.google.com/store/apps/details?id=" + PACKAGE_NAME;

    /**
     * Result callbacks match request codes by value, so a new code should not reuse a number
     * already in this class. The codes now in use are 1 to 8, 10 to 12, 101 to 113 and 49374, with
     * no duplicates.
     */
    public static final int STOP_LOCATION_REQUEST_CODE = 104;
    public static final int REQUEST_CAMERA_PERMISSION = 102;
    public static final String CHANNEL_ID = "my_channel_01";
    public static final CharSequence CHANNEL_NAME = "Channel";
    /**
     * Not final: a process-wide flag that starts false, and any code can change it.
     */
    public static boolean mobileNotificationEnabled = false;
    public static final String BADGE_CHANNEL_ID = "bipo_badge_channel";
    public static final CharSequence BADGE_CHANNEL_NAME = "Badge";
    public static final String NOTIFICATION_ENABLED = "Enabled Notifications";
    public static final String SCHEDULED_NOTIFICATION_ENABLED = "Scheduled Notifications";
    public static final String CLAIM_NOTIFICATION_ENABLED = "CL";
    public static final String OT_NOTIFICATION_ENABLED = "OT";
    public static final String DAILY_NOTIFICATION_ENABLED = "DL";
    public static final String LEAVE_NOTIFICATION_ENABLED = "LV";
    public static final String IMEI_UUID = "IMEI_UUID";
    public static final String EXTRA_PROVIDER = "Extra Provider";
    public static final String APPLICATION_LANGUAGE = "Application Language";
    public static final String AUTH_USERNAME = "AUTH_USERNAME";
    public static final String AUTH_PASSWORD = "AUTH_PASSWORD";
    public static final String AUTH_HEADER = "AUTH_HEADER";
    public static final String WIFI_STATE_CHANGE_INTENT_FILTER = "wifi_state_change_intent_filter";
    public static final String NOTIFICATION_INTENT_FILTER = "notification_intent_filter";
    public static final String NOTIFICATION_TITLE = "NOTIFICATION_TITLE";
    public static final String NOTIFICATION_BADGE = "NOTIFICATION_BADGE";
    public static final String NOTIFICATION_BODY = "NOTIFICATION_BODY";
    public static final String NOTIFICATION_WORKFLOW_TYPE = "NOTIFICATION_WORKFLOW_TYPE";
    public static final String NOTIFICATION_SOURCE = "NOTIFICATION_SOURCE";
    public static final String FINGERPRINT_DIALOG = "FINGERPRINT_DIALOG";
    public static final String URL_TASK_LIST = "/SSWorkflow/PendingAction";
    // request code
    public static final int PICK_FILE_REQUEST_CODE = 1;
    public static final int CAPTURE_IMAGE_REQUEST_CODE = 2;
    public static final int REQUEST_IBEACON_LOCATION_PERMISSION = 3;
    public static final int START_GAODE_LOCATION_REQUEST_CODE = 4;
    public static final int CAPTURE_CAMERA_REQUEST_CODE = 5;
    public static final int GOOGLE_CALENDAR_SIGN_IN_REQUEST_CODE = 6;
    public static final int GOOGLE_CALENDAR_PERMISSION_REQUEST_CODE = 7;
    public static final int GOOGLE_SIGN_IN_PERMISSION_REQUEST_CODE = 8;
    public static final int QR_SCANNER_CODE = 10;
    public static final int FACE_RECOGNITION_REQUEST_CODE = 11;
    public static final int CAPTURE_CAMERA_REQUEST_CODE_OCR = 12;
    public static final int START_LOCATION_REQUEST_CODE = 103;
    public static final int READ_PHONE_STATE = 105;
    public static final int GET_LOCATION_FOR_WIFI = 109;
    public static final int START_NEW_LOCATION_REQUEST_CODE = 106;
    public static final int GET_LAST_BEST_LOCATION = 107;
    public static final int CAPTURE_CAMERA_REQUEST_PERMISSION = 108;
    public static final int CAPTURE_CAMERA_OCR_REQUEST_PERMISSION = 110;
    public static final int CAPTURE_CAMERA_AWS_REQUEST_PERMISSION = 111;
    public static final int CAPTURE_CAMERA_TENCENT_REQUEST_PERMISSION = 112;
    public static final int REQUEST_POST_NOTIFICATIONS_PERMISSION = 113;
    // Storage Permissions
    public static final int WRITE_EXTERNAL_STORAGE_PERMISSION = 101;
    public static final String START_TIME = "Start Time";
    /**
     * Default times are 24-hour HH:mm text. The default span from 22:00 to 08:00 crosses midnight,
     * so the end time is earlier in the day than the start time.
     */
    public static final String startTimeInitial = "22:00";
    public static final String END_TIME = "End Time";
    public static final String endTimeInitial = "08:00";
    /**
     * Bare host without a scheme. FORCE_UPDATE_DOMAIN_PATTERNS spell this domain out again in
     * escaped form instead of building on this constant, so a change here does not reach them.
     */
    public static final String APP_MAIN_DOMAIN = "hrportal.example";
    public static final String loginWithAzureAD = "loginWithAzureAD";
    public static final String locationSDK = "locationSDK";
    public static final String gaode = "Gaode";
    public static final String HMS = "HMS";
    public static final String PUSHY = "Pushy";
    public static final String CURRENT_HMS_TOKEN = "CURRENT_HMS_TOKEN";
    public static final String CURRENT_FCM_TOKEN = "CURRENT_FCM_TOKEN";
    public static final String CURRENT_PUSHY_TOKEN = "CURRENT_PUSHY_TOKEN";
    public static final String AWS_SP_FACE = "AWS_SP_FACE";
    public static final String TENCENT_SP_FACE = "TENCENT_SP_FACE";
    public static final String AWS_SP_CALLBACKID = "AWS_SP_CALLBACKID";
    public static final String TENCENT_SP_CALLBACKID = "TENCENT_SP_CALLBACKID";
    public static final String AWS_URL = "AWS_URL";
    public static final String TENCENT_URL = "TENCENT_URL";
    public static final String FIREBASE = "Firebase";
    public static final String MICROSOFT_URL = "https://login.microsoftonline.com";
    public static final String LIVE_URL = "https://login.live.com";
    public static final String MSGRAPH_URL = "https://graph.microsoft.com/v1.0/me";
    public static final String RESOURCE_ID = "https://graph.microsoft.com/";
    public static final String WEB_CLIENT_ID = "YOUR_WEB_CLIENT_ID.apps.googleusercontent.com";
    /**
     * CLIENT_ID and TENANT are non-final and start empty, so they carry values assigned at run
     * time.
     */
    public static String CLIENT_ID = "";
    public static String TENANT = "";

    /**
     * Two minutes in milliseconds: 1000 × 60 × 2 = 120000.
     */
    public static final int TWO_MINUTES = 1000 * 60 * 2;
    /**
     * IANA time-zone ids, and both lists currently hold the same five zones. Arrays.asList gives a
     * fixed-size list: add or remove throws UnsupportedOperationException, but set works. The
     * fields are not final, so code can also replace either list.
     */
    public static List<String> useGaodeCity = Arrays.asList(
            "Asia/Chongqing",
            "Asia/Shanghai",
            "Asia/Urumqi",
            "Asia/Harbin",
            "Asia/Kashgar"
    );
    public static List<String> chinaCity = Arrays.asList(
            "Asia/Chongqing",
            "Asia/Shanghai",
            "Asia/Urumqi",
            "Asia/Harbin",
            "Asia/Kashgar"
    );

    /**
     * Regular expressions anchored with ^ and $, so the whole host must match.
     * dev.hrportal.example and hcm-sg.hrportal.example match, but dev.hrportal.example.org does
     * not. The hcm.* part allows any text, dots included, between hcm and the domain.
     */
    public static final String[] FORCE_UPDATE_DOMAIN_PATTERNS = {
            "^dev\\.hrportal\\.example$",
            "^hcm.*\\.hrportal\\.example$",
            "^uat\\.hrportal\\.example$"
    };

    public static final int MSG_INTERACTIVE_SIGN_IN_PROMPT_AUTO = 1;
    public static final int MSG_INTERACTIVE_SIGN_IN_PROMPT_ALWAYS = 2;

    // Face Recognition Resolution
    public static final int[] LOW_RESOLUTION = {640, 360};
    /**
     * Width and height pairs, each 16:9. The arrays are shared and mutable, so writing into one
     * changes it for every user, and FaceRecognitionUtil hands out these same instances.
     */
    public static final int[] MEDIUM_RESOLUTION = {800, 450};
    public static final int[] HIGH_RESOLUTION = {960, 540};

    public static final String ALLOW_MULTIPLE_FILE_UPLOAD = "multiple";

    // Store urls for the v25 app
    public static final String HUAWEI_APP_GALLERY_URL_V25 = "";
    public static final String HUAWEI_APP_GALLERY_WEB_URL_V25 = "";
    /**
     * The v25 links use package com.mellevel.hrms, not PACKAGE_NAME.
     */
    public static final String PLAY_STORE_URL_v25 = "market://details?id=com.mellevel.hrms";
    public static final String PLAY_STORE_WEB_URL_v25 = "https://play.google.com/store/apps/details?id=com.mellevel.hrms&hl=en";

    // QR Scanner Code Scan Request Code
    public static final int QR_SCANNER_CODE_ZXING = 49374;
}
