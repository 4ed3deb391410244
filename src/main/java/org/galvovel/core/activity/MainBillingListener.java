/*
 * Reacts to billing events on MainActivity. When billing becomes ready, it asks billingHelper to
 * refresh, but only for a signed-in user. Each loaded purchase is passed to
 * MainActivity.applyGooglePayment. Errors, disconnects, closing and SKU detail loads get empty
 * handlers.
 */
package org.galvovel.core.activity;

import com.android.billingclient.api.Purchase;

import java.util.List;

import org.galvovel.core.activity.billing.BillingListener;
import org.galvovel.core.model.UserVo;

final class MainBillingListener implements BillingListener {
	final MainActivity activity;
	
	MainBillingListener(MainActivity mainActivity) {
		this.activity = mainActivity;
	}
	
	@Override
	public final void onBillingError(int errorCode) {

	}

	@Override
	public final void onBillingReady() {
		UserVo user = activity.appSettings.getUser();
		if (user.isSignedIn()) {
			activity.billingHelper.refresh();
		}
	}

	@Override
	public final void onBillingDisconnected() {

	}

	@Override
	public final void onPurchasesLoaded(List purchases) {
		if (purchases != null && purchases.size() > 0) {
			// The raw List is cast to Purchase. Each purchase is applied separately, so two
			// purchases make two applyGooglePayment calls.
			for (Purchase purchase : (List<Purchase>) purchases) {
				MainActivity.applyGooglePayment(activity, purchase);
			}
		}
	}

	@Override
	public final void onSkuDetailsLoaded(List skuDetails) {

	}

	@Override
	public final void onBillingClosed() {

	}
}
