// Stand-in for the AdColony SDK: the reward granted for a watched ad.
package com.adcolony.sdk;

public class AdColonyReward {
}
