package com.sollevia.zmcaplayer.client;

import android.location.Location;
import android.os.SystemClock;

/**
 * Test route for the mock-location switch: starting at the given fix, each call walks a small
 * step (about 10 m north-east) and stamps the fix with the current time.
 */
public class LocationMocker {
    private static final double STEP_DEGREES = 0.0001;

    private final Location location;

    public LocationMocker(Location start) {
        this.location = new Location(start);
    }

    public Location nextLocation() {
        location.setLatitude(location.getLatitude() + STEP_DEGREES);
        location.setLongitude(location.getLongitude() + STEP_DEGREES);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return new Location(location);
    }
}
