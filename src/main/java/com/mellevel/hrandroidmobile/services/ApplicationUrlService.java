/*
 * Stores a tenant's server address and related settings in SharedPreferences, and turns a
 * user-entered client id into a server URL. getApplicationUrl(String) parses the input and returns
 * the URL; while parsing, it saves any sub-client it finds through saveSubClientId. getMOBSiteURL
 * later builds the mobile site address from the URL saved with saveUrl plus the saved client and
 * sub-client ids. Each getter returns null for a key that was never saved. Each save uses apply(),
 * so getters see the new value at once while the disk write happens later.
 */
package com.mellevel.hrandroidmobile.services;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import javax.inject.Inject;

public class ApplicationUrlService {

    private final static String URL_SP_KEY = "URL SP_KEY";
    private final static String OLD_URL_SP_KEY = "OLD URL SP_KEY";
    private final static String CLIENT_ID_SP_KEY = "Client ID SP_KEY";
    private final static String OLD_CLIENT_ID_SP_KEY = "Old Client ID SP_KEY";
    private final static String PRIMARY_COLOR = "PRIMARY COLOR";
    private final static String SUBCLIENT_ID_SP_KEY = "SubClient ID SP_KEY";
    public final static String DEFAULT_URL = "https://hrms.cloudhost.example/";
    private final static String FINGERPRINT_AUTH_SP_KEY = "FINGERPRINT AUTH SP_KEY";
    private final static String FACEID_AUTH_SP_KEY = "FACEID AUTH SP_KEY";
    /**
     * These are process-wide mutable values. saveAuthorization stores its arguments under its own
     * literal keys and does not touch these fields.
     */
    public static String authorizationHeader = "";
    public static String username = "";
    public static String password = "";

    /**
     * The constructor sets this field; when members injection runs,
     * ApplicationUrlService_MembersInjector.injectSharedPreferences overwrites it.
     */
    @Inject
    SharedPreferences sharedPreferences;

    public ApplicationUrlService(SharedPreferences sharedPreferences) {
        this.sharedPreferences = sharedPreferences;
    }

    /**
     * Returns the value under URL_SP_KEY, or null if none was saved; the client id read first does
     * not change the result.
     */
    public String getApplicationUrl() {
        String applicationUrl;
        applicationUrl = getClientId();
        applicationUrl = getUrl();
        return applicationUrl;
    }

    //this method returns mobile site url
    public String getMOBSiteURL() {
        String applicationUrl;
        applicationUrl = getApplicationUrl();
        String clientId = getClientId();
        String subClientId = getSubClientId();
        // With no stored URL there is no mobile site, so null is returned before any
        // concatenation.
        if (TextUtils.isEmpty(applicationUrl)) {
            return null;
        }
        // With a sub-client, the client path is appended: stored URL U, sub-client 7 and client
        // acme give U/Client/7/true/acme. Without one, exactly one slash is placed before MOB, so
        // URLs with or without a trailing slash both end in /MOB.
        if (!TextUtils.isEmpty(subClientId)) {
            applicationUrl += "/Client/" + subClientId + "/true/" + clientId;
        } else {
            if (applicationUrl.endsWith("/"))
                applicationUrl += "MOB";
            else
                applicationUrl += "/MOB";
        }

        return applicationUrl;
    }


