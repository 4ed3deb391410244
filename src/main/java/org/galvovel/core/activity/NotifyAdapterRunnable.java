/*
 * Tells the location list adapter that its data changed, so the list is redrawn after new scores.
 */
package org.galvovel.core.activity;

final class NotifyAdapterRunnable implements Runnable {
    NotifyAdapterRunnable(LocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.adapter.notifyDataSetChanged();
    }

    final LocationActivity activity;
}
