/*
 * Handles the purchase list from a billing query on the activity's handler. Each purchase goes to
 * handlePurchase with finishOnSuccess set to true. An empty list leaves nothing to verify, so only
 * the progress indicator is hidden.
 */
package org.galvovel.core.activity;

import com.android.billingclient.api.Purchase;

import java.util.Iterator;
import java.util.List;

final class PurchaseProcessTask implements Runnable {
    final ProductBillingCallback owner;
    final List purchases;

    PurchaseProcessTask(ProductBillingCallback owner, List purchases) {
        this.owner = owner;
        this.purchases = purchases;
    }

    @Override
    public final void run() {
        if (purchases.size() > 0) {
            Iterator it = purchases.iterator();
            while (it.hasNext()) {
                Purchase purchase = (Purchase) it.next();
                owner.activity.handlePurchase(purchase, true);
            }
            // When purchases are present, progress stays visible here, and hiding it is left to
            // the handling of each purchase.
            return;
        }
        owner.activity.hideProgress();
    }
}
