/*
 * Sends a reply to the open ticket when its button is pressed. It rejects empty input, then builds
 * a request to the reply path. The request carries the stored user's credentials, the device
 * channel and alias, the ticket id and the text. It runs asynchronously, and its answer goes to
 * the activity's reply callback.
 */
package org.galvovel.core.activity;

import android.view.View;
import android.widget.Toast;

import org.galvovel.core.api.ApiClient;
import org.galvovel.core.api.ApiRequest;
import org.galvovel.core.model.UserVo;
import org.galvovel.core.util.DeviceInfo;

import techbuzz.freshvpn.unlimited.R;

final class TicketReplyClickListener implements View.OnClickListener {
    final TicketDetailActivity activity;

    TicketReplyClickListener(TicketDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Whitespace is not trimmed here, unlike in TicketSendClickListener, so a reply of spaces
        // alone passes this check and is sent.
        String content = activity.replyInput.getText().toString();
        if (content.equals("") || content == null) {
            Toast.makeText(activity, R.string.error_content_empty, Toast.LENGTH_SHORT).show();
            return;
        }

        // A stored user must exist, because its fields are read without a check.
        UserVo user = activity.userStore.getUser();
        ApiRequest request = new ApiRequest();
        request.hosts = activity.userStore.getApiHosts();
        request.path = "/api/ticket/reply.json";
        request.addParam("username", user.username);
        request.addParam("password", user.password);
        request.addParam("signInUsername", user.signInUsername);
        request.addParam("signInPassword", user.signInPassword);
        request.addParam("loginType", "" + user.loginType);
        request.addParam("platform", "a");
        request.addParam("channel", DeviceInfo.getChannel(activity));
        request.addParam("alias", DeviceInfo.getAlias(activity));
        request.addParam("ticketId", activity.ticketId);
        request.addParam("fromUser", "true");
        request.addParam("content", content);

        ApiClient.executeAsync(request, activity.replyCallback);
    }
}
