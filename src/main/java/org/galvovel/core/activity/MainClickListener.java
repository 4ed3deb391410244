/*
 * Click listener that opens MainActivity's connect panel.
 */
package org.galvovel.core.activity;

import android.view.View;

final class MainClickListener implements View.OnClickListener {
    MainClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.showConnectPanel();
    }

    final MainActivity activity;
}