    /**
     * Returns null for null or empty input. Matching uses a lower-cased copy, while the rnd and
     * default branches use the caller's casing.
     */
    public String getApplicationUrl(String clientId) {
        if (TextUtils.isEmpty(clientId)) return null;
        String applicationUrl;
        String tClientId = clientId.toLowerCase();
        // A dotted non-URL input may carry a trailing sub-client. With two or more dots the last
        // segment is split off: eu.acme.hr saves sub-client hr and continues as eu.acme. With one
        // dot, as in eu.acme, an empty sub-client is saved.
        if (!tClientId.startsWith("http") && tClientId.contains(".")) {
            int lastDotPosition = tClientId.lastIndexOf('.');
            String subClientId;
            if (tClientId.substring(0, lastDotPosition).contains(".")) {
                subClientId = tClientId.substring(lastDotPosition + 1);
                tClientId = tClientId.substring(0, lastDotPosition);
                clientId = tClientId;
            } else {
                subClientId = "";
            }
            saveSubClientId(subClientId);

        }
        // Inputs starting with rnd map to a local-network address ending in the text after those
        // three letters. The saved sub-client is left as it was unless the dotted step above ran.
        if (tClientId.startsWith("rnd")) {
            return "http://192.168.1." + clientId.substring(3);
        }
        if (tClientId.startsWith("http://") || tClientId.startsWith("https://")) {
            if (tClientId.contains("/client/")) {
                int lastSlashPosition = tClientId.lastIndexOf('/');
                if (tClientId.substring(0, lastSlashPosition).contains("/")) {
                    String subClientId = tClientId.substring(lastSlashPosition + 1);
                    saveSubClientId(subClientId);
                    tClientId = tClientId.substring(0, lastSlashPosition);
                    lastSlashPosition = tClientId.lastIndexOf('/');
                    if (tClientId.substring(0, lastSlashPosition).contains("/")) {
                        tClientId = tClientId.substring(0, lastSlashPosition);
                    }
                }
            } else {
                saveSubClientId("");
            }
            applicationUrl = tClientId;
        } else if (tClientId.contains(".")) {
            int position = tClientId.indexOf('.');
            String domain = tClientId.substring(0, position);
            String newClientId = tClientId.substring(position + 1);
            Log.d("url domain client", "domain:" + domain + ", client:" + newClientId);
            applicationUrl = getApplicationUrl(domain, newClientId);
        } else {
            // A plain id such as acme clears the sub-client and is appended to DEFAULT_URL.
            saveSubClientId("");
            applicationUrl = DEFAULT_URL + clientId;
        }
        return applicationUrl;
    }

    /**
     * Builds an https URL whose host is the domain placed before the fixed cloud host suffix and
     * whose path is the client id; neither argument is checked or encoded.
     */
    public String getApplicationUrl(String domain, String clientId) {
        return "https://" + domain + ".cloudhost.example/" + clientId;
    }

    public void saveOldClientId(String clientId) {
        sharedPreferences.edit().putString(OLD_CLIENT_ID_SP_KEY, clientId).apply();
    }

    public void saveClientId(String clientId) {
        sharedPreferences.edit().putString(CLIENT_ID_SP_KEY, clientId).apply();
    }

    public void saveSubClientId(String subClientId) {
        sharedPreferences.edit().putString(SUBCLIENT_ID_SP_KEY, subClientId).apply();
    }

    public void saveOldUrl(String applicationUrl) {
        sharedPreferences.edit().putString(OLD_URL_SP_KEY, applicationUrl).apply();
    }

    public void saveUrl(String applicationUrl) {
        sharedPreferences.edit().putString(URL_SP_KEY, applicationUrl).apply();
    }

    public void saveFingerprintAuthKey(String lockId) {
        sharedPreferences.edit().putString(FINGERPRINT_AUTH_SP_KEY, lockId).apply();
    }

    public void saveFaceIDAuthKey(String lockId) {
        sharedPreferences.edit().putString(FACEID_AUTH_SP_KEY, lockId).apply();
    }

    public void saveAuthorization(String authHeader, String authUsername, String authPassword) {
        sharedPreferences.edit().putString("AUTH_HEADER", authHeader).putString("AUTH_PASSWORD", authPassword).putString("AUTH_USERNAME", authUsername).apply();
    }

    public void savePrimaryColor(String color) {
        sharedPreferences.edit().putString(PRIMARY_COLOR, color).apply();
    }

    public String getOldClientId() {
        return sharedPreferences.getString(OLD_CLIENT_ID_SP_KEY, null);
    }

    public String getClientId() {
        return sharedPreferences.getString(CLIENT_ID_SP_KEY, null);
    }

    public String getSubClientId() {
        return sharedPreferences.getString(SUBCLIENT_ID_SP_KEY, null);
    }

    public String getUrl() {
        return sharedPreferences.getString(URL_SP_KEY, null);
    }

    public String getOldUrl() {
        return sharedPreferences.getString(OLD_URL_SP_KEY, null);
    }

    public String getFingerprintAuthKey() {
        return sharedPreferences.getString(FINGERPRINT_AUTH_SP_KEY, null);
    }

    public String getFaceIDAuthKey() {
        return sharedPreferences.getString(FACEID_AUTH_SP_KEY, null);
    }

    public String getPrimaryColor() {
        return sharedPreferences.getString(PRIMARY_COLOR, null);
    }
}
