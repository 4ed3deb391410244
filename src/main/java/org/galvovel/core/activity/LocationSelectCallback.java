/*
 * Handles a tap on a location in LocationActivity by applying it to the shared preferences and
 * returning RESULT_OK to the caller.
 */
package org.galvovel.core.activity;

import android.app.Activity;

import org.galvovel.core.activity.adapter.LocationSelectionListener;
import org.galvovel.core.model.LocationVo;

final class LocationSelectCallback implements LocationSelectionListener {
    LocationSelectCallback(LocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onLocationClick(LocationVo location) {
        LocationActivity.preferences.applyLocation(location);
        this.activity.setResult(Activity.RESULT_OK);
        // Finishing after setResult delivers RESULT_OK to the activity that started this screen.
        this.activity.finish();
    }

    final LocationActivity activity;
}
