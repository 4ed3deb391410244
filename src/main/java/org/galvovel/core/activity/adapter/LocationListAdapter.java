/*
 * Renders the server location list, one row per LocationVo with flag, name and a checked or
 * unchecked look. The selection is resolved once in the constructor through
 * AppPreferences.selectLocation and compared by its location string on every bind. Row views carry
 * a LocationViewHolder in their tag, so child lookups run only when a view is first given one.
 * Taps go out through LocationClickListener to the listener passed in.
 */
package org.galvovel.core.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.galvovel.core.model.AppPreferences;
import org.galvovel.core.model.LocationVo;
import org.galvovel.core.util.FlagProvider;

import techbuzz.freshvpn.unlimited.R;

public final class LocationListAdapter extends BaseAdapter {

    private Map cache = new ConcurrentHashMap();
    LocationSelectionListener listener;
    /**
     * Holder of the row most recently bound; getView reassigns it on each call, so it is
     * meaningful only within a single getView.
     */
    private LocationViewHolder holder;
    private long timestamp = 0;
    private AppPreferences settings;
    private List locations;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Assigned only in the constructor, so a different choice shows only in a new adapter.
     */
    private LocationVo selectedLocation;

    public LocationListAdapter(Context context, List locations, LocationSelectionListener listener) {
        this.context = context;
        this.locations = locations;
        this.listener = listener;
        this.inflater = LayoutInflater.from(context);
        this.settings = AppPreferences.getInstance(context);
        this.selectedLocation = this.settings.selectLocation(locations);
    }

    public final int getCount() {
        return this.locations.size();
    }

    public final Object getItem(int position) {
        return this.locations.get(position);
    }

    public final long getItemId(int position) {
        return position;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = this.inflater.inflate(R.layout.location_item, null);
        }
        // A recycled view already holds its holder. A freshly inflated view has no tag, so the
        // holder is built and filled here.
        this.holder = (LocationViewHolder) view.getTag();
        if (this.holder == null) {
            this.holder = new LocationViewHolder(this);
            view.setTag(this.holder);
            this.holder.flag = (ImageView) view.findViewById(R.id.imgFlag);
            this.holder.signal = (ImageView) view.findViewById(R.id.signal);
            this.holder.name = (TextView) view.findViewById(R.id.textName);
            this.holder.wrap = view.findViewById(R.id.itemWrap);
            this.holder.check = (ImageView) view.findViewById(R.id.imgCheck);
            this.holder.speed = (TextView) view.findViewById(R.id.textSpeed);
            this.holder.speedBar = (ProgressBar) view.findViewById(R.id.progressSpeed);
            this.holder.rating = (RatingBar) view.findViewById(R.id.rating);
        }
        // Items must be LocationVo with a non-null location field, since equals is called on it.
        LocationVo location = (LocationVo) this.locations.get(position);
        this.holder.flag.setImageDrawable(FlagProvider.getFlag(location.country));
        this.holder.name.setText(location.name);
        this.holder.wrap.setOnClickListener(new LocationClickListener(this, location));
        // With no selection the name is null, and equals(null) is false, so every row draws
        // unchecked.
        String selecLocName = this.selectedLocation != null ? this.selectedLocation.location : null;
        // Example: if the selected LocationVo's location equals this row's string, the row gets
        // the checked background and icon. Both branches set background, icon and selected state,
        // so recycled rows never keep another row's look.
        if (location.location.equals(selecLocName)) {
            this.holder.wrap.setBackgroundResource(R.drawable.location_item_checked);
            this.holder.check.setImageResource(R.drawable.location_item_check_checked);
            this.holder.wrap.setSelected(true);
        } else {
            this.holder.wrap.setBackgroundResource(R.drawable.location_item_unchecked);
            this.holder.check.setImageResource(R.drawable.location_item_check_normal);
            this.holder.wrap.setSelected(false);
        }
        return view;
    }
}
