// Stand-in for AdMob's MobileAds: there is no ad service to initialise here.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    public static void initialize(Context context, String applicationCode) {
    }
}
