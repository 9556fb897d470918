// Stand-in for the Unity Ads SDK: the default placement fills after initialize, answered on the main looper as the static fields say.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class UnityAds {
    public enum FinishState { ERROR, SKIPPED, COMPLETED }

    public enum UnityAdsError { NOT_INITIALIZED, SHOW_ERROR }

    /** Whether the placement fills after initialize. */
    public static boolean filled = true;
    /** How a shown video finishes. */
    public static FinishState finishState = FinishState.COMPLETED;

    private static IUnityAdsListener listener;
    private static boolean ready = false;

    public static void initialize(Activity activity, String gameId, IUnityAdsListener unityAdsListener) {
        listener = unityAdsListener;
        ready = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                ready = filled;
                if (filled) listener.onUnityAdsReady("video");
            }
        });
    }

    public static boolean isReady() {
        return ready;
    }

    /** Every placement fills together here. */
    public static boolean isReady(String placementId) {
        return ready;
    }

    public static void show(Activity activity) {
        show(activity, "video");
    }

    public static void show(Activity activity, final String placementId) {
        if (listener == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (!ready) {
                    listener.onUnityAdsError(UnityAdsError.SHOW_ERROR, "placement " + placementId + " not ready");
                    return;
                }
                ready = false;
                listener.onUnityAdsStart(placementId);
                listener.onUnityAdsFinish(placementId, finishState);
            }
        });
    }
}
