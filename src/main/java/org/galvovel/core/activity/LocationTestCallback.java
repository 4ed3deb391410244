/*
 * Handles the speed-test list response for LocationActivity. On success it posts one
 * SpeedTestRunnable per returned item to the activity's handler. A result that is not a success is
 * ignored without any message, and a network error shows a long toast.
 */
package org.galvovel.core.activity;

import android.widget.Toast;

import java.util.List;

import org.galvovel.core.api.ApiResult;
import org.galvovel.core.api.ResponseCallback;
import org.galvovel.core.model.SpeedTestItemVo;
import org.galvovel.core.model.SpeedTestVo;

final class LocationTestCallback implements ResponseCallback {
    LocationTestCallback(LocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResponse(ApiResult apiResult) {
        if (apiResult.isSuccess()) {
            // The data is cast to SpeedTestVo, and its speedTests list is assumed to contain
            // SpeedTestItemVo entries.
            for (SpeedTestItemVo location : (List<SpeedTestItemVo>) ((SpeedTestVo) apiResult.data).speedTests) {
                this.activity.handler.post(new SpeedTestRunnable(this.activity, location));
            }
        }
    }

    @Override
    public final void onError() {
        Toast.makeText(this.activity, "\u7f51\u7edc\u5f02\u5e38\uff0c\u6d4b\u8bd5\u5931\u8d25", Toast.LENGTH_LONG).show();
    }

    final LocationActivity activity;
}
