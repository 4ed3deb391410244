package org.galvovel.core.activity;

import org.galvovel.core.activity.adapter.LocationSelectionListener;
import org.galvovel.core.model.LocationVo;

final class LocationSelectCallback implements LocationSelectionListener {
    LocationSelectCallback(LocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onLocationClick(LocationVo location) {
        LocationActivity.preferences.applyLocation(location);
        this.activity.setResult(-1);
        this.activity.finish();
    }

    final LocationActivity activity;
}
