/*
 * Supplies the navigation drawer's rows, each a string resource id that drives the label, the icon
 * and an optional badge dot. The constructor fixes the list once. A smart-route entry leads it
 * only on Lollipop or later, so positions shift by one on older devices. Each row view is tagged
 * with its id, so a click handler can tell entries apart without relying on position.
 */
package org.galvovel.core.activity.adapter;

import android.app.Activity;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import techbuzz.freshvpn.unlimited.R;

public final class DrawerMenuAdapter extends BaseAdapter {

    public Activity activity;
    public DrawerListener listener;
    /**
     * String resource ids in display order; getItem returns these as boxed Integers.
     */
    private List<Integer> items = new ArrayList<>();
    private boolean supportBadge = false;
    private boolean aboutBadge = false;
    private LayoutInflater inflater;

    public DrawerMenuAdapter(Activity activity) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        // API 21 and up get the extra first entry, giving six rows instead of five.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.items.add(R.string.menu_smart_route);
        }
        this.items.add(R.string.menu_support);
        this.items.add(R.string.menu_faq);
        this.items.add(R.string.menu_share);
        this.items.add(R.string.menu_rate);
        this.items.add(R.string.menu_about);
    }

    /**
     * Shows or hides the about-row dot. notifyDataSetChanged makes the list call getView again so
     * the change appears.
     */
    public final void setAboutBadge(boolean aboutBadge) {
        this.aboutBadge = aboutBadge;
        this.notifyDataSetChanged();
    }

    public final int getCount() {
        return this.items.size();
    }

    public final Object getItem(int position) {
        return this.items.get(position);
    }

    public final long getItemId(int position) {
        return position;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = this.inflater.inflate(R.layout.drawer_menu_item, null);
        }
        int stringId = this.items.get(position);
        String menuText = this.activity.getString(stringId);
        ((TextView) view.findViewById(R.id.textMenu)).setText(menuText);
        ImageView imgDot = (ImageView) view.findViewById(R.id.imgDot);
        // Example: the about row shows its dot only while aboutBadge is true. Every other row gets
        // GONE, and so does a recycled view now showing such a row, so no stale dot remains.
        if ((stringId == R.string.menu_support && this.supportBadge) || (stringId == R.string.menu_about && this.aboutBadge)) {
            imgDot.setVisibility(View.VISIBLE);
        } else {
            imgDot.setVisibility(View.GONE);
        }
        ImageView imgIcon = (ImageView) view.findViewById(R.id.imgIcon);
        // Each id added in the constructor matches one case here, so every row gets its own icon
        // even on a recycled view.
        switch (stringId) {
            case R.string.menu_about:
                imgIcon.setImageResource(R.drawable.drawer_menu_icon_about);
                break;
            case R.string.menu_faq:
                imgIcon.setImageResource(R.drawable.drawer_menu_icon_faq);
                break;
            case R.string.menu_rate:
                imgIcon.setImageResource(R.drawable.drawer_menu_icon_rate);
                break;
            case R.string.menu_share:
                imgIcon.setImageResource(R.drawable.drawer_menu_icon_share);
                break;
            case R.string.menu_smart_route:
                imgIcon.setImageResource(R.drawable.drawer_menu_icon_smart_proxy);
                break;
            case R.string.menu_support:
                imgIcon.setImageResource(R.drawable.drawer_menu_icon_support);
                break;
        }
        view.setTag(stringId);
        return view;
    }
}
