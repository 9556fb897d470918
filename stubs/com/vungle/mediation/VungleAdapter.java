// Stand-in for the Google Mobile Ads mediation adapter for Vungle: present, so Vungle runs through AdMob.
package com.vungle.mediation;

public class VungleAdapter {
}
