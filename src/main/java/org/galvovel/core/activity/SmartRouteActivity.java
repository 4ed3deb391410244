/*
 * Lets the user switch smart routing on and pick apps across two pages of a ViewPager, a most-used
 * page and an all-apps page, chosen with two tab buttons. onCreate starts an AppListLoadTask on a
 * background thread. applyAppLists passes two lists to the pager's fragments, and onPause writes
 * the allowed-app choices back to preferences.
 */
package org.galvovel.core.activity;

import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import java.util.List;

import org.galvovel.core.model.AppPreferences;

import techbuzz.freshvpn.unlimited.R;

public class SmartRouteActivity extends AppBaseActivity implements View.OnClickListener {

    AppPreferences appPreferences;
    Handler handler = new Handler();
    View hintView;
    SmartRoutePagerAdapter pagerAdapter;
    ViewPager viewPager;
    Button mostUsedTab;
    Button allAppsTab;

    // Hands the allowed apps to the first page and every listed app to the second
    void applyAppLists(List mostUsed, List all) {
        pagerAdapter.mostUsedFragment.updateApps(mostUsed);
        pagerAdapter.allAppsFragment.updateApps(all);
    }

    boolean shouldSkipApp(ApplicationInfo info) {
        // True for any app with the FLAG_SYSTEM bit set, whatever other flags it has.
        return (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    // The tab of the page shown is disabled
    void showPage(int position) {
        // onCreate calls this with the pager's current item, so the tabs match the page even if
        // the pager does not start at 0.
        viewPager.setCurrentItem(position);
        mostUsedTab.setEnabled(position != 0);
        allAppsTab.setEnabled(position != 1);
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.smart_route_activity);

        appPreferences = AppPreferences.getInstance(this);

        hintView = findViewById(R.id.textSmartRouteHint);
        CheckBox enableCheck = (CheckBox) findViewById(R.id.checkSmartRoute);
        enableCheck.setChecked(appPreferences.isSmartProxyEnable());
        // The hint shows only while smart routing is off.
        hintView.setVisibility(enableCheck.isChecked() ? View.GONE : View.VISIBLE);
        enableCheck.setOnClickListener(new MostUsedCheckListener(this));

        pagerAdapter = new SmartRoutePagerAdapter(this, getSupportFragmentManager(), new AppListRefreshListener(this));
        viewPager = (ViewPager) findViewById(R.id.smartRoutePager);
        viewPager.setAdapter(pagerAdapter);

        mostUsedTab = (Button) findViewById(R.id.tabMostUsed);
        mostUsedTab.setText(pagerAdapter.getPageTitle(0));
        mostUsedTab.setOnClickListener(this);
        allAppsTab = (Button) findViewById(R.id.tabAll);
        allAppsTab.setText(pagerAdapter.getPageTitle(1));
        allAppsTab.setOnClickListener(this);
        showPage(viewPager.getCurrentItem());

        // Loads the app lists off the main thread.
        new Thread(new AppListLoadTask(this)).start();
    }

    @Override
    public void onClick(View v) {
        // Any view other than the most-used tab maps to page 1.
        showPage(v == mostUsedTab ? 0 : 1);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saved on every pause, so choices survive even if the activity is later killed without
        // onDestroy.
        appPreferences.saveAllowedApps();
    }
}
