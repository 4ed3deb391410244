/*
 * Handles the server's answer to a new ticket. Errors and failed results show a toast and hand the
 * send dialog to resetSendDialog. A success dismisses the dialog if there is one and reloads the
 * list through refreshTickets.
 */
package org.galvovel.core.activity;

import android.widget.Toast;

import org.galvovel.core.api.ApiResult;
import org.galvovel.core.api.ResponseCallback;

import techbuzz.freshvpn.unlimited.R;

final class TicketSendCallback implements ResponseCallback {
    final TicketActivity activity;

    TicketSendCallback(TicketActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onError() {
        Toast.makeText(activity, R.string.ticket_send_error, Toast.LENGTH_SHORT).show();
        activity.resetSendDialog(activity.sendDialog);
    }

    @Override
    public final void onResponse(ApiResult result) {
        if (!result.isSuccess()) {
            Toast.makeText(activity, R.string.ticket_send_error, Toast.LENGTH_SHORT).show();
            activity.resetSendDialog(activity.sendDialog);
            return;
        }

        // A null dialog is skipped, but the list is still refreshed.
        if (activity.sendDialog != null) {
            activity.sendDialog.dismiss();
        }
        activity.refreshTickets();
    }
}
