/*
 * Drives the app's push handling under Robolectric: FCM data messages arrive as Play services
 * broadcasts and reach the service the manifest declares, HMS messages and tokens go straight to
 * HMSService, and TokenIDJSInterface's getters are checked with and without each provider. Call
 * installHmsCore before any HMS call that is meant to succeed. Call bindMessagingService before
 * the FCM broadcasts, so the service is ready when firebase-messaging binds to it.
 */
package com.mellevel.hrandroidmobile.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FcmBroadcastProcessor;
import com.google.firebase.messaging.FirebaseMessaging;
import com.mellevel.hrandroidmobile.TestUtil;
import com.mellevel.hrandroidmobile.jsinterface.AppJSInterface;
import com.mellevel.hrandroidmobile.jsinterface.BridgePage;
import com.mellevel.hrandroidmobile.jsinterface.TokenIDJSInterface;
import com.mellevel.hrandroidmobile.utils.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import me.pushy.sdk.Pushy;

public class PushTest extends BridgePage {
    /**
     * Adds a bare com.huawei.hwid package to Robolectric's package manager. HuaweiApiAvailability
     * only asks whether that package exists, so HMS counts as available for the rest of the test.
     */
    private void installHmsCore() {
        PackageInfo hmsCore = new PackageInfo();
        hmsCore.packageName = "com.huawei.hwid";
        shadowOf(app.getPackageManager()).installPackage(hmsCore);
    }

    /**
     * Reads back what the app posted under this id from the shadow NotificationManager. It gives
     * null when nothing was posted, so waitFor can poll title before the notification exists.
     */
    private Notification notification(int id) {
        return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(id);
    }

    private String title(int id) {
        return notification(id) == null ? null : notification(id).extras.getString(Notification.EXTRA_TITLE);
    }

    /** Binds firebase-messaging's MESSAGING_EVENT as Android does: to the one service the manifest resolves it to. */
    private void bindMessagingService() throws Exception {
        // setPackage keeps resolution inside this app. If no service is declared for the action,
        // resolveService returns null and the next line throws.
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        String declared = app.getPackageManager().resolveService(event, 0).serviceInfo.name;
        // The class is loaded by the name the manifest gives, and create() runs onCreate before
        // onBind hands out the binder.
        Service service = Robolectric.buildService(Class.forName(declared).asSubclass(Service.class), event).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, declared), service.onBind(event));
    }

    /** A data message as Play services broadcasts it to the app. */
    private void playServicesDelivers(String id, String... data) {
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
                .putExtra("google.message_id", id).putExtra("from", "hr@fcm");
        // data is read as key, value pairs: with three strings, i reaches 2 and data[3] throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < data.length; i += 2) {
            message.putExtra(data[i], data[i + 1]);
        }
        app.sendBroadcast(message);
    }

    @Test
    public void fcmThroughTheManifestBecomesANotificationAndANewTokenReachesTheServer() throws Exception {
        List<String> broadcasts = new CopyOnWriteArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A broadcast without a title extra would add null here, which the exact list
                // comparison below would catch.
                broadcasts.add(intent.getStringExtra("NOTIFICATION_TITLE"));
            }
        }, new IntentFilter("notification_intent_filter"));
        bindMessagingService();
        playServicesDelivers("m1", "body", "no title");
        playServicesDelivers("m2", "title", "Leave", "body", "Approved");
        // The message is handled after sendBroadcast returns, so the test polls until notification
        // 1 carries the title.
        TestUtil.waitFor(() -> "Leave".equals(title(1)));
        assertEquals(List.of("Leave"), broadcasts); // the message without a title made none

        // The screen then asks FCM for its token: with the placeholder project the request fails, quietly.
        Task<String> token = FirebaseMessaging.getInstance().getToken();
        TestUtil.waitFor(token::isComplete);
        assertFalse(token.isSuccessful());

        // A new token, handed on by firebase-messaging as it does after a refresh.
        new FcmBroadcastProcessor(app).process(new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "fcm-1"));
        // getToken failed above, so finding fcm-1 in server.tokens shows that the app uploaded the
        // token it was handed.
        TestUtil.waitFor(() -> server.tokens.contains("fcm-1"));
    }

    @Test
    public void hmsMessageBecomesANotificationAndBadgeAndANewTokenReachesTheServer() {
        installHmsCore();
        // The service is built and called directly, with no broadcast, after installHmsCore, so
        // HMS checks made while handling the message find HMS Core.
        HMSService hms = Robolectric.buildService(HMSService.class).create().get();
        hms.onMessageReceived(new com.huawei.hms.push.RemoteMessage("hr", Map.of("title", "Claim", "body", "Paid", "badge", "2")));
        TestUtil.waitFor(() -> "Claim".equals(title(1)));
        // If nothing was posted under id 99, notification(99) is null and this line throws
        // NullPointerException rather than failing the assertion.
        assertEquals(2, notification(99).number);
        // This token matches the one in the check URL because HmsInstanceId keeps the first token
        // it makes in preferences and returns it again.
        String hmsToken = this.<TokenIDJSInterface>bridge("tokenIDJSInterface").getHMSTokenID();
        assertEquals("if(!!window.checkTokenAndUpdate) window.checkTokenAndUpdate('" + server.url("acme")
                + "/Api/CloudMessaging/HMS/Check?pToken=" + hmsToken + "');", sent("checkTokenAndUpdate"));

        hms.onNewToken("hms-1");
        TestUtil.waitFor(() -> server.tokens.contains("hms-1"));
    }

    @Test
    public void tokenIdsOrTheirFailureValues() throws Exception {
        TokenIDJSInterface ids = bridge("tokenIDJSInterface");
        assertEquals("-", ids.getFCMTokenID()); // no Play services
        assertEquals("", ids.getHMSTokenID()); // no HMS Core
        installHmsCore();
        // With HMS Core present, a token is made and stored, so the next call returns the same
        // string.
        String hmsToken = ids.getHMSTokenID();
        assertFalse(hmsToken.isEmpty());
        assertEquals(hmsToken, ids.getHMSTokenID());
        // This call is expected to drop the stored HMS token, so the next getHMSTokenID makes a
        // different random one.
        this.<AppJSInterface>bridge("appJSInterface").removeAllToken();
        assertNotEquals(hmsToken, ids.getHMSTokenID());
        Constants.mobileNotificationEnabled = false;
        assertEquals("", ids.getPushyTokenID());

        // Pushy's register passes its manifest check and goes on to its API: here a local endpoint that hangs up.
        try (ServerSocket pushyApi = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
            AtomicInteger connections = new AtomicInteger();
            // Counts each connection and closes it at once. accept throws when try-with-resources
            // closes the socket, which ends the thread.
            new Thread(() -> {
                try {
                    while (true) {
                        Socket connection = pushyApi.accept();
                        connections.incrementAndGet();
                        connection.close();
                    }
                } catch (IOException closed) {
                }
            }).start();
            // installed: the manifest's permissions are granted
            shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
            // Pushy's API now points at that socket over https. The socket hangs up on every
            // connection, so registration fails after connecting.
            Pushy.setEnterpriseConfig("https://127.0.0.1:" + pushyApi.getLocalPort(), null, app);
            Constants.mobileNotificationEnabled = true;
            // A one-element array, because the lambda cannot assign a local variable.
            String[] pushyToken = new String[1];
            TestUtil.fromPage(() -> pushyToken[0] = ids.getPushyTokenID());
            // A failed registration still answers with an empty string, and the counted connection
            // shows that a request was really made.
            assertEquals("", pushyToken[0]);
            assertTrue(connections.get() > 0);
        }
    }
}
