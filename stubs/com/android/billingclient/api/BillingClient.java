// Stand-in for the Play billing client. There is no store here, so it answers unpaid: nothing is
// owned and a purchase flow ends with USER_CANCELED. Only a test's own addPurchase call gives the
// store a purchase, which queries then return and a purchase flow for its product reports as bought.
package com.android.billingclient.api;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public final class BillingClient {
    public static final int OK = 0;
    public static final int USER_CANCELED = 1;

    /**
     * Receives the client's answers on the main thread.
     */
    public interface Listener {
        void onSetupFinished(int responseCode);

        void onPurchasesUpdated(int responseCode, List<Purchase> purchases);
    }

    private static final List<Purchase> owned = new ArrayList<>();

    private final Listener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public BillingClient(Listener listener) {
        this.listener = listener;
    }

    /**
     * For tests only: the store then owns this purchase until it is consumed.
     */
    public static synchronized void addPurchase(Purchase purchase) {
        owned.add(purchase);
    }

    public void startConnection() {
        handler.post(() -> listener.onSetupFinished(OK));
    }

    /**
     * Answers still queued are dropped.
     */
    public void endConnection() {
        handler.removeCallbacksAndMessages(null);
    }

    public List<Purchase> queryPurchases() {
        synchronized (BillingClient.class) {
            return new ArrayList<>(owned);
        }
    }

    public void launchBillingFlow(String productId) {
        List<Purchase> bought = new ArrayList<>();
        for (Purchase purchase : queryPurchases()) {
            if (purchase.getSku().equals(productId)) bought.add(purchase);
        }
        handler.post(() -> listener.onPurchasesUpdated(bought.isEmpty() ? USER_CANCELED : OK, bought));
    }

    public void consume(String token) {
        synchronized (BillingClient.class) {
            owned.removeIf(purchase -> purchase.getPurchaseToken().equals(token));
        }
    }
}
