// Stand-in for the support library's drawer toggle: the home button of the action bar opens and
// closes the drawer of a DrawerLayout, which tells it when the drawer opened or closed.
package android.support.v7.app;

import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

public class ActionBarDrawerToggle {
    /** The home indicator shown on the action bar. */
    public Drawable homeAsUpIndicator;
    /** The home button toggles the drawer. */
    public boolean drawerIndicatorEnabled = true;
    /** homeAsUpIndicator was set by the app, so it is not taken from the theme again. */
    public boolean hasCustomUpIndicator;

    private final Activity activity;
    private final DrawerLayout drawerLayout;
    private final int openDescription;
    private final int closeDescription;

    public ActionBarDrawerToggle(Activity activity, DrawerLayout drawerLayout, int openDescription, int closeDescription) {
        this.activity = activity;
        this.drawerLayout = drawerLayout;
        this.openDescription = openDescription;
        this.closeDescription = closeDescription;
        this.homeAsUpIndicator = getThemeUpIndicator();
    }

    /**
     * Shows the indicator, described by what a tap on it does now.
     */
    public void syncState() {
        android.app.ActionBar bar = this.activity.getActionBar();
        if (bar != null) {
            bar.setHomeAsUpIndicator(this.homeAsUpIndicator);
            bar.setHomeActionContentDescription(isOpen() ? this.closeDescription : this.openDescription);
        }
    }

    public void toggle() {
        View drawer = this.drawerLayout.getChildAt(1);
        if (isOpen()) {
            this.drawerLayout.closeDrawer(drawer, true);
        } else {
            this.drawerLayout.openDrawer(drawer);
        }
    }

    /**
     * The home-as-up indicator of the activity's theme.
     */
    public Drawable getThemeUpIndicator() {
        TypedArray attrs = this.activity.obtainStyledAttributes(new int[] {android.R.attr.homeAsUpIndicator});
        Drawable indicator = attrs.getDrawable(0);
        attrs.recycle();
        return indicator;
    }

    public void onDrawerOpened(View drawerView) {
        syncState();
    }

    public void onDrawerClosed(View drawerView) {
        syncState();
    }

    private boolean isOpen() {
        return this.drawerLayout.isDrawerOpen(this.drawerLayout.getChildAt(1));
    }
}
