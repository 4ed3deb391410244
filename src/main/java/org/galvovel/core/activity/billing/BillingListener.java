package org.galvovel.core.activity.billing;

import java.util.List;

/**
 * Billing events from VpnStateMonitor, on the main thread. Every callback is a no-op unless
 * overridden, so each listener takes only the events it needs.
 */
public interface BillingListener {
    default void onBillingReady() {
    }

    default void onBillingSetupFailed() {
    }

    default void onBillingError(int errorCode) {
    }

    default void onBillingDisconnected() {
    }

    default void onBillingClosed() {
    }

    // Owned purchases from refresh; both are called with the same list.
    default void onPurchasesLoaded(List purchases) {
    }

    default void onPurchasesQueried(List purchases) {
    }

    // Result of a purchase flow.
    default void onPurchasesUpdated(List purchases) {
    }

    default void onPurchaseError(int responseCode) {
    }

    default void onSkuDetailsLoaded(List skuDetails) {
    }
}
