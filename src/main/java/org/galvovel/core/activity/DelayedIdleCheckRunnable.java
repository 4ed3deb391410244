/*
 * Runs finishChecking on the activity of the IdleCheckRunnable that posted it.
 */
package org.galvovel.core.activity;

final class DelayedIdleCheckRunnable implements Runnable {
    DelayedIdleCheckRunnable(IdleCheckRunnable owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        MainActivity.finishChecking(this.owner.activity);
    }

    final IdleCheckRunnable owner;
}
