/*
 * Mutable holder for per-session app state: the current page URL, two theme colors, two callback
 * ids and a map of named input streams. It has no logic, and each getter returns exactly what its
 * setter last stored. Every field starts null except the asset map, which starts empty.
 */
package com.mellevel.hrandroidmobile.utils;

import java.io.InputStream;
import java.util.HashMap;

public class ApplicationUtility {
    private String currentUrl = null;
    private String primaryColor = null;
    private Integer contrastColor = null;
    private String resumeActivityCallbackId = null;
    private String wifiInfoCallbackId = null;
    /**
     * getAsset returns this same map instance, so callers that put streams into it change this
     * holder. setAsset replaces the map outright and will also accept null.
     */
    private HashMap<String, InputStream> asset = new HashMap<String, InputStream>();

    public String getCurrentUrl() {
        return currentUrl;
    }

    public void setCurrentUrl(String currentUrl) {
        this.currentUrl = currentUrl;
    }

    public String getPrimaryColor() {
        return primaryColor;
    }

    public void setPrimaryColor(String primaryColor) {
        this.primaryColor = primaryColor;
    }

    public Integer getContrastColor() {
        return contrastColor;
    }

    public void setContrastColor(Integer contrastColor) {
        this.contrastColor = contrastColor;
    }

    public String getResumeActivityCallbackId() {
        return resumeActivityCallbackId;
    }

    public void setResumeActivityCallbackId(String resumeActivityCallbackId) {
        this.resumeActivityCallbackId = resumeActivityCallbackId;
    }

    public String getWifiInfoCallbackId() {
        return wifiInfoCallbackId;
    }

    public void setWifiInfoCallbackId(String wifiInfoCallbackId) {
        this.wifiInfoCallbackId = wifiInfoCallbackId;
    }

    public HashMap<String, InputStream> getAsset() {
        return asset;
    }

    public void setAsset(HashMap<String, InputStream> asset) {
        this.asset = asset;
    }
}
