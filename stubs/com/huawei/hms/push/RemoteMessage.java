package com.huawei.hms.push;

import java.util.Map;

/**
 * Stand-in for Huawei HMS Core's push RemoteMessage: the sender and the data of a data message.
 */
public class RemoteMessage {
    private final String from;
    private final Map<String, String> data;

    public RemoteMessage(String from, Map<String, String> data) {
        this.from = from;
        this.data = data;
    }

    public String getFrom() {
        return from;
    }

    public Map<String, String> getDataOfMap() {
        return data;
    }
}
