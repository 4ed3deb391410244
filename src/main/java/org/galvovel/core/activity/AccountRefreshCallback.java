/*
 * Handles the server reply to an account refresh requested from MainActivity. On success it stores
 * the returned user and refreshes the user state, and it opens the product screen when showProduct
 * was set at construction. On a failed result or a network error it shows a toast. Every path ends
 * by hiding the loading indicator.
 */
package org.galvovel.core.activity;

import android.content.Intent;
import android.widget.Toast;

import org.galvovel.core.api.ApiResult;
import org.galvovel.core.api.ResponseCallback;
import org.galvovel.core.model.UserVo;

import techbuzz.freshvpn.unlimited.R;

final class AccountRefreshCallback implements ResponseCallback {
	final MainActivity activity;
	private boolean showProduct;
	
	public AccountRefreshCallback(MainActivity mainActivity, boolean show) {
		this.activity = mainActivity;
		this.showProduct = show;
	}
	
	@Override
	public final void onResponse(ApiResult res) {
		if (res.isSuccess()) {
			// The cast needs a successful result whose data is a UserVo.
			activity.appSettings.saveUser((UserVo) res.data);
			activity.refreshUserState(true);
			
			if (showProduct) {
				Intent intent = new Intent(activity, ProductActivity.class);
				activity.startActivityForResult(intent, 106);
			}
		} else {
			Toast.makeText(activity, res.getErrorMessage(), Toast.LENGTH_LONG).show();
		}
		
		activity.hideLoading();
	}

	@Override
	public final void onError() {
		Toast.makeText(activity, R.string.network_error_retry, Toast.LENGTH_LONG).show();
		activity.hideLoading();
	}
}
