/*
 * Dialog button handler for ProductActivity that closes the dialog; it ignores which button was
 * pressed.
 */
package org.galvovel.core.activity;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
    final ProductActivity activity;

    DismissClickListener(ProductActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
