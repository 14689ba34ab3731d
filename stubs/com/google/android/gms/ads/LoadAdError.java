// Stand-in for the Google Mobile Ads SDK, an ad service that is not rebuilt here: no ads are served.
package com.google.android.gms.ads;

public class LoadAdError {
}
