/*
 * Fills the ticket list screen from a server response. Errors and failed results show the
 * network-error state, and an empty list shows the empty state with its message. Otherwise the
 * adapter's contents are replaced and the list is shown.
 */
package org.galvovel.core.activity;

import java.util.List;

import org.galvovel.core.api.ApiResult;
import org.galvovel.core.api.ResponseCallback;
import org.galvovel.core.model.TicketList;
import org.galvovel.core.activity.adapter.TicketListAdapter;

import techbuzz.freshvpn.unlimited.R;

final class TicketListCallback implements ResponseCallback {
    final TicketActivity activity;

    TicketListCallback(TicketActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onError() {
        activity.showNetworkError();
    }

    @Override
    public final void onResponse(ApiResult result) {
        if (!result.isSuccess()) {
            activity.messageText.setText(R.string.network_error_retry);
            activity.showNetworkError();
            return;
        }

        TicketList list = (TicketList) result.data;
        List tickets = list.tickets;
        // On an empty response the tickets already in the adapter stay there; only the visible
        // state changes.
        if (tickets.size() <= 0) {
            activity.messageText.setText(R.string.ticket_empty);
            activity.showEmptyState();
            return;
        }

        TicketListAdapter adapter = activity.ticketAdapter;
        // Clearing before addAll replaces the old contents instead of appending to them, so
        // repeated loads show no duplicates.
        adapter.tickets.clear();
        adapter.tickets.addAll(tickets);
        adapter.notifyDataSetChanged();
        activity.showTicketList();
    }
}
