// Stand-in for the support library's action bar: drives the activity's framework ActionBar.
package android.support.v7.app;

public class ActionBar {
    private final android.app.ActionBar bar;

    ActionBar(android.app.ActionBar bar) {
        this.bar = bar;
    }

    public void setTitle(CharSequence title) {
        this.bar.setTitle(title);
    }

    public void setDisplayHomeAsUpEnabled(boolean homeAsUp) {
        this.bar.setDisplayHomeAsUpEnabled(homeAsUp);
    }

    public void show() {
        this.bar.show();
    }

    public void hide() {
        this.bar.hide();
    }
}
