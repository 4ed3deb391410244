/*
 * Shows one support conversation as chat bubbles, one row per FeedbackVo. setMessages replaces the
 * adapter's own copy of the list and redraws. In getView, fromUser picks the bubble background,
 * the sender label and which side gets the wide margin, so the user's messages lean right and
 * replies lean left.
 */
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

public final class TicketDetailAdapter extends BaseAdapter {

    /**
     * The adapter's own list. setMessages copies into it, so later changes to the caller's list do
     * not alter what is shown.
     */
    private List messages = new ArrayList();
    private final Context context;
    private final LayoutInflater inflater;
    private int smallMargin;
    private int largeMargin;

    public TicketDetailAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // getDimension returns pixels as a float; the cast truncates to whole pixels.
        this.smallMargin = (int) context.getResources().getDimension(R.dimen.ticket_margin);
        this.largeMargin = (int) context.getResources().getDimension(R.dimen.ticket_margin_big);
    }

    public final void setMessages(List messages) {
        this.messages.clear();
        this.messages.addAll(messages);
        this.notifyDataSetChanged();
    }

    public final int getCount() {
        return this.messages.size();
    }

    public final Object getItem(int position) {
        return this.messages.get(position);
    }

    public final long getItemId(int position) {
        return position;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        int marginLeft;
        int marginTop;
        int marginRight;
        View view = convertView;
        if (view == null) {
            view = this.inflater.inflate(R.layout.ticket_detail_item, null);
        }
        LinearLayout wrap = (LinearLayout) view.findViewById(R.id.itemWrap);
        FeedbackVo feedback = (FeedbackVo) this.messages.get(position);
        TextView textFrom = (TextView) view.findViewById(R.id.textFrom);
        TextView textDate = (TextView) view.findViewById(R.id.textDate);
        TextView textContent = (TextView) view.findViewById(R.id.textContent);
        // The params are cast to LinearLayout.LayoutParams, so the wrap view's parent in the row
        // layout must be a LinearLayout.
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
        // Both branches set every margin, so a recycled view never keeps the other sender's
        // offsets, and the bottom is always the small margin. Example: with a small margin of 8
        // and a big one of 48, a user message gets left 48, top 8, right 8, bottom 8.
        params.setMargins(marginLeft, marginTop, marginRight, this.smallMargin);
        wrap.setLayoutParams(params);
        textDate.setText(Clock.formatDate(feedback.createTimeMills));
        textContent.setText(feedback.content);
        return view;
    }
}
