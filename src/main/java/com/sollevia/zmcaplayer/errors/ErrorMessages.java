package com.sollevia.zmcaplayer.errors;

import android.text.TextUtils;

public class ErrorMessages {

    public static final String[] MESSAGES = new String[] {
        "Invalid token",
        "Socket IO error",
        "Heartbeat timeout",
        "Login on another device",
        "Processing previous request",
    };

    /**
     * Returns 0 for empty input and -(i+1) for a known message, matched case-insensitively; e.g.
     * "Socket IO error" gives -2.
     */
    public static int toErrorCode(String message) {
        if (TextUtils.isEmpty(message)) {
            return 0;
        }
        for (int i = 0; i < MESSAGES.length; ++i) {
            if (message.toLowerCase().contains(MESSAGES[i].toLowerCase()))
                return -(i + 1);
        }
        // Other messages land in -6..-1005, clear of the known codes, e.g. hash 12345 gives
        // -(345+6) = -351.
        return -(Math.abs(message.hashCode()) % 1000 + MESSAGES.length + 1);
    }
}
