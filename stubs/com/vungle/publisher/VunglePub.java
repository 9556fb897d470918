// Stand-in for the Vungle publisher SDK: the placements fill after init, answered on the main looper as the static fields say.
package com.vungle.publisher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class VunglePub {
    /** Whether init succeeds. */
    public static boolean initSucceeds = true;
    /** Whether the placements fill after init. */
    public static boolean filled = true;
    /** Whether a played ad is viewed to its end. */
    public static boolean successfulView = true;

    private static final VunglePub instance = new VunglePub();

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<VungleAdEventListener> listeners = new ArrayList<VungleAdEventListener>();
    private final Set<String> playable = new HashSet<String>();
    private final AdConfig globalAdConfig = new AdConfig();

    public static VunglePub getInstance() {
        return instance;
    }

    /**
     * Context and appId are ignored here, while the real SDK initializes against the given app id;
     * only initSucceeds and filled decide the outcome.
     */
    public void init(Context context, String appId, final String[] placements, final VungleInitListener initListener) {
        main.post(new Runnable() {
            public void run() {
                if (!initSucceeds) {
                    initListener.onFailure(new IllegalStateException("init failed"));
                    return;
                }
                initListener.onSuccess();
                for (String placement : placements) {
                    if (filled) playable.add(placement);
                    for (VungleAdEventListener l : new ArrayList<VungleAdEventListener>(listeners)) {
                        l.onAdAvailabilityUpdate(placement, filled);
                    }
                }
            }
        });
    }

    public void clearAndSetEventListeners(VungleAdEventListener... eventListeners) {
        listeners.clear();
        listeners.addAll(Arrays.asList(eventListeners));
    }

    public void removeEventListeners(VungleAdEventListener... eventListeners) {
        listeners.removeAll(Arrays.asList(eventListeners));
    }

    public boolean isAdPlayable(String placementId) {
        return playable.contains(placementId);
    }

    public AdConfig getGlobalAdConfig() {
        return globalAdConfig;
    }

    /**
     * The config argument is ignored in this stub, unlike the real SDK, which applies it to the
     * played ad.
     */
    public void playAd(final String placementId, AdConfig config) {
        final boolean canPlay = playable.remove(placementId);
        main.post(new Runnable() {
            public void run() {
                for (VungleAdEventListener l : new ArrayList<VungleAdEventListener>(listeners)) {
                    if (!canPlay) {
                        l.onUnableToPlayAd(placementId, "no ad");
                        continue;
                    }
                    l.onAdStart(placementId);
                    l.onAdAvailabilityUpdate(placementId, false);
                    l.onAdEnd(placementId, successfulView, false);
                }
            }
        });
    }

    public void onPause() {
    }

    public void onResume() {
    }
}
