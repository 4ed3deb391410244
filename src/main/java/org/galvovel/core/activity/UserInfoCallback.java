/*
 * Refreshes the stored user for the ticket detail screen. A successful response that holds a user
 * is saved through userStore. Errors, failed results and a null user change nothing.
 */
package org.galvovel.core.activity;

import org.galvovel.core.api.ApiResult;
import org.galvovel.core.api.ResponseCallback;
import org.galvovel.core.model.UserVo;

final class UserInfoCallback implements ResponseCallback {
    final TicketDetailActivity activity;

    UserInfoCallback(TicketDetailActivity activity) {
        this.activity = activity;
    }

    /**
     * Network errors are ignored, and the screen gets no feedback.
     */
    @Override
    public final void onError() {
    }

    @Override
    public final void onResponse(ApiResult result) {
        if (!result.isSuccess()) {
            return;
        }

        UserVo user = (UserVo) result.data;
        if (user != null) {
            activity.userStore.saveUser(user);
        }
    }
}
