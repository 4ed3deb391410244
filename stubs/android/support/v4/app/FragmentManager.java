// Stand-in for the support library's fragment manager: the framework FragmentManager of an
// activity.
package android.support.v4.app;

import android.app.Activity;

public class FragmentManager {
    final android.app.FragmentManager manager;

    public FragmentManager(Activity activity) {
        this.manager = activity.getFragmentManager();
    }
}
