/*
 * Retry button handler installed by MainLoadCallback; any click calls refreshUserState(true) on
 * MainActivity.
 */
package org.galvovel.core.activity;

import android.view.View;

final class RetryClickListener implements View.OnClickListener {
    final MainLoadCallback owner;

    RetryClickListener(MainLoadCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        owner.activity.refreshUserState(true);
    }
}
