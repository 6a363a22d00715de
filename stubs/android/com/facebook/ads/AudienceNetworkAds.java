// Stand-in for com.facebook.ads.AudienceNetworkAds, an ad service. The served 5.1.0 is built on the
// old support library, whose parts are not served here, so the app's one call does nothing.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {

    public static void initialize(Context context) {
    }
}
