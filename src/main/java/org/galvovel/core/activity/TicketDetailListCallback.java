/*
 * Handles the loaded conversation for one ticket. A network error shows the retry view, and a
 * failed result does the same after setting the network-error text. A non-empty message list is
 * shown, scrolled to the newest entry and marked as viewed.
 */
package org.galvovel.core.activity;

import java.util.List;

import org.galvovel.core.api.ApiResult;
import org.galvovel.core.api.ResponseCallback;
import org.galvovel.core.model.TicketList;

import techbuzz.freshvpn.unlimited.R;

final class TicketDetailListCallback implements ResponseCallback {
    final TicketDetailActivity activity;

    TicketDetailListCallback(TicketDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onError() {
        TicketDetailActivity.showRetry(activity);
    }

    @Override
    public final void onResponse(ApiResult result) {
        if (!result.isSuccess()) {
            activity.retryText.setText(R.string.network_error_retry);
            TicketDetailActivity.showRetry(activity);
            return;
        }

        TicketList list = (TicketList) result.data;
        List tickets = list.tickets;
        // An empty list is handled like a failure and shows the retry view, with whatever text
        // retryText already holds.
        if (tickets.size() > 0) {
            activity.ticketAdapter.setMessages(tickets);
            TicketDetailActivity.showTicketList(activity);
            activity.scrollToLatest();
            TicketDetailActivity.markTicketViewed(activity);
        } else {
            TicketDetailActivity.showRetry(activity);
        }
    }
}
