/*
 * Logs in through the Meizu game auth platform and reports the result with notifyLoginSimple, so
 * the platform id is 0 and the account uid is the open id.
 */
package com.branozo.onesdk.platform.login;

import android.app.Activity;

import com.meizu.gameservice.auth.MzAuthLinstener;
import com.meizu.gameservice.auth.MzAuthPlatform;
import com.meizu.gameservice.auth.model.MzAccountInfo;
import com.branozo.onesdk.PlatformEnum;

public class MeizuLoginPlatform extends LoginPlatform {

    protected MeizuLoginPlatform(Activity activity, LoginListener listener) {
        super(activity, listener);

        platformEnum = PlatformEnum.Meizu;
    }

    /**
     * No SDK setup is done at create time.
     */
    @Override
    protected void onCreate() {

    }

    @Override
    protected void login2(String params) {
        MzAuthPlatform.authLogin(this.activity, new MzAuthLinstener() {
            @Override
            public void onAuthResult(int prompt, MzAccountInfo accountInfo, String message) {
                // Prompt 0 means success and passes the uid; any other prompt reports failure. An
                // empty uid on prompt 0 still ends as a failure in notifyLoginWithId.
                switch (prompt) {
                    case 0:
                        notifyLoginSimple(true,accountInfo.getUid());
                        break;
                    default:
                        notifyLoginSimple(false,"");
                        break;
                }
            }
        });
    }
}
