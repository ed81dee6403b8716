package com.inmobi.ads;

/**
 * Stand-in for the InMobi ads SDK: why an ad request failed (the house ad never fails).
 */
public class InMobiAdRequestStatus {
    private final String message;

    public InMobiAdRequestStatus(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
