/*
 * Opens the detail screen for a tapped ticket. It takes the FeedbackVo from the row's tag and
 * passes its id as a string extra.
 */
package org.galvovel.core.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import org.galvovel.core.model.FeedbackVo;

final class TicketItemClickListener implements AdapterView.OnItemClickListener {
    final TicketActivity activity;

    TicketItemClickListener(TicketActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        FeedbackVo ticket = (FeedbackVo) view.getTag();
        Intent intent = new Intent(activity, TicketDetailActivity.class);
        intent.putExtra("id", String.valueOf(ticket.id));
        // Started for a result, which comes back to TicketActivity with request code 2003.
        activity.startActivityForResult(intent, 2003);
    }
}
