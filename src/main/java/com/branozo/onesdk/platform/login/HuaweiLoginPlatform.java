/*
 * Logs in through the Huawei HMS game agent and reports the signed-in player through
 * onGetUserInfo; nothing in this class calls onLogin. login2 turns its argument into the login
 * type, and the handler records the outcome in loggedIn, which isLoggedIn exposes. When the SDK
 * signals a change, the handler starts a new login with type 1.
 */
package com.branozo.onesdk.platform.login;

import android.app.Activity;
import android.util.Log;

import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.game.handler.LoginHandler;
import com.huawei.hms.support.api.entity.game.GameUserData;

import org.json.JSONObject;

public class HuaweiLoginPlatform extends LoginPlatform {

    private boolean loggedIn = false;

    protected HuaweiLoginPlatform(Activity activity, LoginListener listener) {
        super(activity, listener);

        // The static instance is replaced each time a new object is constructed.
        instance = this;
    }

    @Override
    protected void onCreate() {

    }

    public void loginAgain(String params){
        login2(params);
    }

    public boolean isLoggedIn(){
        return loggedIn;
    }

    @Override
    protected void login2(String params) {
        int type = 0;
        try {
            // A non-numeric or null params leaves type at 0.
            type = Integer.parseInt(params);
        }catch (Exception e){
            e.printStackTrace();
        }

        HMSAgent.Game.login(new LoginHandler() {
            public void onLoginResult(int retCode, GameUserData gameUserData) {
                Log.i("HuaweiPlatform", "game login: onResult: retCode=" + retCode);
                // Cleared on every result, so a failed retry after a success leaves loggedIn
                // false.
                loggedIn = false;
                if (retCode == 0 && gameUserData != null) {
                    Log.i("HuaweiPlatform", "game login: onResult: user=" + gameUserData.getDisplayName()+"|"+gameUserData.getPlayerId()+"|"+gameUserData.getIsAuth()+"|"+gameUserData.getPlayerLevel());
                    loggedIn = true;
                    // Only an authenticated player (getIsAuth() == 1) produces user info, as JSON
                    // of the form {"name":...,"id":...}. An unauthenticated login still sets
                    // loggedIn.
                    if (gameUserData.getIsAuth() == 1) {
                        try {
                            JSONObject userInfo = new JSONObject();
                            userInfo.put("name", gameUserData.getDisplayName());
                            userInfo.put("id", gameUserData.getPlayerId());

                            HuaweiLoginPlatform.this.listener.onGetUserInfo(userInfo.toString());
                        }catch (Exception e){e.printStackTrace();}
                    }
                }
            }

            @Override
            public void onChange() {
                // Logs in again with type 1, the same path that loginAgain("1") takes.
                login2("1");
            }

            @Override
            public void onResult(int retCode, Object result) {
                // A result of any type other than GameUserData or null would throw
                // ClassCastException here.
                onLoginResult(retCode,(GameUserData)result);
            }
        }, type);
    }

    // 单例模式中唯一确定的实例
    private static HuaweiLoginPlatform instance = null;

    // 提供静态的实例方法
    public static HuaweiLoginPlatform getInstance() {
        return instance;
    }
}
