/*
 * Handles the server's reply after a purchase is reported. On success it consumes the purchase
 * token, stores the returned user, shows a success toast and refreshes the user state. A failed
 * result or a network error shows the payment error toast instead.
 */
package org.galvovel.core.activity;

import android.widget.Toast;

import com.android.billingclient.api.Purchase;

import org.galvovel.core.api.ApiResult;
import org.galvovel.core.api.ResponseCallback;
import org.galvovel.core.model.UserVo;

import techbuzz.freshvpn.unlimited.R;

final class PurchaseApplyCallback implements ResponseCallback {
	final MainActivity activity;
	private Purchase purchase;
	
	public PurchaseApplyCallback(MainActivity mainActivity, Purchase purchase) {
		this.activity = mainActivity;
		this.purchase = purchase;
	}
	
	@Override
	public final void onResponse(ApiResult res) {
		// The loading indicator is hidden before the result is checked, so both success and
		// failure clear it.
		activity.hideLoading();

		if (!res.isSuccess()) {
			Toast.makeText(activity, R.string.payment_apply_error, Toast.LENGTH_LONG).show();
			return;
		}

		// The token is consumed only after the server accepts the purchase, so a rejected purchase
		// stays unconsumed.
		activity.billingHelper.consume(purchase.getPurchaseToken());

		activity.appSettings.saveUser((UserVo) res.data);
		Toast.makeText(activity, R.string.payment_success, Toast.LENGTH_LONG).show();
		activity.refreshUserState(true);		
	}

	@Override
	public final void onError() {
		Toast.makeText(activity, R.string.payment_apply_error, Toast.LENGTH_LONG).show();
	}
}
