package com.sollevia.clouds;

import android.content.Context;

/**
 * The A/B-test config: started with its settings (enabled, channel, force refresh), which it keeps.
 * Its one caller (AdNewConfigUtil) starts it enabled.
 */
public class ABConfigManager {
    public static Builder started;

    public static void init(Context context, Builder builder) {
        started = builder;
    }

    public static class Builder {
        public boolean enabled;
        public String channel;
        public boolean forceRefresh;

        public Builder setEnabled(boolean value) {
            enabled = value;
            return this;
        }

        public Builder setChannel(String value) {
            channel = value;
            return this;
        }

        public Builder setForceRefresh(boolean value) {
            forceRefresh = value;
            return this;
        }
    }
}
