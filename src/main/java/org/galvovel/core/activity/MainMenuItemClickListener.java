/*
 * Routes drawer menu taps by the string resource id stored as the tag of each row view. Support,
 * smart route, FAQ and about open activities, and share and rate are forwarded to the adapter's
 * listener. Support and smart route are started for a result with their request codes. A tag that
 * matches no branch does nothing.
 */
package org.galvovel.core.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import org.galvovel.core.activity.adapter.DrawerMenuAdapter;

import techbuzz.freshvpn.unlimited.R;

final class MainMenuItemClickListener implements AdapterView.OnItemClickListener {
	final MainActivity activity;
	
	MainMenuItemClickListener(MainActivity mainActivity) {
		this.activity = mainActivity;
	}
	
	@Override
	public final void onItemClick(AdapterView<?> list, View view, int position, long id) {
		Object tag = view.getTag();
		// Rows whose view has no tag are ignored.
		if (tag == null) return;
		
		DrawerMenuAdapter adapter = activity.drawerAdapter;
		
		// Any non-null tag must be an Integer, or this cast throws ClassCastException.
		int titleRes = (Integer) tag;
		if (titleRes == R.string.menu_support) {
			// Intents are built on the adapter's activity, so results go back to whichever
			// activity the adapter holds.
			Intent intent = new Intent(adapter.activity, TicketActivity.class);
			adapter.activity.startActivityForResult(intent, 104);
		} else if (titleRes == R.string.menu_smart_route) {
			Intent intent = new Intent(adapter.activity, SmartRouteActivity.class);
			adapter.activity.startActivityForResult(intent, MainActivity.SMART_REQUEST_CODE);
		} else if (titleRes == R.string.menu_faq) {
			Intent intent = new Intent(adapter.activity, FaqActivity.class);
			adapter.activity.startActivity(intent);
		} else if (titleRes == R.string.menu_about) {
			Intent intent = new Intent(adapter.activity, AboutActivity.class);
			adapter.activity.startActivity(intent);
		} else if (titleRes == R.string.menu_share) {
			// Share and rate do nothing when the adapter has no listener set.
			if (adapter.listener != null) {
				adapter.listener.onShareSelected();
			}
		} else if (titleRes == R.string.menu_rate ) {
			if (adapter.listener != null) {
				adapter.listener.onRateSelected();
			}
		}
	}
}
