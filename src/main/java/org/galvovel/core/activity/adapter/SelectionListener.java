/*
 * Called after the user checks or unchecks an app in AppListAdapter.
 */
package org.galvovel.core.activity.adapter;

public interface SelectionListener {
    void onSelectionChanged();
}
