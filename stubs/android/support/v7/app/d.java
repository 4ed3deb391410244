// Stand-in for the support library's drawer toggle under its obfuscated name d.
package android.support.v7.app;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;

public class d extends ActionBarDrawerToggle {
    public d(Activity activity, DrawerLayout drawerLayout, int openDescription, int closeDescription) {
        super(activity, drawerLayout, openDescription, closeDescription);
    }
}
