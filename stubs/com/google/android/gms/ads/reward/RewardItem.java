// Stand-in for Google Mobile Ads (Play services ads): the reward granted for a watched video.
package com.google.android.gms.ads.reward;

public class RewardItem {
    private final String type;
    private final int amount;

    public RewardItem(String type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    @Override
    public String toString() {
        return type + ":" + amount;
    }
}
