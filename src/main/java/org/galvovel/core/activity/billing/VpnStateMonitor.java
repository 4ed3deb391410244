package org.galvovel.core.activity.billing;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import java.util.List;

/**
 * The app's billing helper. It connects to the store when created and reports to its
 * BillingListener: ready or setup failure, owned purchases, purchase results.
 */
public final class VpnStateMonitor implements BillingClient.Listener {
    private final BillingListener listener;
    private final BillingClient client;

    public VpnStateMonitor(Activity activity, BillingListener listener) {
        this.listener = listener;
        this.client = new BillingClient(this);
        client.startConnection();
    }

    @Override
    public void onSetupFinished(int responseCode) {
        if (responseCode == BillingClient.OK) {
            listener.onBillingReady();
            return;
        }
        listener.onBillingSetupFailed();
        listener.onBillingError(responseCode);
    }

    @Override
    public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
        if (responseCode == BillingClient.OK) {
            listener.onPurchasesUpdated(purchases);
        } else {
            listener.onPurchaseError(responseCode);
        }
    }

    /**
     * Queries the purchases the store says are owned.
     */
    public void refresh() {
        List<Purchase> purchases = client.queryPurchases();
        listener.onPurchasesLoaded(purchases);
        listener.onPurchasesQueried(purchases);
    }

    public void purchase(String productId) {
        client.launchBillingFlow(productId);
    }

    /**
     * Called once the server has applied the purchase, so the product can be bought again.
     */
    public void consume(String token) {
        client.consume(token);
    }

    public void destroy() {
        client.endConnection();
        listener.onBillingDisconnected();
    }
}
