/*
 * Calls showCheckingState on the activity of the StatusPollRunnable that posted it, 50 ms after
 * the ad is shown.
 */
package org.galvovel.core.activity;

final class DelayedStatusPollRunnable implements Runnable {
    DelayedStatusPollRunnable(StatusPollRunnable owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        this.owner.activity.showCheckingState();
    }

    final StatusPollRunnable owner;
}
