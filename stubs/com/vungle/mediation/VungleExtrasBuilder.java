// Stand-in for the Google Mobile Ads mediation adapter for Vungle: builds the adapter's extras bundle.
package com.vungle.mediation;

import android.os.Bundle;

public class VungleExtrasBuilder {
    private final Bundle bundle = new Bundle();

    public VungleExtrasBuilder(String[] placements) {
        bundle.putStringArray("allPlacements", placements);
    }

    public VungleExtrasBuilder setSoundEnabled(boolean enabled) {
        bundle.putBoolean("soundEnabled", enabled);
        return this;
    }

    public Bundle build() {
        return bundle;
    }
}
