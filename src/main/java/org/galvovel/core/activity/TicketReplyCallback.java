/*
 * Handles the server's answer to a ticket reply. A failure shows a toast and passes the loading
 * dialog to showDialogContent. A success closes that dialog and clears the reply box. When the
 * response holds messages, it replaces the shown conversation and scrolls to the newest one.
 */
package org.galvovel.core.activity;

import android.widget.Toast;

import java.util.List;

import org.galvovel.core.api.ApiResult;
import org.galvovel.core.api.ResponseCallback;
import org.galvovel.core.model.TicketList;

import techbuzz.freshvpn.unlimited.R;

final class TicketReplyCallback implements ResponseCallback {
    final TicketDetailActivity activity;

    TicketReplyCallback(TicketDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onError() {
        Toast.makeText(activity, R.string.ticket_send_error, Toast.LENGTH_SHORT).show();
        TicketDetailActivity.showDialogContent(activity, activity.loadingDialog);
    }

    @Override
    public final void onResponse(ApiResult result) {
        if (!result.isSuccess()) {
            Toast.makeText(activity, R.string.ticket_send_error, Toast.LENGTH_SHORT).show();
            TicketDetailActivity.showDialogContent(activity, activity.loadingDialog);
            return;
        }

        // The dialog may be null, so it is checked before being dismissed.
        if (activity.loadingDialog != null) {
            activity.loadingDialog.dismiss();
        }
        // The input is cleared only after a success, so a failed send keeps the typed text for
        // another try.
        activity.replyInput.setText(null);

        TicketList list = (TicketList) result.data;
        List tickets = list.tickets;
        // An empty list leaves the current conversation on screen unchanged.
        if (tickets.size() > 0) {
            activity.ticketAdapter.setMessages(tickets);
            TicketDetailActivity.showTicketList(activity);
            activity.scrollToLatest();
        }
    }
}
