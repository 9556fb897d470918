// Stand-in for the Vungle publisher SDK: play settings (the stand-in plays alike whatever they are).
package com.vungle.publisher;

public class AdConfig {
    public void setOrientation(Orientation orientation) {
    }

    public void setBackButtonImmediatelyEnabled(boolean enabled) {
    }
}
