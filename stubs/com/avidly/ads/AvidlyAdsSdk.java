// Stand-in for the Avidly (UPLTV) ads SDK: SDK start-up; its rewarded video then fills by itself.
package com.avidly.ads;

import android.content.Context;

public class AvidlyAdsSdk {
    public enum AvidlyAdsGlobalZone { AvidlyAdsGlobalZoneForeign }

    static boolean initialized = false;

    public static void init(Context context, AvidlyAdsGlobalZone zone) {
        initialized = true;
    }

    public static void setDebuggable(boolean debuggable) {
    }
}
