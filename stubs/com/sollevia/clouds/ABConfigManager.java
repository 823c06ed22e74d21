// Stand-in for the A/B-test config SDK (outside this repository; no registry here serves it): it
// keeps the settings it was started with and pulls nothing.
package com.sollevia.clouds;

import android.content.Context;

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
