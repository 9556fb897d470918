// Stand-in for Google Play services (common): the Play services availability check.
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailability {
    /** What isGooglePlayServicesAvailable answers; SUCCESS unless a test sets another code. */
    public static int availability = ConnectionResult.SUCCESS;

    private static final GoogleApiAvailability instance = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return instance;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return availability;
    }
}
