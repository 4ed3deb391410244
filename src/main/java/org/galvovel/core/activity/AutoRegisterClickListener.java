/*
 * Retry button listener that asks AutoRegisterActivity to run registration again.
 */
package org.galvovel.core.activity;

import android.view.View;

final class AutoRegisterClickListener implements View.OnClickListener {
    AutoRegisterClickListener(AutoRegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.retry();
    }

    final AutoRegisterActivity activity;
}
