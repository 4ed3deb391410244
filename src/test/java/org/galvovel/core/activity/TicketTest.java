/*
 * Tests the support ticket screens through the app's own views against a local test server. Each
 * test starts the app, opens the support screen from the drawer, and sends or opens tickets with
 * the helpers. After each action it waits for the result on screen or on the server. A path made
 * to fail with server.fail stays failing until it is cleared with null, so tests clear it before
 * the next step that needs that path.
 */
package org.galvovel.core.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileWriter;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import techbuzz.freshvpn.unlimited.R;

public class TicketTest extends AppTest {

    /** Taps the drawer's support item and opens the ticket screen it starts. */
    private TicketActivity openSupport(MainActivity main) throws Exception {
        // The drawer's adapter items are string resource ids, so each item is compared as an
        // Integer with the id of the support entry. The loop does not stop at a match, so every
        // matching row is clicked.
        ListView drawer = (ListView) main.findViewById(R.id.left_drawer);
        for (int i = 0; i < drawer.getCount(); i++) {
            if (Integer.valueOf(R.string.menu_support).equals(drawer.getItemAtPosition(i))) {
                drawer.performItemClick(drawer.getAdapter().getView(i, null, drawer), i, i);
            }
        }
        // A hidden progress bar means the list load has ended, whether it succeeded or failed.
        // failedLoadsShowTheRetryText relies on this to read the retry text straight after.
        TicketActivity ticket = host.waitForActivity(TicketActivity.class);
        host.waitUntil("the tickets", () -> ticket.progressBar.getVisibility() == View.GONE);
        return ticket;
    }

