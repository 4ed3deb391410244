// Stand-in for the support library's compat check box: a framework CheckBox.
package android.support.v7.widget;

import android.content.Context;
import android.widget.CheckBox;

public class AppCompatCheckBox extends CheckBox {
    public AppCompatCheckBox(Context context) {
        super(context);
    }
}
