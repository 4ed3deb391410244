package org.galvovel.core.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.galvovel.core.model.FeedbackVo;
import org.galvovel.core.util.Clock;

import techbuzz.freshvpn.unlimited.R;

/**
 * Shows a ticket's messages as bubbles, with user messages and replies on opposite sides.
 */
public final class TicketDetailAdapter extends BaseAdapter {

    private List messages = new ArrayList();
    private final Context context;
    private final LayoutInflater inflater;
    private int smallMargin;
    private int largeMargin;

    public TicketDetailAdapter(Context context2) {
        this.context = context2;
        this.inflater = LayoutInflater.from(context2);
        // getDimension returns pixels as a float, and the cast truncates, e.g. 12.75 becomes 12.
        this.smallMargin = (int) context2.getResources().getDimension(R.dimen.ticket_margin);
        this.largeMargin = (int) context2.getResources().getDimension(R.dimen.ticket_margin_big);
    }

    /**
     * Copies the given list, so later changes to it reach the adapter only through another call.
     */
    public final void setMessages(List messages2) {
        this.messages.clear();
        this.messages.addAll(messages2);
        this.notifyDataSetChanged();
    }

    public final int getCount() {
        return this.messages.size();
    }

    public final Object getItem(int i) {
        return this.messages.get(i);
    }

    public final long getItemId(int position) {
        return (long) position;
    }

    public final View getView(int i, View view, ViewGroup viewGroup) {
        int marginLeft;
        int marginTop;
        int marginRight;
        View viewA = view;
        if (viewA == null) {
            viewA = this.inflater.inflate(R.layout.ticket_detail_item, null);
        }
        LinearLayout wrap = (LinearLayout) viewA.findViewById(R.id.itemWrap);
        FeedbackVo feedback = (FeedbackVo) this.messages.get(i);
        TextView textFrom = (TextView) viewA.findViewById(R.id.textFrom);
        TextView textDate = (TextView) viewA.findViewById(R.id.textDate);
        TextView textContent = (TextView) viewA.findViewById(R.id.textContent);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) wrap.getLayoutParams();
        // user messages are indented from the left, replies from the right
        if (feedback.fromUser) {
            wrap.setBackgroundResource(R.drawable.right);
            textFrom.setText(R.string.ticket_from_you);
            marginLeft = this.largeMargin;
            marginTop = this.smallMargin;
            marginRight = this.smallMargin;
        } else {
            wrap.setBackgroundResource(R.drawable.left);
            textFrom.setText(R.string.ticket_from_rocket_vpn);
            marginLeft = this.smallMargin;
            marginTop = this.smallMargin;
            marginRight = this.largeMargin;
        }
        // Set on every bind, since a recycled row may have belonged to the other sender. With 8
        // and 32 px, a user message gets 32 left, 8 right, 8 top and 8 bottom.
        params.setMargins(marginLeft, marginTop, marginRight, this.smallMargin);
        wrap.setLayoutParams(params);
        textDate.setText(Clock.formatDate(Long.valueOf(feedback.createTimeMills)));
        textContent.setText(feedback.content);
        return viewA;
    }
}
