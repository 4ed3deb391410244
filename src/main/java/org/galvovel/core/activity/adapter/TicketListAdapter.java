package org.galvovel.core.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.galvovel.core.model.FeedbackVo;
import org.galvovel.core.util.Clock;

import techbuzz.freshvpn.unlimited.R;

public final class TicketListAdapter extends BaseAdapter {

    /**
     * Public and read directly by getView, so whoever changes it must call notifyDataSetChanged.
     */
    public List tickets = new ArrayList();
    private Context context;
    private LayoutInflater inflater;
    private int readColor;
    private int unreadColor;

    public TicketListAdapter(Context context2) {
        this.context = context2;
        this.inflater = LayoutInflater.from(context2);
        // Resolved once, so each bind only sets the stored values.
        this.unreadColor = context2.getResources().getColor(R.color.ticket_unread);
        this.readColor = context2.getResources().getColor(R.color.ticket_read);
    }

    public final int getCount() {
        int size = this.tickets.size();
        return size;
    }

    public final Object getItem(int position) {
        Object obj = this.tickets.get(position);
        return obj;
    }

    public final long getItemId(int position) {
        long j = (long) position;
        return j;
    }

    public final View getView(int i, View view, ViewGroup viewGroup) {
        View view2 = view;
        if (view2 == null) {
            view2 = this.inflater.inflate(R.layout.ticket_item, null);
        }
        ImageView icon = (ImageView) view2.findViewById(R.id.icon);
        TextView textDate = (TextView) view2.findViewById(R.id.textDate);
        TextView textContent = (TextView) view2.findViewById(R.id.textContent);
        FeedbackVo feedback = (FeedbackVo) this.tickets.get(i);
        textDate.setText(Clock.formatDate(Long.valueOf(feedback.createTimeMills)));
        textContent.setText(feedback.content);
        // The icon and both colours are set in each branch, because recycled rows keep the
        // previous ticket's look.
        if (feedback.viewed) {
            icon.setImageResource(R.drawable.email_open);
            textDate.setTextColor(this.readColor);
            textContent.setTextColor(this.readColor);
        } else {
            icon.setImageResource(R.drawable.email_close);
            textDate.setTextColor(this.unreadColor);
            textContent.setTextColor(this.unreadColor);
        }
        // The tag holds the ticket, so a click handler can get it from the row.
        view2.setTag(feedback);
        return view2;
    }
}
