/*
 * Back button handler for the ticket list screen; any click calls TicketActivity.navigateBack.
 */
package org.galvovel.core.activity;

import android.view.View;

final class TicketBackClickListener implements View.OnClickListener {
    final TicketActivity activity;

    TicketBackClickListener(TicketActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.navigateBack();
    }
}
