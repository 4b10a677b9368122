/*
 * Holds push tokens and device details as public fields. The constructor sets only the three
 * tokens and leaves the other strings null and Timezone at 0 until they are assigned directly.
 */
package com.mellevel.hrandroidmobile.models;

public class AddTokenPayload {
    public String EmployeeCode;
    public String UUID;
    public String FCMToken;
    public String HMSToken;
    public String PushyToken;
    public String IMEI1;
    public String IMEI2;
    public String Model;
    public int Timezone;

    public AddTokenPayload(String fcmToken, String hmsToken, String pushyToken) {
        FCMToken = fcmToken;
        HMSToken = hmsToken;
        PushyToken = pushyToken;
    }
}