    private void send(TicketActivity ticket, String text) {
        // Only clicks, and does not wait; each caller then waits for the outcome it expects.
        ticket.findViewById(R.id.btnNewTicket).performClick();
        ((TextView) ticket.sendDialog.findViewById(R.id.input)).setText(text);
        ticket.sendDialog.findViewById(R.id.btnSend).performClick();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private TicketDetailActivity openTicket(TicketActivity ticket) throws Exception {
        // Always opens the ticket at position 0, passing 0 as both its position and its id.
        ticket.ticketList.performItemClick(ticket.ticketAdapter.getView(0, null, ticket.ticketList), 0, 0);
        TicketDetailActivity detail = host.waitForActivity(TicketDetailActivity.class);
        host.waitUntil("the thread", () -> detail.progressBar.getVisibility() == View.GONE);
        return detail;
    }

    @Test
    public void aNewTicketAppearsInTheList() throws Exception {
        TicketActivity ticket = openSupport(startApp());
        assertEquals(ticket.getString(R.string.ticket_empty), ticket.messageText.getText().toString());

        // The log file is written into the app's files folder before sending, so the new ticket
        // carries its content; the check on the server's "log" field needs this exact text.
        try (FileWriter log = new FileWriter(new File(ticket.getFilesDir(), "charon.log"))) {
            log.write("tunnel failed\n");
        }
        // The padding around the text is sent on purpose: the row must show it trimmed.
        send(ticket, "  The connection drops ");
        // Checked before any wait, while the send request is still outstanding.
        assertEquals(View.VISIBLE, ticket.sendDialog.findViewById(R.id.loading).getVisibility());
        host.waitUntil("the new ticket", () -> ticket.ticketList.isShown());

        assertFalse(ticket.sendDialog.isShowing());
        View row = ticket.ticketAdapter.getView(0, null, ticket.ticketList);
        assertEquals("The connection drops", text(row, R.id.textContent));
        assertEquals("tunnel failed\n", server.tickets.get(0).getString("log"));
    }

    @Test
    public void theDetailShowsItsThreadAndAReplyIsAdded() throws Exception {
        MainActivity main = startApp();
        TicketActivity ticket = openSupport(main);
        send(ticket, "The connection drops");
        host.waitUntil("the new ticket", () -> ticket.ticketList.isShown());
        // This is the server's own ticket object, so changes the server makes later, such as the
        // viewed flag, can be read through it.
        JSONObject sent = server.tickets.get(0);
        // The reply marks the ticket as not viewed, which gives the date its unread colour once
        // the list is reopened.
        server.addSupportReply(sent.getInt("id"), "Try another location");

        // Back leaves the list; opened again, it shows the answered ticket as unread
        ticket.findViewById(R.id.btnBack).performClick();
        assertTrue(ticket.isFinishing());
        // Reopened from the same main activity, so the list is loaded again from the server.
        TicketActivity again = openSupport(main);
        TextView date = (TextView) again.ticketAdapter.getView(0, null, again.ticketList).findViewById(R.id.textDate);
        assertEquals(again.getResources().getColor(R.color.ticket_unread), date.getCurrentTextColor());

        TicketDetailActivity detail = openTicket(again);
        // Two messages: the user's ticket text and the support reply.
        assertEquals(2, detail.ticketAdapter.getCount());
        assertEquals("You", text(detail.ticketAdapter.getView(0, null, detail.ticketList), R.id.textFrom));
        View answer = detail.ticketAdapter.getView(1, null, detail.ticketList);
        assertEquals("Support", text(answer, R.id.textFrom));
        assertEquals("Try another location", text(answer, R.id.textContent));
        // Opening the detail makes the app mark the ticket viewed on the server; the test polls
        // that flag.
        host.waitUntil("the ticket marked viewed", () -> sent.optBoolean("viewed"));
        // The detail's result intent carries the ticket id, and the list receives it below.
        Intent result = shadowOf(detail).getResultIntent();
        assertEquals(sent.getInt("id"), result.getIntExtra("ticketId", 0));

        detail.replyInput.setText("It works now");
        detail.replyButton.performClick();
        host.waitUntil("the reply", () -> detail.ticketAdapter.getCount() == 3);
        // A reply that succeeds clears the input.
        assertEquals("", detail.replyInput.getText().toString());
        assertEquals("It works now", text(detail.ticketAdapter.getView(2, null, detail.ticketList), R.id.textContent));

        // The returned result reloads the list, where the ticket now reads as read
        again.onActivityResult(2003, Activity.RESULT_OK, result);
        host.waitUntil("the reloaded list", () -> again.ticketList.isShown());
        date = (TextView) again.ticketAdapter.getView(0, null, again.ticketList).findViewById(R.id.textDate);
        assertEquals(again.getResources().getColor(R.color.ticket_read), date.getCurrentTextColor());
    }

    @Test
    public void emptyTextIsRefusedInBothPlacesAndFailedSendsReportIt() throws Exception {
        TicketActivity ticket = openSupport(startApp());
        // Text made only of spaces is refused before any request, so the server still holds no
        // tickets.
        send(ticket, "   ");
        assertEquals(ticket.getString(R.string.error_content_empty), ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.tickets.size());

        server.fail("/api/ticket/new.json", "Down");
        ((TextView) ticket.sendDialog.findViewById(R.id.input)).setText("Help");
        ticket.sendDialog.findViewById(R.id.btnSend).performClick();
        host.waitUntil("the send error", () -> ticket.getString(R.string.ticket_send_error).equals(ShadowToast.getTextOfLatestToast()));
        // After a failed send, the dialog stays with its input and the loading view is hidden.
        assertEquals(View.VISIBLE, ticket.sendDialog.findViewById(R.id.dialogWrap).getVisibility());
        assertEquals(View.GONE, ticket.sendDialog.findViewById(R.id.loading).getVisibility());

        server.fail("/api/ticket/new.json", null);
        // Sends the "Help" text still in the dialog, now that the path works again.
        ticket.sendDialog.findViewById(R.id.btnSend).performClick();
        host.waitUntil("the new ticket", () -> ticket.ticketList.isShown());
        TicketDetailActivity detail = openTicket(ticket);
        // The reply input is empty, so this is refused with the same toast.
        detail.replyButton.performClick();
        assertEquals(ticket.getString(R.string.error_content_empty), ShadowToast.getTextOfLatestToast());

        server.fail("/api/ticket/reply.json", "Down");
        detail.replyInput.setText("More");
        detail.replyButton.performClick();
        host.waitUntil("the reply error", () -> ticket.getString(R.string.ticket_send_error).equals(ShadowToast.getTextOfLatestToast()));
        // A failed reply keeps the typed text, and the server's ticket still holds only its first
        // message.
        assertEquals("More", detail.replyInput.getText().toString());
        assertEquals(1, server.tickets.get(0).getJSONArray("messages").length());
    }

    @Test
    public void failedLoadsShowTheRetryText() throws Exception {
        MainActivity main = startApp();
        // The failure is set before the screen opens, so the first list load fails.
        server.fail("/api/ticket/listTicket.json", "Down");
        TicketActivity ticket = openSupport(main);
        assertEquals(ticket.getString(R.string.network_error_retry), ticket.messageText.getText().toString());
        assertEquals(View.GONE, ticket.ticketList.getVisibility());

        // The retry text reloads the list
        server.fail("/api/ticket/listTicket.json", null);
        // A click on the retry text loads the list again; with no tickets it shows the empty text.
        ticket.messageText.performClick();
        host.waitUntil("the empty list", () -> ticket.getString(R.string.ticket_empty).equals(ticket.messageText.getText().toString()));

        send(ticket, "Help");
        host.waitUntil("the new ticket", () -> ticket.ticketList.isShown());
        // Only the thread load fails here; the list was loaded before, so the ticket can still be
        // opened.
        server.fail("/api/ticket/ticketDetail.json", "Down");
        TicketDetailActivity detail = openTicket(ticket);
        assertEquals(View.VISIBLE, detail.retryText.getVisibility());
        assertEquals(ticket.getString(R.string.network_error_retry), detail.retryText.getText().toString());
        assertEquals(View.GONE, detail.replyButton.getVisibility());
    }
}
