/*
 * Forwards a tap on a location row to the adapter's LocationSelectionListener, passing the
 * LocationVo bound when the row was drawn; that listener must not be null.
 */
package org.galvovel.core.activity.adapter;

import android.view.View;

import org.galvovel.core.model.LocationVo;

final class LocationClickListener implements View.OnClickListener {
    final LocationListAdapter owner;
    final LocationVo location;

    LocationClickListener(LocationListAdapter owner, LocationVo location) {
        this.owner = owner;
        this.location = location;
    }

    @Override
    public final void onClick(View view) {
        owner.listener.onLocationClick(location);
    }
}
