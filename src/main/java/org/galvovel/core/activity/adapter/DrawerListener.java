/*
 * Callback for the drawer's share and rate entries.
 */
package org.galvovel.core.activity.adapter;

public interface DrawerListener {
    void onShareSelected();

    void onRateSelected();
}
