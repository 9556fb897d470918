/*
 * Logs in through the Anzhi single SDK and reports the result to the LoginListener. onCreate
 * starts the SDK with the app_key meta value and routes its verify callback to the static
 * instance. login2 starts the SDK login and keeps the player's id, level and name from its JSON
 * argument. onVerifyResult then submits those values as game info and reports the login, using the
 * deviceId field as the open id. A constructed instance must exist before the callback arrives,
 * because getInstance returns the last one built.
 */
package com.branozo.onesdk.platform.login;

import android.app.Activity;
import android.text.TextUtils;

import com.anzhi.sdk.middle.single.manage.AnzhiSingleCallback;
import com.anzhi.sdk.middle.single.manage.AnzhiSingleSDK;
import com.branozo.onesdk.PlatformEnum;
import com.branozo.onesdk.utils.AndroidUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AnzhiLoginPlatform extends LoginPlatform {
    private String userLevel = "";
    private String userName = "";
    private String userId = "";

    protected AnzhiLoginPlatform(Activity activity, LoginListener listener) {
        super(activity, listener);

        platformEnum = PlatformEnum.Anzhi;

        // Published for the SDK callback in onCreate; each new construction replaces it.
        instance = this;
    }

    @Override
    protected void onCreate() {
        AnzhiSingleSDK.getInstance().init(activity, AndroidUtil.getMetaValue(activity, "app_key"), new AnzhiSingleCallback() {
            @Override
            public void onLoginVerify(String initSid, String uid, String message) {
                AnzhiLoginPlatform.getInstance().onVerifyResult(initSid, uid, message);
            }
        });
    }

    @Override
    protected void login2(String params) {
        // The login starts before the JSON is parsed. If params is not valid JSON, the three
        // fields keep their earlier values, which are empty at first.
        AnzhiSingleSDK.getInstance().login(this.activity);
        try {
            JSONObject messageObject = new JSONObject(params);
            AnzhiLoginPlatform.this.userId = messageObject.optString("uID");
            AnzhiLoginPlatform.this.userLevel = messageObject.optString("uLevel");
            AnzhiLoginPlatform.this.userName = messageObject.optString("uName");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onVerifyResult(String initSid, String uid, String message) {
        boolean ret = false;
        String deviceId = "";
        try {
            JSONObject resultObject = new JSONObject(message);
            // Only code 200 counts as verified. Any other code, or a message that is not JSON,
            // leaves ret false.
            if (resultObject.optInt("code") == 200) {
                JSONObject json = null;
                ret = true;
                try {
                    json = new JSONObject();
                    // The area id and area name are fixed values and are not taken from params.
                    json.put("gameAreaId", "1");
                    json.put("gameArea", "Area1");
                    json.put("gameLevel", AnzhiLoginPlatform.this.userLevel);
                    json.put("roleId", AnzhiLoginPlatform.this.userId);
                    json.put("userRole", AnzhiLoginPlatform.this.userName);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                AnzhiSingleSDK.getInstance().subGameInfo(json.toString());
            }
            // deviceId is read whatever the code, but it only affects the result when ret is true.
            deviceId = resultObject.optString("deviceId");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Example: {"code":200,"deviceId":"d1"} gives notifyLogin(true, 0, "d1", null). Code 200
        // with no deviceId reports failure with an empty open id.
        notifyLoginSimple(ret && !TextUtils.isEmpty(deviceId), deviceId);
        // The raw verify message is passed on as user info every time, even after a failed login.
        notifyUserInfo(message);
    }

    // 单例模式中唯一确定的实例
    private static AnzhiLoginPlatform instance = null;

    // 提供静态的实例方法
    public static AnzhiLoginPlatform getInstance() {
        return instance;
    }
}
