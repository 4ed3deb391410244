package org.galvovel.core.activity;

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
		UserVo viewer = activity.appSettings.getUser();
		if (viewer.isSignedIn()) {
			activity.billingHelper.refresh();
		}
	}

	@Override
	public final void onBillingDisconnected() {

	}

	@Override
	public final void onPurchasesLoaded(List purchases) {
		if (purchases != null && purchases.size() > 0) {
			for (com.android.billingclient.api.Purchase purchase : (List<com.android.billingclient.api.Purchase>) purchases) {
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
