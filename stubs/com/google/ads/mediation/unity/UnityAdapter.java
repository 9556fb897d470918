// Stand-in for the Google Mobile Ads mediation adapter for Unity Ads: present, so Unity Ads runs through AdMob.
package com.google.ads.mediation.unity;

public class UnityAdapter {
}
