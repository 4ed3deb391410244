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
    public Drawable a;
    /** The home button toggles the drawer. */
    public boolean b = true;
    /** a was set by the app, so it is not taken from the theme again. */
    public boolean c;

    private final Activity activity;
    private final DrawerLayout drawerLayout;
    private final int openDescription;
    private final int closeDescription;

    ActionBarDrawerToggle(Activity activity, DrawerLayout drawerLayout, int openDescription, int closeDescription) {
        this.activity = activity;
        this.drawerLayout = drawerLayout;
        this.openDescription = openDescription;
        this.closeDescription = closeDescription;
        this.a = c();
    }

    /**
     * Shows the indicator, described by what a tap on it does now.
     */
    public void a() {
        android.app.ActionBar bar = this.activity.getActionBar();
        if (bar != null) {
            bar.setHomeAsUpIndicator(this.a);
            bar.setHomeActionContentDescription(isOpen() ? this.closeDescription : this.openDescription);
        }
    }

    public void b() {
        View drawer = this.drawerLayout.getChildAt(1);
        if (isOpen()) {
            this.drawerLayout.a(drawer, true);
        } else {
            this.drawerLayout.openDrawer(drawer);
        }
    }

    /**
     * The home-as-up indicator of the activity's theme.
     */
    public Drawable c() {
        TypedArray attrs = this.activity.obtainStyledAttributes(new int[] {android.R.attr.homeAsUpIndicator});
        Drawable indicator = attrs.getDrawable(0);
        attrs.recycle();
        return indicator;
    }

    /**
     * The drawer has opened.
     */
    public void a(View drawerView) {
        a();
    }

    /**
     * The drawer has closed.
     */
    public void b(View drawerView) {
        a();
    }

    private boolean isOpen() {
        return this.drawerLayout.e(this.drawerLayout.getChildAt(1));
    }
}
