/*
 * Self-rescheduling task that shows the remaining VIP time every 200 ms, computed as startTimeLeft
 * minus the time elapsed since startTime.
 */
package org.galvovel.core.activity;

import org.galvovel.core.util.Clock;

import techbuzz.freshvpn.unlimited.R;

final class TimeLeftUpdater implements Runnable {
	final MainActivity activity;
	
	TimeLeftUpdater(MainActivity mainActivity) {
		this.activity = mainActivity;
	}
	
	@Override
	public final void run() {
		// For example, startTimeLeft 3600 with 600 elapsed gives 3000, in the units of Clock.now.
		long timeLeft = activity.startTimeLeft - (Clock.now() - activity.startTime);

		// Zero or negative values leave the last text unchanged.
		if (timeLeft > 0) {
			activity.vipTimerText.setText(Clock.formatTimeLeft(timeLeft, activity.getResources().getString(R.string.time_left_day)));
		}

		// It reposts even after time runs out, so the loop continues until it is removed from the
		// handler.
		activity.handler.postDelayed(this, 200);
	}
}
