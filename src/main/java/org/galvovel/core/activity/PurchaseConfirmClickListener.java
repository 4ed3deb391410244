/*
 * Dialog button handler that closes the dialog first and then submits the stored purchase through
 * handlePurchase.
 */
package org.galvovel.core.activity;

import android.content.DialogInterface;

import com.android.billingclient.api.Purchase;

final class PurchaseConfirmClickListener implements DialogInterface.OnClickListener {
    final ProductActivity activity;
    final Purchase purchase;
    /**
     * Passed to handlePurchase unchanged, so the submission keeps the same finish-on-success
     * behaviour it was created with.
     */
    final boolean finishOnSuccess;

    PurchaseConfirmClickListener(ProductActivity activity, Purchase purchase, boolean finishOnSuccess) {
        this.activity = activity;
        this.purchase = purchase;
        this.finishOnSuccess = finishOnSuccess;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.handlePurchase(purchase, finishOnSuccess);
    }
}
