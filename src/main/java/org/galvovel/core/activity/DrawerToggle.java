/*
 * Drawer toggle for MainActivity. It keeps the base class's open and close handling and then
 * invalidates the options menu, so the menu is rebuilt each time the drawer fully opens or closes.
 */
package org.galvovel.core.activity;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

final class DrawerToggle extends android.support.v7.app.ActionBarDrawerToggle {
    DrawerToggle(MainActivity owner, Activity activity, DrawerLayout drawerLayout, int openDescription, int closeDescription) {
        super(activity, drawerLayout, openDescription, closeDescription);
        this.owner = owner;
    }

    @Override
    public final void onDrawerOpened(View drawerView) {
        // The super calls keep the toggle's own drawer state handling before the menu is redrawn.
        super.onDrawerOpened(drawerView);
        this.owner.invalidateOptionsMenu();
    }

    @Override
    public final void onDrawerClosed(View drawerView) {
        super.onDrawerClosed(drawerView);
        this.owner.invalidateOptionsMenu();
    }

    final MainActivity owner;
}
