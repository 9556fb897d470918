// Stand-in for the Sogou single-game SDK: start answers initSucceeds (by default started), exit answers
// exitConfirmed (by default the player confirms).
package com.sogou.singlegame.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sogou.singlegame.sdk.listener.InitCallbackListener;
import com.sogou.singlegame.sdk.listener.OnExitListener;
import com.sogou.singlegame.sdk.view.FloatMenu;

/**
 * In this stub nothing is shown: the builder drops the key, name, context and develop mode, the
 * log calls do nothing, and exit opens no confirm dialog, so with exitConfirmed false its listener
 * is never called.
 */
public class SogouGamePlatform {
    public static boolean initSucceeds = true;
    public static boolean exitConfirmed = true;

    private static SogouGamePlatform instance;

    public static SogouGamePlatform getInstance(final Builder builder) {
        instance = new SogouGamePlatform();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (initSucceeds) {
                    builder.initListener.initSuccess();
                } else {
                    builder.initListener.initFail(-1, "init failed");
                }
            }
        });
        return instance;
    }

    public static SogouGamePlatform getInstance() {
        return instance;
    }

    public FloatMenu createFloatMenu(Activity activity, boolean right) {
        return new FloatMenu();
    }

    public void statisticsActivityPauseLog(Activity activity) {
    }

    public void statisticsActivityResumeLog(Activity activity) {
    }

    public void exit(final OnExitListener listener) {
        if (exitConfirmed) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onCompleted();
                }
            });
        }
    }

    public static class Builder {
        private InitCallbackListener initListener;

        public Builder appKey(String appKey) {
            return this;
        }

        public Builder appName(String appName) {
            return this;
        }

        public Builder attachContext(Context context) {
            return this;
        }

        public Builder developMode(boolean developMode) {
            return this;
        }

        public Builder initListener(InitCallbackListener initListener) {
            this.initListener = initListener;
            return this;
        }

        public Builder build() {
            return this;
        }
    }
}
