/*
 * Handles purchases reported by a billing update and passes each one to handlePurchase with
 * finishOnSuccess set to false. Unlike PurchaseProcessTask, an empty list does nothing, so
 * progress is not hidden.
 */
package org.galvovel.core.activity;

import com.android.billingclient.api.Purchase;

import java.util.Iterator;
import java.util.List;

final class PurchaseRestoreTask implements Runnable {
    final ProductBillingCallback owner;
    final List purchases;

    PurchaseRestoreTask(ProductBillingCallback owner, List purchases) {
        this.owner = owner;
        this.purchases = purchases;
    }

    @Override
    public final void run() {
        Iterator it = purchases.iterator();
        while (it.hasNext()) {
            Purchase purchase = (Purchase) it.next();
            owner.activity.handlePurchase(purchase, false);
        }
    }
}
