// Stand-in for the Google Mobile Ads SDK, an ad service that is not rebuilt here: no ads are served.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;

public class InterstitialAd {

    /** Every load succeeds at once with an ad that shows nothing. */
    public static void load(Context context, String adUnitId, AdRequest adRequest,
                            InterstitialAdLoadCallback callback) {
        callback.onAdLoaded(new InterstitialAd());
    }

    /**
     * Only logs, which PlayerTest reads; the SDK shows a full-screen ad.
     */
    public void show(Activity activity) {
        Log.i("InterstitialAd", "shown");
    }
}
