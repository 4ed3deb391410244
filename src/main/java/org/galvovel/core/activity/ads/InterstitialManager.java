/*
 * Owns two interstitial units tried in order within one load cycle. loadFirstAd resets the public
 * loading and loaded flags, stamps the start time and loads the first unit. The listeners set in
 * the constructor then update those flags, moving on to the second unit when the first fails.
 */
package org.galvovel.core.activity.ads;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import techbuzz.freshvpn.unlimited.R;

public final class InterstitialManager {

    public boolean loading = false;
    public boolean loaded = false;
    long loadStartTime = 0;
    // TOOLS
    public InterstitialAd firstAd;
    public InterstitialAd secondAd;


    public InterstitialManager(Activity activity) {

        MobileAds.initialize(activity, activity.getString(R.string.admob_app_id));
        firstAd = new InterstitialAd(activity);
        firstAd.setAdUnitId(activity.getString(R.string.admob_full_1));
        secondAd = new InterstitialAd(activity);
        secondAd.setAdUnitId(activity.getString(R.string.admob_full_2));

        firstAd.setAdListener(new FirstInterstitialListener(this, activity));

        secondAd.setAdListener(new SecondInterstitialListener(this, activity));
    }

    public final void loadFirstAd() {
        Log.d("DemoTunnel", "full AD 1 start to load");
        // Stamped before loadAd so that both listeners measure load time from this request.
        loadStartTime = System.currentTimeMillis();
        loading = true;
        loaded = false;
        firstAd.loadAd(new AdRequest.Builder().build());
    }
}
