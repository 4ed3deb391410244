/*
 * Caches a location row's child views so LocationListAdapter looks them up only once per view. It
 * is stored as that view's tag and holds its owning adapter.
 */
package org.galvovel.core.activity.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

final class LocationViewHolder {
    final LocationListAdapter owner;
    ImageView flag;
    TextView name;
    View wrap;
    ImageView check;
    TextView speed;
    ProgressBar speedBar;
    RatingBar rating;
    ImageView signal;

    LocationViewHolder(LocationListAdapter owner) {
        this.owner = owner;
    }
}
