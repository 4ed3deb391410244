/*
 * Shows the message thread of one support ticket and lets the user reply. onCreate reads the
 * ticket id from the launching intent, shows only the spinner, and sends an authenticated request
 * for the ticket detail, whose reply goes to TicketDetailListCallback. The static helpers switch
 * the screen between the list state and the retry state, and markTicketViewed reports the ticket
 * as viewed. Replies go through TicketReplyClickListener and TicketReplyCallback. Views, adapter,
 * preferences and the ticket id are package-visible fields so these helper classes can reach them.
 */
package org.galvovel.core.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.galvovel.core.api.ApiClient;
import org.galvovel.core.api.ApiRequest;
import org.galvovel.core.api.ResponseCallback;
import org.galvovel.core.activity.adapter.TicketDetailAdapter;
import org.galvovel.core.util.DeviceInfo;
import org.galvovel.core.model.AppPreferences;
import org.galvovel.core.model.UserVo;

import techbuzz.freshvpn.unlimited.R;

public class TicketDetailActivity extends AppBaseActivity {


    Button replyButton;
    EditText replyInput;
    ListView ticketList;
    TextView retryText;
    ProgressBar progressBar;
    /**
     * When set, this dialog is dismissed in onDestroy so it does not outlive the activity's
     * window.
     */
    Dialog loadingDialog;
    /**
     * Kept as the String from the "id" extra; it is parsed to an int only when returned as the
     * activity result.
     */
    String ticketId;
    TicketDetailAdapter ticketAdapter;
    AppPreferences userStore;
    /**
     * The callbacks are created once per activity and hold it, so they can update its views after
     * a request finishes.
     */
    ResponseCallback replyCallback = new TicketReplyCallback(this);

    /**
     * Receives the reply to the setViewed request issued by markTicketViewed.
     */
    ResponseCallback viewedCallback = new UserInfoCallback(this);

    /**
     * Receives the reply to the ticket detail request sent in onCreate.
     */
    private ResponseCallback detailCallback = new TicketDetailListCallback(this);

    // Shows the dialog with its content instead of the loading indicator
    static void showDialogContent(TicketDetailActivity activity, Dialog dialog) {
        // A null dialog is ignored. The dialog's layout must contain R.id.loading and
        // R.id.dialogWrap, or the visibility calls throw.
        if (dialog != null) {
            dialog.show();
            ProgressBar bar = (ProgressBar) dialog.findViewById(R.id.loading);
            View wrap = dialog.findViewById(R.id.dialogWrap);
            bar.setVisibility(View.GONE);
            wrap.setVisibility(View.VISIBLE);
            // Once content is shown, back can cancel the dialog, but a tap outside still leaves it
            // open.
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
        }
    }

    /**
     * List state: spinner and retry text hidden, thread and reply button shown. showRetry sets the
     * opposite visibility for each of these views.
     */
    static void showTicketList(TicketDetailActivity activity) {
        activity.progressBar.setVisibility(View.GONE);
        activity.retryText.setVisibility(View.GONE);
        activity.ticketList.setVisibility(View.VISIBLE);
        activity.replyButton.setVisibility(View.VISIBLE);
    }

    // Marks the ticket as viewed on the server and reports its id back to the caller
    static void markTicketViewed(TicketDetailActivity activity) {
        UserVo user = activity.userStore.getUser();

        ApiRequest request = new ApiRequest();
        request.hosts = activity.userStore.getApiHosts();
        request.path = "/api/ticket/setViewed.json";

        // Sends the same credential and device parameters as the detail request in onCreate.
        request.addParam("username", user.username);
        request.addParam("password", user.password);
        request.addParam("signInUsername", user.signInUsername);
        request.addParam("signInPassword", user.signInPassword);
        request.addParam("loginType", user.loginType + "");
        request.addParam("platform", "a");
        request.addParam("channel", DeviceInfo.getChannel(activity));
        request.addParam("alias", DeviceInfo.getAlias(activity));

        request.addParam("ticketId", activity.ticketId);

        ApiClient.executeAsync(request, activity.viewedCallback);

        // The result is set synchronously, before the server replies, so the caller gets the id
        // even if the request fails.
        Intent result = new Intent();
        // The id must be numeric; parseInt throws on null or on text such as "12a".
        result.putExtra("ticketId", Integer.parseInt(activity.ticketId));
        activity.setResult(RESULT_OK, result);
    }

    // Selects the last message so the newest one is in view
    void scrollToLatest() {
        // For 5 messages this selects position 4, the newest one.
        ticketList.setSelection(ticketAdapter.getCount() - 1);
    }

    static void showRetry(TicketDetailActivity activity) {
        activity.progressBar.setVisibility(View.GONE);
        activity.retryText.setVisibility(View.VISIBLE);
        activity.ticketList.setVisibility(View.GONE);
        activity.replyButton.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (loadingDialog != null){
            loadingDialog.dismiss();
        }

    }

    @Override
    public void onCreate(Bundle savedInstance){
        super.onCreate(savedInstance);
        setContentView(R.layout.ticket_detail);

        android.support.v7.app.ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.setDisplayHomeAsUpEnabled(true);
        }

        Intent intent = getIntent();
        ticketId = intent.getStringExtra("id");

        userStore = AppPreferences.getInstance(this);

        progressBar = (ProgressBar) findViewById(R.id.loading);
        retryText = (TextView) findViewById(R.id.textRetry);
        replyInput = (EditText) findViewById(R.id.input);

        ticketList = (ListView) findViewById(R.id.listTicket);

        ticketAdapter = new TicketDetailAdapter(this);
        ticketList.setAdapter(ticketAdapter);

        replyButton = (Button) findViewById(R.id.btnReply);
        replyButton.setOnClickListener(new TicketReplyClickListener(this));

        // The screen starts in the loading state: only the spinner is visible until a callback
        // switches to the list or retry state.
        progressBar.setVisibility(View.VISIBLE);
        retryText.setVisibility(View.GONE);
        ticketList.setVisibility(View.GONE);
        replyButton.setVisibility(View.GONE);

        // make api call
        UserVo user = userStore.getUser();

        ApiRequest request = new ApiRequest();
        request.hosts = userStore.getApiHosts();
        request.path = "/api/ticket/ticketDetail.json";

        request.addParam("username", user.username);
        request.addParam("password", user.password);
        request.addParam("signInUsername", user.signInUsername);
        request.addParam("signInPassword", user.signInPassword);
        request.addParam("loginType", user.loginType + "");
        request.addParam("platform", "a");
        request.addParam("channel", DeviceInfo.getChannel(this));
        request.addParam("alias", DeviceInfo.getAlias(this));

        request.addParam("ticketId", ticketId);

        // The outcome is delivered to detailCallback, not returned here.
        ApiClient.executeAsync(request, detailCallback);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow finishes the activity and returns any result already set by
        // markTicketViewed.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


}
