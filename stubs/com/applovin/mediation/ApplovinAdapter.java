// Stand-in for the Google Mobile Ads mediation adapter for AppLovin: present, so AppLovin runs through AdMob.
package com.applovin.mediation;

public class ApplovinAdapter {
}
