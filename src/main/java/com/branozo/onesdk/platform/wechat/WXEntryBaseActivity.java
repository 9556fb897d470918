/*
 * Receives callbacks from the WeChat SDK. On creation it builds an IWXAPI from the wechat_app_id
 * meta-data, registers it and passes the launching intent to the SDK, which then calls onReq or
 * onResp on this activity. Responses are forwarded to the shared WechatApi singleton, and the
 * activity then closes.
 */
package com.branozo.onesdk.platform.wechat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.LinearLayout;

import com.branozo.onesdk.utils.AndroidUtil;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryBaseActivity extends Activity implements IWXAPIEventHandler {

    protected IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // An empty layout keeps the activity blank while it handles the intent.
        super.setContentView(new LinearLayout(this));

        String wxAPPID = AndroidUtil.getMetaValue(this, "wechat_app_id");

        api = WXAPIFactory.createWXAPI(this, wxAPPID, true);

        if (api.registerApp(wxAPPID)) {
            Log.d("WXEntryBaseActivity ", "WXEntryBaseActivity api 注册成功");
            api.handleIntent(getIntent(), this);
        } else {
            Log.d("WXEntryBaseActivity ", "WXEntryBaseActivity api 注册失败");
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Makes getIntent return the newest delivery before it is handed to the SDK; api was
        // created in onCreate even if registration failed there.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        switch (req.getType()) {
            case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:
                Log.i("WXEntryBaseActivity ", "get message from wx, processed here");
                break;
            case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
                Log.i("WXEntryBaseActivity ", "show message from wx, processed here");
                break;
            default:
                break;
        }
    }

    @Override
    public void onResp(BaseResp resp) {
        WechatApi.getInstance().handleResponse(resp);
        // Closes the activity after each response so it does not remain on the back stack.
        finish();
    }

}
