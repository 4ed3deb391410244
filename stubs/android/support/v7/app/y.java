// Stand-in for the support library's compat activity (obfuscated name y): a framework Activity
// whose c().a() gives the action bar of its window.
package android.support.v7.app;

import android.app.Activity;

public class y extends Activity {
    private final Delegate delegate = new Delegate();

    public Delegate c() {
        return this.delegate;
    }

    public final class Delegate {
        /**
         * Null when the theme gives the window no action bar.
         */
        public a a() {
            android.app.ActionBar bar = getActionBar();
            return bar == null ? null : new a(bar);
        }
    }
}
