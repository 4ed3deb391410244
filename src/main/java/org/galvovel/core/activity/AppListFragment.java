/*
 * Shows one page of the smart-route app list by inflating a layout with a ListView and backing it
 * with an AppListAdapter. The selection listener must be assigned before onCreateView runs,
 * because it is copied into the adapter only there. updateApps later pushes new items into that
 * adapter.
 */
package org.galvovel.core.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.galvovel.core.activity.adapter.AppListAdapter;
import org.galvovel.core.activity.adapter.SelectionListener;

import techbuzz.freshvpn.unlimited.R;

public final class AppListFragment extends Fragment {
    AppListAdapter adapter;
    SelectionListener listener;

    /**
     * Does nothing until onCreateView has created the adapter, so a list delivered before the view
     * exists is dropped rather than kept for later.
     */
    public final void updateApps(List appItems) {
        if (this.adapter != null) {
            this.adapter.updateApps(appItems);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.smart_route_app_fragment, container, false);
        ListView listView = (ListView) rootView.findViewById(R.id.list_app);
        // Starts empty; the items arrive later through updateApps.
        this.adapter = new AppListAdapter(getActivity(), new ArrayList());
        this.adapter.listener = this.listener;
        listView.setAdapter(this.adapter);
        return rootView;
    }
}
