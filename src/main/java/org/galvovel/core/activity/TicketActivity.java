/*
 * Lists the user's support tickets and sends new ones. refreshTickets shows the spinner and
 * requests the list, and listCallback receives the answer. showTicketList, showEmptyState and
 * showNetworkError set the three views for each outcome. The new-ticket dialog is rebuilt on every
 * open, and showSendDialog and resetSendDialog flip it between its loading state and its input
 * state. onDestroy dismisses whichever dialog is current.
 */
package org.galvovel.core.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import org.galvovel.core.api.ApiClient;
import org.galvovel.core.api.ApiRequest;
import org.galvovel.core.api.ResponseCallback;
import org.galvovel.core.activity.adapter.TicketListAdapter;
import org.galvovel.core.util.DeviceInfo;
import org.galvovel.core.model.AppPreferences;
import org.galvovel.core.model.UserVo;

import techbuzz.freshvpn.unlimited.R;

public class TicketActivity extends AppBaseActivity implements View.OnClickListener {

    ListView ticketList;
    TextView messageText;
    ProgressBar progressBar;
    Dialog sendDialog;
    TicketListAdapter ticketAdapter;
    AppPreferences userStore;
    /**
     * Made once per activity and reused for every send.
     */
    ResponseCallback sendCallback = new TicketSendCallback(this);

    /**
     * One callback object serves every list refresh.
     */
    private ResponseCallback listCallback = new TicketListCallback(this);

    // Shows the dialog with its loading indicator instead of its content, while a ticket is sent
    void showSendDialog(Dialog dialog) {
        dialog.show();
        dialog.findViewById(R.id.loading).setVisibility(View.VISIBLE);
        dialog.findViewById(R.id.dialogWrap).setVisibility(View.GONE);
        // Not cancelable while loading, so back cannot dismiss it mid-send.
        dialog.setCancelable(false);
    }

    // Shows the dialog with its content again
    void resetSendDialog(Dialog dialog) {
        // Also opens the dialog the first time, from onClick.
        dialog.show();
        dialog.findViewById(R.id.loading).setVisibility(View.GONE);
        dialog.findViewById(R.id.dialogWrap).setVisibility(View.VISIBLE);
        dialog.setCancelable(true);
        // Back can close it again, but a tap outside does not, so the typed text stays.
        dialog.setCanceledOnTouchOutside(false);
    }

    void showTicketList() {
        progressBar.setVisibility(View.GONE);
        messageText.setVisibility(View.GONE);
        ticketList.setVisibility(View.VISIBLE);
    }

    void showEmptyState() {
        progressBar.setVisibility(View.GONE);
        messageText.setVisibility(View.VISIBLE);
        ticketList.setVisibility(View.GONE);
    }

    /**
     * Sets the retry wording first, so the message view that showEmptyState reveals reads as a
     * network error. The same view is the retry target in onClick.
     */
    void showNetworkError() {
        messageText.setText(R.string.network_error_retry);
        showEmptyState();
    }

    void refreshTickets() {
        // All three views return to the loading state before each request, so a refresh from the
        // retry text looks the same as the first load.
        progressBar.setVisibility(View.VISIBLE);
        messageText.setVisibility(View.GONE);
        ticketList.setVisibility(View.GONE);

        UserVo user = userStore.getUser();

        ApiRequest request = new ApiRequest();
        request.hosts = userStore.getApiHosts();
        request.path = "/api/ticket/listTicket.json";

        request.addParam("username", user.username);
        request.addParam("password", user.password);
        request.addParam("signInUsername", user.signInUsername);
        request.addParam("signInPassword", user.signInPassword);
        request.addParam("loginType", user.loginType + "");
        request.addParam("platform", "a");
        request.addParam("channel", DeviceInfo.getChannel(this));
        request.addParam("alias", DeviceInfo.getAlias(this));

        ApiClient.executeAsync(request, listCallback);
    }

    // The engine's log, sent with a new ticket
    String getLog() {
        StringBuilder log = new StringBuilder();
        try {
            // Reads charon.log from the app's private files directory. A missing file makes
            // FileReader throw a FileNotFoundException, which is an IOException and so leads to
            // the empty return.
            BufferedReader reader = new BufferedReader(new FileReader(new File(getFilesDir(), "charon.log")));
            String line;
            while ((line = reader.readLine()) != null) {
                // Every line gets a trailing newline, including the last.
                log.append(line).append('\n');
            }
            reader.close();
        } catch (IOException e) {
            // Any read failure drops whatever was already read, so the caller gets an empty log
            // instead of an exception.
            return "";
        }
        return log.toString();
    }

    void navigateBack() {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.ticket_activity);

        userStore = AppPreferences.getInstance(this);

        progressBar = (ProgressBar) findViewById(R.id.loading);
        messageText = (TextView) findViewById(R.id.textRetry);
        // The message text doubles as the retry control, handled in onClick.
        messageText.setOnClickListener(this);

        ticketList = (ListView) findViewById(R.id.listTicket);
        ticketAdapter = new TicketListAdapter(this);
        ticketList.setAdapter(ticketAdapter);
        ticketList.setOnItemClickListener(new TicketItemClickListener(this));

        findViewById(R.id.btnBack).setOnClickListener(new TicketBackClickListener(this));
        findViewById(R.id.btnNewTicket).setOnClickListener(this);

        // The list loads once on open. Later loads come from the retry text or from a result with
        // request code 2003.
        refreshTickets();
    }

    // The retry text reloads the list; the new-ticket button opens an empty send dialog
    @Override
    public void onClick(View v) {
        if (v == messageText) {
            refreshTickets();
            return;
        }
        // An earlier dialog is dismissed before being replaced, so two send dialogs never stack.
        if (sendDialog != null) {
            sendDialog.dismiss();
        }
        sendDialog = new Dialog(this);
        sendDialog.setTitle(R.string.ticket_new);
        sendDialog.setContentView(R.layout.ticket_send_dialog);
        EditText input = (EditText) sendDialog.findViewById(R.id.input);
        // The listener gets this dialog's own input field, so it never reads text from an earlier
        // dialog.
        sendDialog.findViewById(R.id.btnSend).setOnClickListener(new TicketSendClickListener(this, input));
        resetSendDialog(sendDialog);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes are ignored. resultCode is not checked, so a child screen that
        // returns cancelled with code 2003 still triggers a refresh.
        if (requestCode == 2003) {
            refreshTickets();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Dismissed so the dialog's window does not outlive the activity.
        if (sendDialog != null) {
            sendDialog.dismiss();
        }
    }
}
