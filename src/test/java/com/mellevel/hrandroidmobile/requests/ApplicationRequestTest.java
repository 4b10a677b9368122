/*
 * Tests how ApplicationUrlService turns a typed company ID into a server URL, and how
 * ApplicationRequest tries candidate URLs in turn and saves the first one that answers. An
 * anonymous ApplicationRequest records every URL passed to getAppVersion and routes https
 * candidates to a local HrServer: only liveUrl reaches the known client path, and any other
 * reaches an unknown one. check() clears the state, starts checkVersion and waits until either
 * listener sets outcome. A new server is started before each test and stopped after it.
 */
package com.mellevel.hrandroidmobile.requests;

import static com.mellevel.hrandroidmobile.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;

import com.android.volley.Request;
import com.android.volley.Response;
import com.mellevel.hrandroidmobile.TestUtil;
import com.mellevel.hrandroidmobile.services.ApplicationUrlService;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import hrserver.HrServer;

/** How a typed company ID becomes the server URL that is checked and saved. */
@RunWith(RobolectricTestRunner.class)
public class ApplicationRequestTest {
    private final ApplicationUrlService service = TestUtil.urls();
    private final List<String> tried = new ArrayList<>();
    private HrServer server;
    private String liveUrl;
    private String outcome;

    /** Records each URL tried; https ones go to the stand-in, only liveUrl to a known client. */
    private final ApplicationRequest request = new ApplicationRequest(RuntimeEnvironment.getApplication()) {
        @Override
        public Request<String> getAppVersion(String url, String domainClientId, String clientId, String domain, int attempt,
                                             ApplicationUrlService urlService, Response.Listener<String> listener, Response.ErrorListener errorListener) {
            tried.add(url);
            // URLs that are not https, such as the local server's own, go through unchanged;
            // liveUrl maps to "acme" and any other https URL to "nobody".
            String routed = url.startsWith("https://") ? server.url(url.equals(liveUrl) ? "acme" : "nobody") : url;
            return super.getAppVersion(routed, domainClientId, clientId, domain, attempt, urlService, listener, errorListener);
        }
    };

    @Before
    public void setUp() throws Exception {
        // authorizationHeader is static, so it is reset before each test and no value carries
        // over.
        ApplicationUrlService.authorizationHeader = "";
        server = new HrServer(0);
        server.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void check(String typed) {
        // null marks the check as pending; the error listener sets "error", which also ends the
        // wait.
        outcome = null;
        tried.clear();
        request.checkVersion(typed, service, ok -> outcome = ok, error -> outcome = "error");
        waitFor(() -> outcome != null);
    }

    @Test
    public void typedIdsResolveToServerUrls() {
        // A plain ID is appended to DEFAULT_URL with its case kept.
        assertEquals(ApplicationUrlService.DEFAULT_URL + "Acme", service.getApplicationUrl("Acme"));
        // A dotted ID becomes a host prefix plus a lower-cased path; a third dotted part, here 7,
        // is saved as the sub-client ID.
        assertEquals("https://hrms2.cloudhost.example/acme", service.getApplicationUrl("hrms2.acme"));
        assertEquals("", service.getSubClientId());
        assertEquals("https://hrms2.cloudhost.example/acme", service.getApplicationUrl("HRMS2.Acme.7"));
        assertEquals("7", service.getSubClientId());
        // A full URL is lower-cased and its /Client/7 tail is dropped.
        assertEquals("http://host:81/acme", service.getApplicationUrl("HTTP://Host:81/Acme/Client/7"));
        assertEquals("http://192.168.1.15", service.getApplicationUrl("rnd15"));
        service.saveUrl("http://host:81/acme");
        service.saveClientId("acme");
        // With a sub-client saved, the MOB site URL carries the Client path; once it is cleared,
        // the URL ends in /MOB.
        assertEquals("http://host:81/acme/Client/7/true/acme", service.getMOBSiteURL());
        service.saveSubClientId("");
        assertEquals("http://host:81/acme/MOB", service.getMOBSiteURL());
    }

    @Test
    public void numberedDomainsAreTriedUpToTen() {
        liveUrl = "https://hrms3.cloudhost.example/acme";
        check("acme");
        // A plain ID tries DEFAULT_URL, then numbered hosts from hrms2 up; hrms3 answered, so
        // "hrms3.acme" is saved.
        assertEquals(Arrays.asList(ApplicationUrlService.DEFAULT_URL + "acme", "https://hrms2.cloudhost.example/acme", liveUrl), tried);
        assertEquals("OK", outcome);
        assertEquals("hrms3.acme", service.getClientId());

        liveUrl = null;
        check("hrms.acme");
        // With nothing live, tries stop after ten, the last being hrms10.
        assertEquals(10, tried.size());
        assertEquals("https://hrms10.cloudhost.example/acme", tried.get(9));
        assertEquals("error", outcome);

        // A server URL typed in full that answers with a web page: no numbered domain to try.
        server.htmlPages.add("portal");
        // A full URL that answers with HTML fails without numbered retries.
        check(server.url("portal"));
        assertEquals("error", outcome);
    }

    @Test
    public void subClientVersionIsAskedAndRedirectIsFollowed() throws Exception {
        liveUrl = "https://hrms.cloudhost.example/acme";
        server.subClientVersions.put("7", "2024.2");
        check("hrms.acme.7");
        // A sub-client ID that answers on the first try is tried once, and its version request
        // carries the sub-client in the path.
        assertEquals(Arrays.asList(liveUrl), tried);
        assertEquals("hrms.acme.7", service.getClientId());
        assertEquals("GET /acme/Api/Application/Version/7", server.requests.get(0));

        liveUrl = ApplicationUrlService.DEFAULT_URL + "beta";
        check("beta"); // a plain ID has no sub-client
        // A plain ID asks for the version path without a sub-client.
        assertEquals("GET /acme/Api/Application/Version", server.requests.get(1));
        server.redirects.put("old", liveUrl);
        check(server.url("old"));
        // The redirect target is tried second and saved as the client ID.
        assertEquals(Arrays.asList(server.url("old"), liveUrl), tried);
        assertEquals(liveUrl, service.getClientId());

        // A server moved to a host's root, and a redirect that names no place.
        HttpServer moved = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every path gets a 302; only paths under /root/ get a Location, so /lost redirects to
        // nowhere.
        moved.createContext("/", exchange -> {
            if (exchange.getRequestURI().getPath().startsWith("/root/")) {
                exchange.getResponseHeaders().set("Location", "https://hrms.cloudhost.example/");
            }
            exchange.sendResponseHeaders(302, -1);
            exchange.close();
        });
        moved.start();
        try {
            liveUrl = "https://hrms.cloudhost.example";
            check("http://127.0.0.1:" + moved.getAddress().getPort() + "/root");
            // The Location ends in a slash, but the saved client ID is expected without it.
            assertEquals(liveUrl, service.getClientId());
            check("http://127.0.0.1:" + moved.getAddress().getPort() + "/lost");
            // A 302 with no Location ends in the error listener.
            assertEquals("error", outcome);
        } finally {
            moved.stop(0);
        }
    }
}
