// Stand-in for the support library's action bar under its obfuscated name a; ActionBar carries
// the members.
package android.support.v7.app;

public class a extends ActionBar {
    a(android.app.ActionBar bar) {
        super(bar);
    }
}
