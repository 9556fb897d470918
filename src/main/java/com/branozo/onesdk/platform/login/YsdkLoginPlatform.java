/*
 * Connects the game's login, sharing, forum and self-update requests to YSDKApi and the
 * self-update manager, and reports results through the inherited notify methods. login2 and
 * openBBS start a platform login, and the user listener sends each result through handleLoginRet.
 * On success that method reports the open id and queries the profile, whose first person is passed
 * on as JSON. For sharing, the capture thread asks the game for a screenshot and blocks on the
 * capturer's monitor until onCaptureSuccess stores the path and wakes it. The download dialog and
 * selfUpdateManager are created only in checkUpdate, the manager on a posted runnable, so the
 * update methods depend on it having run.
 */
package com.branozo.onesdk.platform.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.tencent.tmselfupdatesdk.ITMSelfUpdateListener;
import com.tencent.tmselfupdatesdk.TMSelfUpdateManager;
import com.tencent.tmselfupdatesdk.YYBDownloadListener;
import com.tencent.tmselfupdatesdk.model.TMSelfUpdateUpdateInfo;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.immersiveicon.ImmersiveIconApi;
import com.tencent.ysdk.module.share.ShareApi;
import com.tencent.ysdk.module.share.ShareCallBack;
import com.tencent.ysdk.module.share.impl.IScreenImageCapturer;
import com.tencent.ysdk.module.share.impl.ShareRet;
import com.tencent.ysdk.module.user.PersonInfo;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

