// Stand-in for the support library's fragment activity. Nothing of the app extends it; it is here
// only because Glide's overloads name it.
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
}
