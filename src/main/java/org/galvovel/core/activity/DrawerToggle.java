package org.galvovel.core.activity;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import techbuzz.freshvpn.unlimited.R;

final class DrawerToggle extends android.support.v7.app.d {
    DrawerToggle(MainActivity owner, Activity activity, DrawerLayout drawerLayout, int i, int i2) {
        super(activity, drawerLayout, R.string.app_name, R.string.app_name);
        this.owner = owner;
    }

    @Override
    public final void a(View drawerView) {
        super.a(drawerView);
        this.owner.invalidateOptionsMenu();
    }

    @Override
    public final void b(View drawerView) {
        super.b(drawerView);
        this.owner.invalidateOptionsMenu();
    }

    final MainActivity owner;
}