import java.io.FileInputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class YsdkLoginPlatform extends LoginPlatform {

    /**
     * Set by openBBS when it has to start a QQ login first. While it is set, a successful QQ login
     * opens the forum feature instead of reporting a login, and every failing login result clears
     * it.
     */
    private boolean qqLoginPending = false;
    /**
     * Becomes true once the forum feature has opened after such a login; openBBS then opens it
     * directly while the login record is QQ. Nothing here resets it.
     */
    private boolean bbsFeatureShown = false;

    /**
     * Stays null until checkUpdate's posted runnable runs; onDestroy tests for null and onResume
     * catches any Throwable.
     */
    private TMSelfUpdateManager selfUpdateManager = null;

    /**
     * Replaced by a fresh instance on every update-info callback except status 1.
     */
    private UpdateInfo updateInfo = null;
    /**
     * Cached result of checkYybInstalled, refreshed by checkUpdate and startUpdate and passed on
     * to notifyUpdate.
     */
    private boolean yybInstalled = false;
    /**
     * Written by the download listener callbacks; when it is true, downloadYYB starts the download
     * without showing the progress dialog.
     */
    private boolean yybDownloadDone = false;

    private ProgressDialog downloadDialog = null;

    /**
     * Shared between the capture thread and onCaptureSuccess under the screenCapturer monitor. A
     * non-empty value means a screenshot file is ready; it is cleared after each load or when a
     * share is cancelled.
     */
    private String capturePath = null;

    /**
     * Registers every YSDK callback once per instance. new Handler() binds to the constructing
     * thread's looper, so checkUpdate's runnable later runs on that thread.
     */
    protected YsdkLoginPlatform(Activity activity, LoginListener listener) {
        super(activity, listener);
        YSDKApi.setUserListener(mUserListener);
        YSDKApi.setBuglyListener(buglyListener);
        YSDKApi.setScreenCapturer(screenCapturer);
        ShareApi.getInstance().regShareCallBack(shareCallBack);
        handler = new Handler();
    }

    /**
     * Only builds the dialog: downloadYYB shows it, and the download progress callback updates and
     * dismisses it. Cancel stops the download through selfUpdateManager.
     */
    private void showDownloadDialog(Context context) {
        downloadDialog = new ProgressDialog(context);
        downloadDialog.setTitle("下载中请等待");
        downloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        downloadDialog.setCanceledOnTouchOutside(false);
        downloadDialog.setProgressNumberFormat("%1d / %2d");
        downloadDialog.setButton2("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                selfUpdateManager.cancelYYBDownload();
                downloadDialog.dismiss();
            }
        });
    }

    @Override
    protected void onCreate() {

    }

    /**
     * Names are matched case-insensitively, so "WeChat" selects WX. Any unrecognised name falls
     * back to ePlatform.None, and so does null, because equalsIgnoreCase(null) is false.
     */
    @Override
    protected void login2(String providerName) {
        if ("qq".equalsIgnoreCase(providerName)) {
            YSDKApi.login(ePlatform.QQ);
        } else if ("wechat".equalsIgnoreCase(providerName)) {
            YSDKApi.login(ePlatform.WX);
        } else if ("guest".equalsIgnoreCase(providerName)) {
            YSDKApi.login(ePlatform.Guest);
        } else {
            YSDKApi.login(ePlatform.None);
        }
    }

    private UserListener mUserListener = new UserListener() {

        public void OnLoginNotify(UserLoginRet ret) {
            handleLoginRet(ret);
        }

        // Flag 3302 is ignored and 3303 asks the user whether to switch accounts. 3301 logs in
        // again on the platform the wakeup came from, and every other flag logs out.
        public void OnWakeupNotify(WakeupRet ret) {
            if (3302 == ret.flag) {
                return;
            }

            if (3303 == ret.flag) {
                showSwitchAccountDialog(ret);
            } else if(3301 == ret.flag) {
                YSDKApi.login(ePlatform.getEnum(ret.platform));
            } else {
                YSDKApi.logout();
            }
        }

        public void OnRelationNotify(UserRelationRet ret) {
        }
    };

    /**
     * On flag 0, guest logins are not reported at all. A QQ login started by openBBS opens the
     * forum feature instead of notifying, and any other success reports the open id and queries
     * the profile, answered in relationListener.
     */
    private void handleLoginRet(UserLoginRet ret) {
        switch (ret.flag) {
            case 0:
                if (ret.platform == ePlatform.Guest.val()) {

                } else if (ret.platform == ePlatform.QQ.val() && qqLoginPending) {
                    ImmersiveIconApi.getInstance().performFeature("bbs");
                    qqLoginPending = false;
                    bbsFeatureShown = true;
                } else {
                    notifyLoginSimple(true, ret.open_id);
                    YSDKApi.queryUserInfo(ePlatform.getEnum(ret.platform), relationListener);
                }
                break;
            // Flag 3100 logs out and logs in again on the same platform, dropping any pending
            // forum request.
            case 3100:
                YSDKApi.logout();
                YSDKApi.login(ePlatform.getEnum(ret.platform));
                qqLoginPending = false;
                break;
            // Flag 3101 only shows a toast asking for real-name verification; no login result
            // reaches the listener.
            case 3101:
                Toast.makeText(activity, "您的账号没有进行实名认证，请实名认证后重试", Toast.LENGTH_SHORT).show();
                qqLoginPending = false;
                break;
            // Every other flag reports failure with whatever open id came back.
            default:
                notifyLoginSimple(false, ret.open_id);
                qqLoginPending = false;
        }
    }

    /**
     * The message names WeChat or mobile QQ from the wakeup's platform. The positive button tries
     * switchUser(false) and logs out only if that returns false. The neutral button reports a
     * failed login with an empty id, logs out, and logs in again on the wakeup's platform. WeChat
     * is used only when its client is installed; otherwise a toast is shown and no login starts.
     */
    private void showSwitchAccountDialog(final WakeupRet ret) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage("此" + (ret.platform == ePlatform.WX.val() ? "微信" : "手Q")
                + "帐号与当前游戏登录的qq帐号不一致，是否切换帐号?");
        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (!YSDKApi.switchUser(false)) {
                    YSDKApi.logout();
                }
            }

        });
        builder.setNeutralButton("确认", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                notifyLoginSimple(false, "");
                YSDKApi.logout();
                if (ret.platform == ePlatform.QQ.val()) {
                    YSDKApi.login(ePlatform.QQ);
                } else if (ret.platform == ePlatform.WX.val()) {
                    if (!YSDKApi.isPlatformInstalled(ePlatform.WX)) {
                        Toast.makeText(activity, "请先安装微信客户端！", Toast.LENGTH_LONG).show();
                    } else {
                        YSDKApi.login(ePlatform.WX);
                    }
                } else {
                    YSDKApi.login(ePlatform.None);
                }
            }
        });
        builder.show();
    }

    /**
     * Only flag 0 with at least one person whose openId is non-empty produces a notification. The
     * first person becomes JSON with id, name, icon and the person's toString. putOpt skips null
     * values, so a missing nickname or picture just leaves out that key.
     */
    private UserRelationListener relationListener = new UserRelationListener() {

        @Override
        public void OnRelationNotify(UserRelationRet ret) {
            if (ret.flag == 0) {
                if (ret.persons.size() >= 1) {
                    PersonInfo person = ret.persons.firstElement();
                    if (!TextUtils.isEmpty(person.openId)) {
                        try {
                            JSONObject userInfo = new JSONObject();
                            userInfo.putOpt("id", person.openId);
                            userInfo.putOpt("name", person.nickName);
                            userInfo.putOpt("icon", person.pictureLarge);
                            userInfo.putOpt("original", person.toString());
                            notifyUserInfo(userInfo.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

    };

    /**
     * Locks itself, the same monitor onCaptureSuccess uses. With no path yet, it requests a
     * screenshot through notifyExtra(2003) and posts a toast to the UI thread. wait() then
     * releases the monitor until a notify arrives. Any exception, including an interrupt, is
     * printed and execution falls through to the path check.
     */
    private IScreenImageCapturer screenCapturer = new IScreenImageCapturer() {

        @Override
        public Bitmap caputureImage() {
            synchronized (screenCapturer) {
                Log.d("YsdkPlatform", "caputureImage");
                try {
                    if (TextUtils.isEmpty(capturePath)) {
                        // ask the game for a screenshot and wait until onCaptureSuccess delivers its path
                        notifyExtra(2003);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(activity, "截图中，请稍后～", Toast.LENGTH_SHORT).show();
                            }
                        });
                        // Resumes after a single notify or interrupt; the path is checked again
                        // below, so a wakeup without a path returns null.
                        screenCapturer.wait();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!TextUtils.isEmpty(capturePath)) {
                    Bitmap bitmap = loadBitmap(capturePath);
                    // Cleared before returning, so the next capture asks the game for a new
                    // screenshot. A failed decode returns null after a failure toast.
                    capturePath = null;
                    if (bitmap == null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(activity, "截图失败，请重试", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                    return bitmap;
                }
                return null;
            }
        }
    };

    /**
     * Stores the path and wakes a waiting capturer under the same monitor. If no thread is
     * waiting, the path stays and the next caputureImage call loads it without asking the game.
     */
    @Override
    protected void onCaptureSuccess(final String path) {
        super.onCaptureSuccess(path);

        Log.d("YsdkPlatform", "onCaptureSuccess");
        synchronized (screenCapturer) {
            this.capturePath = path;
            screenCapturer.notify();
        }
    }

    /**
     * Each outcome posts a toast through runOnUiThread. Only cancel clears capturePath, because
     * after a successful capture caputureImage has already cleared it.
     */
    private ShareCallBack shareCallBack = new ShareCallBack() {
        @Override
        public void onCancel(ShareRet msg) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, "取消分享", Toast.LENGTH_SHORT).show();
                }
            });

            capturePath = null;
        }

        @Override
        public void onError(ShareRet msg) {
            Log.e("YsdkPlatform", "share onError code:" + msg.retCode + ", msg:" + msg.retMsg);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT).show();
                }
            });
        }

        @Override
        public void onSuccess(final ShareRet msg) {
            Log.e("YsdkPlatform", "share onSuccess code:" + msg.retCode + ", msg:" + msg.retMsg);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, "分享成功", Toast.LENGTH_SHORT).show();
                }
            });
        }
    };

    /**
     * The progress and state callbacks only log; only update-info results change state or notify
     * the game.
     */
    private ITMSelfUpdateListener selfUpdateListener = new ITMSelfUpdateListener() {

        @Override
        public void onDownloadAppProgressChanged(long receiveDataLen, long totalDataLen) {
            Log.e("YsdkPlatform", "onDownloadAppProgressChanged receiveDataLen:" + receiveDataLen
                    + ",totalDataLen:" + totalDataLen);
        }

        @Override
        public void onDownloadAppStateChanged(int appDownloadState, int errorCode, String errorMsg) {
            Log.e("YsdkPlatform", "onDownloadAppStateChanged state:" + appDownloadState + ",errorCode:"
                    + errorCode + ",errorMsg:" + errorMsg);

        }

        @Override
        public void onUpdateInfoReceived(TMSelfUpdateUpdateInfo info) {
            Log.e("YsdkPlatform", "onUpdateInfoReceived");

            // Status 1 returns before updateInfo is replaced, so the previous result stays.
            if (info != null) {
                if (info.getStatus() == 1) {
                    return;
                }
                switch (info.getUpdateMethod()) {
                    default:
                        break;
                }
            }

            // Only status 0 with a positive new APK size fills the holder; otherwise hasUpdate
            // stays false. The version is the second underscore-separated field of the download
            // URL when there are at least three, so "a_1.2_b.apk" gives "1.2"; otherwise it is
            // empty.
            updateInfo = new UpdateInfo();
            if (info != null && info.getStatus() == 0 && info.getNewApkSize() > 0) {
                String url = info.getUpdateDownloadUrl();
                String version = "";
                if (url != null && url.length() > 0) {
                    String[] urlParts = url.split("_");
                    if (urlParts.length > 2) {
                        version = urlParts[1];
                    }
                }

                updateInfo.hasUpdate = true;
                updateInfo.version = version;
                updateInfo.newFeature = info.getNewFeature();
                updateInfo.newApkSize = info.getNewApkSize();
                updateInfo.yybInstalledFlag = yybInstalled;
                updateInfo.patchSize = info.getPatchSize();
            }

            // Notifies only when a positive patch size exists, shown in whole megabytes by integer
            // division: 5,500,000 bytes / 1024 / 1024 = 5, giving "(5M)".
            if (updateInfo.hasUpdate && (info.getPatchSize() > 0)) {
                notifyUpdate(yybInstalled, 1000, "(" + info.getPatchSize() / 1024 / 1024 + "M)");
            }
        }
    };

    YYBDownloadListener yybDownloadListener = new YYBDownloadListener() {

        @Override
        public void onCheckDownloadYYBState(String apkUrl, int result, long receiveDataLen,
                                            long totalDataLen) {
            Log.w("YsdkPlatform", "onCheckDownloadYYBState url:" + apkUrl + ",state:" + result
                    + ",receiveDataLen:" + receiveDataLen + ",totalDataLen:" + totalDataLen);
            // Result 4 marks the download done and 6 clears the mark; other results leave it
            // unchanged.
            switch (result) {
                case 4:
                    yybDownloadDone = true;
                    break;
                case 6:
                    yybDownloadDone = false;
                    break;
            }
        }

        @Override
        public void onDownloadYYBStateChanged(String apkUrl, int state, int errorCode, String errorMsg) {
            Log.w("YsdkPlatform", "onDownloadYYBStateChanged url:" + apkUrl + ",state:" + state + ",errorCode:" + errorCode + "errorMsg:" + errorMsg);
        }

        @Override
        public void onDownloadYYBProgressChanged(String apkUrl, long receiveDataLen, long totalDataLen) {
            Log.w("YsdkPlatform", "onDownloadYYBProgressChanged url:" + apkUrl + ",receiveDataLen:" + receiveDataLen + ",totalDataLen:" + totalDataLen);

            // Byte counts drive the dialog directly; once received equals total, the download
            // counts as done and the dialog closes.
            downloadDialog.setProgress((int)receiveDataLen);
            downloadDialog.setMax((int)totalDataLen);

            if (receiveDataLen == totalDataLen) {
                yybDownloadDone = true;
                downloadDialog.dismiss();
            }
        }
    };

    /**
     * Supplies no extra crash data: an empty byte array and a null message.
     */
    private BuglyListener buglyListener = new BuglyListener() {

        @Override
        public byte[] OnCrashExtDataNotify() {
            return new byte[0];
        }

        @Override
        public String OnCrashExtMessageNotify() {
            return null;
        }
    };

    /**
     * Any exception from the manager is treated as state -1, which counts as not installed.
     */
    private boolean checkYybInstalled() {
        int installState;
        try {
            installState = selfUpdateManager.checkYYBInstallState();
        } catch (Exception e) {
            e.printStackTrace();
            installState = -1;
        }

        // only state 0 counts as installed
        return installState == 0;
    }

    /**
     * Holder filled by onUpdateInfoReceived; hasUpdate defaults to false, so an unfilled instance
     * means no update.
     */
    private class UpdateInfo {
        public boolean hasUpdate;
        public String version;
        public String newFeature;
        public long newApkSize;
        public long patchSize;
        public boolean yybInstalledFlag;
    }

    /**
     * The Throwable is caught so a failing manager call cannot break the activity's resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            selfUpdateManager.onActivityResume();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (selfUpdateManager != null) {
            selfUpdateManager.destroy();
        }
    }

    @Override
    protected void logout() {
        YSDKApi.logout();
    }

    /**
     * Opens the forum directly only when the stored login record is QQ and the feature has opened
     * once before. Otherwise it starts a QQ login and sets the pending flag, so handleLoginRet
     * opens the forum on success.
     */
    @Override
    protected void openBBS() {
        super.openBBS();
        if (YSDKApi.getLoginRecord(new UserLoginRet()) == ePlatform.QQ.val() && bbsFeatureShown) {
            ImmersiveIconApi.getInstance().performFeature("bbs");
        } else {
            YSDKApi.login(ePlatform.QQ);
            qqLoginPending = true;
        }
    }

    /**
     * inSampleSize 2 halves each dimension, so a 1920x1080 file decodes to 960x540. Returns null
     * when the file cannot be opened or decodeStream fails.
     */
    private Bitmap loadBitmap(String path) {

        FileInputStream fis = null;
        Bitmap bitmap = null;
        try {
            fis = new FileInputStream(path);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 2;
            bitmap = BitmapFactory.decodeStream(fis, null, options);
            fis.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Does nothing until the manager exists. When the check reports not installed, it notifies
     * code 1001 with empty text and asks whether the package is already downloaded; the answer
     * arrives in onCheckDownloadYYBState. Otherwise it starts the self-update.
     */
    @Override
    protected void startUpdate() {
        super.startUpdate();
        if (selfUpdateManager != null) {
            yybInstalled = checkYybInstalled();
            if (!yybInstalled) {
                notifyUpdate(yybInstalled, 1001, "");
                selfUpdateManager.checkYYBDownloaded();
            } else {
                selfUpdateManager.startSelfUpdate(true);
            }
        }
    }

    /**
     * Starts the pre-download and shows the progress dialog unless an earlier callback already
     * marked the download done.
     */
    @Override
    public void downloadYYB() {
        selfUpdateManager.startPreDownloadYYB(true);
        if (!yybDownloadDone) {
            downloadDialog.show();
        }
    }

    /**
     * The dialog is built at once on the calling thread, while the manager's setup is deferred to
     * the handler. The manager is a singleton initialised with the application context and both
     * listeners, and checkSelfUpdate answers through onUpdateInfoReceived.
     */
    @Override
    protected void checkUpdate() {
        super.checkUpdate();

        showDownloadDialog(activity);

        handler.post(new Runnable() {
            @Override
            public void run() {
                String appId = "YOUR_SELF_UPDATE_APP_ID";

                selfUpdateManager = TMSelfUpdateManager.getInstance();
                Bundle bundle = new Bundle();
                selfUpdateManager.init(activity.getApplicationContext(), appId, selfUpdateListener, yybDownloadListener, bundle);

                yybInstalled = checkYybInstalled();
                selfUpdateManager.checkSelfUpdate();
            }
        });
    }
}
