/** Stand-in for the maker's ad SDK's stats: events are written to android.util.Log. */
package com.lordavia.adsdk.api.stats;

import android.util.Log;

public class EventTracker {
    private static final EventTracker instance = new EventTracker();

    public static EventTracker getInstance() {
        return instance;
    }

    public void trackEvent(String category, String action, String label) {
        Log.i("EventTracker", category + "/" + action + "/" + label);
    }
}
