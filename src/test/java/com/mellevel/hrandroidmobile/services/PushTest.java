package com.mellevel.hrandroidmobile.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.pm.PackageInfo;

import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.mellevel.hrandroidmobile.TestUtil;
import com.mellevel.hrandroidmobile.jsinterface.AppJSInterface;
import com.mellevel.hrandroidmobile.jsinterface.BridgePage;
import com.mellevel.hrandroidmobile.jsinterface.TokenIDJSInterface;
import com.mellevel.hrandroidmobile.utils.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;

public class PushTest extends BridgePage {
    private void installHmsCore() {
        PackageInfo hmsCore = new PackageInfo();
        hmsCore.packageName = "com.huawei.hwid";
        shadowOf(app.getPackageManager()).installPackage(hmsCore);
    }

    private Notification notification(int id) {
        return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(id);
    }

    private String title(int id) {
        return notification(id) == null ? null : notification(id).extras.getString(Notification.EXTRA_TITLE);
    }

    @Test
    public void fcmMessageBecomesANotificationAndANewTokenReachesTheServer() {
        BIPOFirebaseMessagingService fcm = Robolectric.buildService(BIPOFirebaseMessagingService.class).create().get();
        fcm.onMessageReceived(new RemoteMessage.Builder("hr@fcm").addData("body", "no title").build());
        TestUtil.waitFor(() -> true);
        assertNull(title(1));
        fcm.onMessageReceived(new RemoteMessage.Builder("hr@fcm").addData("title", "Leave").addData("body", "Approved").build());
        TestUtil.waitFor(() -> "Leave".equals(title(1)));

        // The screen then asks FCM for its token: with the placeholder project the request fails, quietly.
        Task<String> token = FirebaseMessaging.getInstance().getToken();
        TestUtil.waitFor(token::isComplete);
        assertFalse(token.isSuccessful());
        TestUtil.waitFor(() -> true);

        Robolectric.buildService(BIPOFirebaseInstanceIdService.class).create().get().onNewToken("fcm-1");
        TestUtil.waitFor(() -> server.tokens.contains("fcm-1"));
    }

    @Test
    public void hmsMessageBecomesANotificationAndBadgeAndANewTokenReachesTheServer() {
        installHmsCore();
        HMSService hms = Robolectric.buildService(HMSService.class).create().get();
        hms.onMessageReceived(new com.huawei.hms.push.RemoteMessage("hr", Map.of("title", "Claim", "body", "Paid", "badge", "2")));
        TestUtil.waitFor(() -> "Claim".equals(title(1)));
        assertEquals(2, notification(99).number);
        String hmsToken = this.<TokenIDJSInterface>bridge("tokenIDJSInterface").getHMSTokenID();
        assertEquals("if(!!window.checkTokenAndUpdate) window.checkTokenAndUpdate('" + server.url("acme")
                + "/Api/CloudMessaging/HMS/Check?pToken=" + hmsToken + "');", sent("checkTokenAndUpdate"));

        hms.onNewToken("hms-1");
        TestUtil.waitFor(() -> server.tokens.contains("hms-1"));
    }

    @Test
    public void tokenIdsOrTheirFailureValues() {
        TokenIDJSInterface ids = bridge("tokenIDJSInterface");
        assertEquals("-", ids.getFCMTokenID()); // no Play services
        assertEquals("", ids.getHMSTokenID()); // no HMS Core
        installHmsCore();
        String hmsToken = ids.getHMSTokenID();
        assertFalse(hmsToken.isEmpty());
        assertEquals(hmsToken, ids.getHMSTokenID());
        this.<AppJSInterface>bridge("appJSInterface").removeAllToken();
        assertNotEquals(hmsToken, ids.getHMSTokenID());
        Constants.mobileNotificationEnabled = false;
        assertEquals("", ids.getPushyTokenID());
    }
}
