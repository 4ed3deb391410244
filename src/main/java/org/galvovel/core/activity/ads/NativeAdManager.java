/*
 * Builds two native ad loaders from string-resource unit ids. Each sends its ads to a
 * NativeAdLoadedListener and its results to its own AdListener. firstLoader is public, and in this
 * code secondLoader is started only by the first loader's listener on failure. Both listeners
 * compute load time from loadStartTime.
 */
package org.galvovel.core.activity.ads;

import android.app.Activity;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.List;

import techbuzz.freshvpn.unlimited.R;

public final class NativeAdManager {

    // STATUS
    public long loadStartTime = 0;
    public List ads = new ArrayList<>();
    // VIEW
    Activity activity;
    ViewGroup container;
    // AD
    public AdLoader firstLoader;
    AdLoader secondLoader;


    public NativeAdManager(Activity activity, ViewGroup container) {
        this.activity = activity;
        this.container = container;
        MobileAds.initialize(activity, activity.getString(R.string.admob_app_id));
        this.firstLoader = this.createLoader(activity.getString(R.string.admob_native_1), new FirstNativeListener(this, activity));
        this.secondLoader = this.createLoader(activity.getString(R.string.admob_native_2), new SecondNativeListener(this, activity));
    }

    /**
     * Each loader requests unified native ads, giving them to a new NativeAdLoadedListener for
     * this manager and giving load results to the given listener.
     */
    private AdLoader createLoader(String adUnitId, AdListener listener) {
        return (new AdLoader.Builder(this.activity, adUnitId)).forUnifiedNativeAd(new NativeAdLoadedListener(this)).withAdListener(listener).build();
    }
}
