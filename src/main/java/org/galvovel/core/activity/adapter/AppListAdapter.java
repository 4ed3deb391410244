/*
 * Backs a list of installed apps, each row showing an icon, a label and a checkbox for whether its
 * package is in the allowed-apps set of AppPreferences. getView reads that set to check each box.
 * AppClickListener, attached per row, writes the set back and calls listener. updateApps swaps the
 * contents in place and redraws.
 */
package org.galvovel.core.activity.adapter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import org.galvovel.core.model.AppItem;
import org.galvovel.core.model.AppPreferences;

import techbuzz.freshvpn.unlimited.R;

public final class AppListAdapter extends BaseAdapter {

    /**
     * The shared preferences instance; AppClickListener reaches allowedApps through this
     * package-private field.
     */
    AppPreferences settings;
    /**
     * Told after each checkbox change; may be null, which AppClickListener checks before calling
     * it.
     */
    public SelectionListener listener;
    private List apps;
    private Context context;
    private LayoutInflater inflater;
    private PackageManager packageManager;

    public AppListAdapter(Context context, List apps) {
        this.context = context;
        this.settings = AppPreferences.getInstance(context);
        this.packageManager = context.getPackageManager();
        this.apps = apps;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Clears and refills the list given to the constructor rather than replacing it, so that list
     * must be mutable. Passing that same list back would empty it before addAll.
     */
    public final void updateApps(List apps) {
        this.apps.clear();
        this.apps.addAll(apps);
        this.notifyDataSetChanged();
    }

    public final int getCount() {
        return this.apps.size();
    }

    public final Object getItem(int position) {
        return this.apps.get(position);
    }

    public final long getItemId(int position) {
        return position;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = this.inflater.inflate(R.layout.app_item, null);
        }
        ImageView imgIcon = (ImageView) view.findViewById(R.id.imgIcon);
        TextView txtName = (TextView) view.findViewById(R.id.txtName);
        CheckBox checkApp = (CheckBox) view.findViewById(R.id.checkApp);
        // Items must be AppItem. A new AppClickListener is set on every bind, so a recycled row
        // reports the app it now shows, not the one it showed before.
        AppItem appItem = (AppItem) this.apps.get(position);
        ApplicationInfo app = appItem.info;
        imgIcon.setImageDrawable(app.loadIcon(this.packageManager));
        txtName.setText(appItem.label);
        checkApp.setChecked(this.settings.allowedApps.contains(app.packageName));
        checkApp.setOnClickListener(new AppClickListener(this, app));
        return view;
    }
}
