/*
 * Handles the server's answer after a purchase is sent for verification. Both paths first hide the
 * progress indicator. A failure passes the purchase and its finishOnSuccess flag back to
 * showPaymentError. A success consumes the purchase, saves the returned user and sets the activity
 * result to OK.
 */
package org.galvovel.core.activity;

import android.app.Activity;
import android.widget.Toast;

import com.android.billingclient.api.Purchase;

import org.galvovel.core.api.ApiResult;
import org.galvovel.core.api.ResponseCallback;
import org.galvovel.core.model.UserVo;

import techbuzz.freshvpn.unlimited.R;

final class PaymentCallback implements ResponseCallback {
    final ProductActivity activity;
    private Purchase purchase;
    private boolean finishOnSuccess;

    public PaymentCallback(ProductActivity activity, Purchase purchase, boolean finishOnSuccess) {
        this.activity = activity;
        this.purchase = purchase;
        this.finishOnSuccess = finishOnSuccess;
    }

    @Override
    public final void onError() {
        activity.hideProgress();
        activity.showPaymentError(
                activity.getResources().getString(R.string.network_error_retry),
                purchase,
                finishOnSuccess);
    }

    @Override
    public final void onResponse(ApiResult result) {
        activity.hideProgress();
        if (!result.isSuccess()) {
            activity.showPaymentError(result.getErrorMessage(), purchase, finishOnSuccess);
            return;
        }

        // The purchase is consumed only after the server confirms it, using its purchase token.
        // The user saved next is the one returned in the response.
        activity.billingHelper.consume(purchase.getPurchaseToken());
        activity.appSettings.saveUser((UserVo) result.data);
        
        Toast.makeText(activity, R.string.payment_success, Toast.LENGTH_LONG).show();
        activity.setResult(Activity.RESULT_OK);
        
        // When false the activity stays open, but RESULT_OK is already set for whenever it does
        // close.
        if (finishOnSuccess) {
            activity.finish();
        }
    }
}
