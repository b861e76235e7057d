package com.valdanix.platform.error;

/**
 * Replaces the platform library's error codes: the one that this project uses.
 */
public enum ErrorCode {

    API_ERROR(1001, "api call failed: %s");

    private final int code;

    /**
     * A template with one %s for the cause.
     */
    private final String message;

    ErrorCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
