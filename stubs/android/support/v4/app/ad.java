// Stand-in for the support library's fragment manager (obfuscated name ad): the framework
// FragmentManager of an activity.
package android.support.v4.app;

import android.app.Activity;
import android.app.FragmentManager;

public class ad {
    final FragmentManager manager;

    public ad(Activity activity) {
        this.manager = activity.getFragmentManager();
    }
}
