package org.galvovel.core.activity;

final class DelayedIdleCheckRunnable implements Runnable {
    DelayedIdleCheckRunnable(IdleCheckRunnable owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        MainActivity.access$6600(this.owner.activity);
    }

    final IdleCheckRunnable owner;
}
