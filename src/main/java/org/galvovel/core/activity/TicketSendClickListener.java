/*
 * Submits a new ticket from the dialog's text field. Input that is empty after trimming is
 * rejected with a toast. Otherwise it builds a request to the new-ticket path with the stored
 * user's credentials, the device channel and alias, the text and the activity's log. It sends the
 * request asynchronously to sendCallback and then calls showSendDialog.
 */
package org.galvovel.core.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import org.galvovel.core.api.ApiClient;
import org.galvovel.core.api.ApiRequest;
import org.galvovel.core.model.UserVo;
import org.galvovel.core.util.DeviceInfo;

import techbuzz.freshvpn.unlimited.R;

final class TicketSendClickListener implements View.OnClickListener {
    final TicketActivity activity;
    final EditText contentInput;

    TicketSendClickListener(TicketActivity activity, EditText contentInput) {
        this.activity = activity;
        this.contentInput = contentInput;
    }

    @Override
    public final void onClick(View v) {
        // Because of trimming, input such as "   " counts as empty, and the trimmed text is what
        // gets sent.
        String content = contentInput.getText().toString().trim();
        if (content.length() == 0) {
            Toast.makeText(activity, R.string.error_content_empty, Toast.LENGTH_SHORT).show();
            return;
        }

        UserVo user = activity.userStore.getUser();
        ApiRequest request = new ApiRequest();
        request.hosts = activity.userStore.getApiHosts();
        request.path = "/api/ticket/new.json";
        request.addParam("username", user.username);
        request.addParam("password", user.password);
        request.addParam("signInUsername", user.signInUsername);
        request.addParam("signInPassword", user.signInPassword);
        request.addParam("loginType", "" + user.loginType);
        request.addParam("platform", "a");
        request.addParam("channel", DeviceInfo.getChannel(activity));
        request.addParam("alias", DeviceInfo.getAlias(activity));
        request.addParam("fromUser", "true");
        request.addParam("content", content);
        // The activity's log goes only with a new ticket; replies do not include it.
        request.addParam("log", activity.getLog());

        ApiClient.executeAsync(request, activity.sendCallback);
        activity.showSendDialog(activity.sendDialog);
    }
}
