package com.mellevel.hrandroidmobile.services;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.webkit.WebView;

import com.google.firebase.FirebaseApp;
import com.mellevel.hrandroidmobile.TestUtil;
import com.mellevel.hrandroidmobile.activities.MainActivity;
import com.mellevel.hrandroidmobile.jsinterface.TokenIDJSInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import hrserver.HrServer;

@RunWith(RobolectricTestRunner.class)
public class ProbeH8Test {
    @Test
    public void probe() throws Exception {
        HrServer server = new HrServer(0);
        server.start();
        Context app = RuntimeEnvironment.getApplication();
        new ApplicationUrlService(app.getSharedPreferences("BIPO_SP_KEY", Context.MODE_PRIVATE)).saveUrl(server.url("acme"));
        org.robolectric.shadows.ShadowLog.stream = System.out;
        System.out.println("apps " + FirebaseApp.getApps(app) + " opts " + com.google.firebase.FirebaseOptions.fromResource(app));
        Robolectric.setupContentProvider(com.google.firebase.provider.FirebaseInitProvider.class, "com.mellevel.hrandroidmobile.firebaseinitprovider");
        System.out.println("apps " + FirebaseApp.getApps(app) + " assets " + java.util.Arrays.toString(app.getAssets().list("")));
        long s = System.currentTimeMillis();
        try {
            com.google.android.gms.tasks.Task<String> task = com.google.firebase.messaging.FirebaseMessaging.getInstance().getToken();
            TestUtil.waitFor(task::isComplete);
            System.out.println("task " + task.isSuccessful() + " " + task.getException() + " in " + (System.currentTimeMillis() - s));
        } catch (Throwable e) { e.printStackTrace(); }
        PackageInfo hw = new PackageInfo();
        hw.packageName = "com.huawei.hwid";
        shadowOf(app.getPackageManager()).installPackage(hw);
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView w = a.getWebView();
        TokenIDJSInterface t = (TokenIDJSInterface) shadowOf(w).getJavascriptInterface("tokenIDJSInterface");
        System.out.println("FCM " + t.getFCMTokenID() + " HMS " + t.getHMSTokenID() + " HMS " + t.getHMSTokenID());
        HMSService svc = Robolectric.buildService(HMSService.class).create().get();
        svc.onNewToken("tok1");
        TestUtil.waitFor(() -> server.tokens.contains("tok1"));
        svc.onMessageReceived(new com.huawei.hms.push.RemoteMessage("x", Map.of("title", "T", "body", "B", "badge", "3")));
        TestUtil.waitFor(() -> shadowOf(w).getLastEvaluatedJavascript() != null && shadowOf(w).getLastEvaluatedJavascript().contains("checkToken"));
        System.out.println("JS " + shadowOf(w).getLastEvaluatedJavascript());
        System.out.println("req " + server.requests);
        server.stop();
    }
}
