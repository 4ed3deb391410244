/*
 * Runs on the handler after the billing connection drops. It only hides ProductActivity's progress
 * indicator and does not reconnect.
 */
package org.galvovel.core.activity;

final class ProductRefreshTask implements Runnable {
    final ProductBillingCallback owner;

    ProductRefreshTask(ProductBillingCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.activity.hideProgress();
    }
}
