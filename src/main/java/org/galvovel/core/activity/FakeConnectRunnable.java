/*
 * Wraps a MainActivity so that running the task calls MainActivity.startFakeMode on it.
 */
package org.galvovel.core.activity;

final class FakeConnectRunnable implements Runnable {
    FakeConnectRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        MainActivity.startFakeMode(this.activity);
    }

    final MainActivity activity;
}
