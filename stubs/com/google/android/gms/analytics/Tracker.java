// Stand-in for a Google Analytics tracker: hits go nowhere, they are kept in hits and logged.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class Tracker {
    public final List<Map<String, String>> hits = new ArrayList<>();

    public void send(Map<String, String> hit) {
        hits.add(hit);
        Log.d("Tracker", hit.toString());
    }
}
