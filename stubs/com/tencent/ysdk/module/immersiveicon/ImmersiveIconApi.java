// Stand-in for Tencent YSDK's floating icon: keeps the last feature performed.
package com.tencent.ysdk.module.immersiveicon;

public class ImmersiveIconApi {
    public static String performedFeature = null;

    private static final ImmersiveIconApi instance = new ImmersiveIconApi();

    public static ImmersiveIconApi getInstance() {
        return instance;
    }

    public void performFeature(String feature) {
        performedFeature = feature;
    }
}
