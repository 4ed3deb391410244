/*
 * Relays billing client events to ProductActivity. A successful setup triggers a refresh of
 * purchases. Query results and purchase updates are posted to the activity's handler as
 * PurchaseProcessTask and PurchaseRestoreTask. A disconnect posts ProductRefreshTask, which only
 * hides progress, and failures are reported with toasts.
 */
package org.galvovel.core.activity;

import android.widget.Toast;

import java.util.List;

import org.galvovel.core.activity.billing.BillingListener;

import techbuzz.freshvpn.unlimited.R;

final class ProductBillingCallback implements BillingListener {
    final ProductActivity activity;

    ProductBillingCallback(ProductActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onBillingReady() {
        activity.billingHelper.refresh();
    }

    @Override
    public final void onPurchasesQueried(List purchases) {
        // Queried purchases are later passed to handlePurchase with finishOnSuccess set to true.
        activity.handler.post(new PurchaseProcessTask(this, purchases));
    }

    @Override
    public final void onPurchaseError(int responseCode) {
        // 7: the item is already owned
        if (responseCode == 7) {
            Toast.makeText(activity, R.string.payment_owned_message, Toast.LENGTH_LONG).show();
            // Unlike the other errors, this path refreshes the purchases instead of hiding
            // progress.
            activity.billingHelper.refresh();
            return;
        }
        Toast.makeText(activity, R.string.purchase_error, Toast.LENGTH_LONG).show();
        activity.hideProgress();
    }

    @Override
    public final void onBillingSetupFailed() {
        Toast.makeText(activity, R.string.billing_setup_fail, Toast.LENGTH_LONG).show();
    }

    @Override
    public final void onPurchasesUpdated(List purchases) {
        activity.handler.post(new PurchaseRestoreTask(this, purchases));
    }

    @Override
    public final void onBillingDisconnected() {
        activity.handler.post(new ProductRefreshTask(this));
    }
}
