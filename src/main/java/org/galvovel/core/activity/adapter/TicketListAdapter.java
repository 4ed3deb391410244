/*
 * Lists support tickets, one FeedbackVo per row with date, content and an open or closed envelope
 * chosen by its viewed flag. Read and unread colors are resolved once in the constructor. The
 * tickets list is public and filled by the caller. The adapter only reads it, so whoever changes
 * it must call notifyDataSetChanged.
 */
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

    public List tickets = new ArrayList();
    private Context context;
    private LayoutInflater inflater;
    private int readColor;
    private int unreadColor;

    public TicketListAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.unreadColor = context.getResources().getColor(R.color.ticket_unread);
        this.readColor = context.getResources().getColor(R.color.ticket_read);
    }

    public final int getCount() {
        return this.tickets.size();
    }

    public final Object getItem(int position) {
        return this.tickets.get(position);
    }

    public final long getItemId(int position) {
        return position;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = this.inflater.inflate(R.layout.ticket_item, null);
        }
        ImageView icon = (ImageView) view.findViewById(R.id.icon);
        TextView textDate = (TextView) view.findViewById(R.id.textDate);
        TextView textContent = (TextView) view.findViewById(R.id.textContent);
        // Items must be FeedbackVo.
        FeedbackVo feedback = (FeedbackVo) this.tickets.get(position);
        textDate.setText(Clock.formatDate(feedback.createTimeMills));
        textContent.setText(feedback.content);
        // Both branches set the icon and both text colors, so a recycled row never keeps the other
        // state.
        if (feedback.viewed) {
            icon.setImageResource(R.drawable.email_open);
            textDate.setTextColor(this.readColor);
            textContent.setTextColor(this.readColor);
        } else {
            icon.setImageResource(R.drawable.email_close);
            textDate.setTextColor(this.unreadColor);
            textContent.setTextColor(this.unreadColor);
        }
        // The tag is the FeedbackVo, so a click handler can open that ticket without knowing its
        // position.
        view.setTag(feedback);
        return view;
    }
}
