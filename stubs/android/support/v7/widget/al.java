// Stand-in for the support library's compat check box (obfuscated name al): a framework CheckBox.
package android.support.v7.widget;

import android.content.Context;
import android.widget.CheckBox;

public class al extends CheckBox {
    public al(Context context) {
        super(context);
    }
}
