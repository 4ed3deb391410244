/*
 * Supplies the two pages of the smart-route screen, with matching titles. Position 0 is the
 * most-used list, and any other position returns the all-apps list. Both fragments are created
 * once in the constructor and share one selection listener, so a change on either page triggers
 * the same refresh of both.
 */
package org.galvovel.core.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import org.galvovel.core.activity.adapter.SelectionListener;

import techbuzz.freshvpn.unlimited.R;

public final class SmartRoutePagerAdapter extends FragmentPagerAdapter {
    final SmartRouteActivity activity;
    /**
     * AppListNotifyTask reads these fields directly to notify each adapter, so they must stay the
     * same fragment instances the pager shows.
     */
    AppListFragment allAppsFragment;
    AppListFragment mostUsedFragment;

    public SmartRoutePagerAdapter(SmartRouteActivity activity, FragmentManager fm, SelectionListener listener) {
        super(fm);
        this.allAppsFragment = new AppListFragment();
        this.activity = activity;
        // The listener is set before either fragment creates its view, because AppListFragment
        // copies it into its adapter only in onCreateView.
        this.allAppsFragment.listener = listener;
        
        this.mostUsedFragment = new AppListFragment();
        this.mostUsedFragment.listener = listener;
    }

    @Override
    public final Fragment getItem(int position) {
        if (position == 0) {
            return this.mostUsedFragment;
        }
        return this.allAppsFragment;
    }

    /**
     * Must stay in step with the positions handled by getItem and getPageTitle.
     */
    @Override
    public final int getCount() {
        return 2;
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        if (position == 0) {
            return this.activity.getString(R.string.most_used);
        }
        return this.activity.getString(R.string.all_app);
    }
}
