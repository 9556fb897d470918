// Stand-in for Tencent's self-update SDK (through YYB, the Tencent app store): a check answers updateInfo (by default
// no update), YYB is not installed nor downloaded, and a YYB download runs straight to its end.
package com.tencent.tmselfupdatesdk;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.tmselfupdatesdk.model.TMSelfUpdateUpdateInfo;

public class TMSelfUpdateManager {
    public static TMSelfUpdateUpdateInfo updateInfo = new TMSelfUpdateUpdateInfo(0, 0, 0, 0, "", "");
    /** 0 is installed. */
    public static int yybInstallState = 1;
    /** 4 is downloaded, 6 not. */
    public static int yybDownloadedState = 6;
    public static long yybApkSize = 1024 * 1024;
    public static boolean selfUpdateStarted = false;

    private static final String YYB_URL = "yyb.apk";
    private static final TMSelfUpdateManager instance = new TMSelfUpdateManager();
    private ITMSelfUpdateListener listener;
    private YYBDownloadListener yybListener;

    public static TMSelfUpdateManager getInstance() {
        return instance;
    }

    public void init(Context context, String appId, ITMSelfUpdateListener listener, YYBDownloadListener yybListener, Bundle extra) {
        this.listener = listener;
        this.yybListener = yybListener;
    }

    public void checkSelfUpdate() {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onUpdateInfoReceived(updateInfo);
            }
        });
    }

    public int checkYYBInstallState() {
        return yybInstallState;
    }

    public void checkYYBDownloaded() {
        post(new Runnable() {
            @Override
            public void run() {
                yybListener.onCheckDownloadYYBState(YYB_URL, yybDownloadedState, 0, yybApkSize);
            }
        });
    }

    public void startPreDownloadYYB(boolean showNotification) {
        post(new Runnable() {
            @Override
            public void run() {
                // Unlike the real SDK, no download runs and no state change is reported; only one
                // progress call at full size.
                yybListener.onDownloadYYBProgressChanged(YYB_URL, yybApkSize, yybApkSize);
            }
        });
    }

    public void startSelfUpdate(boolean useYYB) {
        // Only sets a flag; nothing is downloaded or installed, unlike the SDK.
        selfUpdateStarted = true;
    }

    public void cancelYYBDownload() {
    }

    public void onActivityResume() {
    }

    public void destroy() {
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
