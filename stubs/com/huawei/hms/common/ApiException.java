package com.huawei.hms.common;

/**
 * Stand-in for Huawei HMS Core's ApiException: the failure of an HMS call.
 */
public class ApiException extends Exception {

    /**
     * Only a message is kept, whereas HMS Core's ApiException also carries a status code.
     */
    public ApiException(String message) {
        super(message);
    }
}
