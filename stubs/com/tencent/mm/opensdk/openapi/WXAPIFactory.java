// Stand-in for WeChat's OpenSDK (com.tencent.mm.opensdk): plays SDK and WeChat app (com.tencent.mm); answers a request by opening <package>.wxapi.WXEntryActivity.
package com.tencent.mm.opensdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import java.util.Locale;
import java.util.UUID;

/**
 * WeChat counts as installed when the package com.tencent.mm is. An installed WeChat answers each
 * request with {@link #answer}: 0 when the user confirms, -2 (the default) when the user cancels.
 */
public class WXAPIFactory {
    public static final String WX_PACKAGE = "com.tencent.mm";
    public static int answer = -2;

    private WXAPIFactory() {
    }

    /**
     * checkSignature is ignored here, while the OpenSDK uses it to check the WeChat app's signing
     * before talking to it.
     */
    public static IWXAPI createWXAPI(final Context context, final String appId, boolean checkSignature) {
        return new IWXAPI() {
            private String registeredId;

            @Override
            public boolean registerApp(String id) {
                if (TextUtils.isEmpty(id)) {
                    return false;
                }
                registeredId = id;
                return true;
            }

            @Override
            public boolean isWXAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo(WX_PACKAGE, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean openWXApp() {
                if (!isWXAppInstalled()) {
                    return false;
                }
                Intent intent = context.getPackageManager().getLaunchIntentForPackage(WX_PACKAGE);
                if (intent == null) {
                    intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(WX_PACKAGE);
                }
                context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (registeredId == null || !isWXAppInstalled()) {
                    return false;
                }
                String pkg = context.getPackageName();
                // No request reaches WeChat: the stub opens the caller's own WXEntryActivity with
                // the preset answer, where the OpenSDK hands the request to the WeChat app, which
                // later calls back.
                final Intent intent = new Intent()
                        .setComponent(new ComponentName(pkg, pkg + ".wxapi.WXEntryActivity"))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                        .putExtra("wx_app_id", registeredId)
                        .putExtra("wx_type", req.getType())
                        .putExtra("wx_errcode", answer)
                        .putExtra("wx_transaction", req.transaction);
                if (req instanceof SendAuth.Req) {
                    intent.putExtra("wx_state", ((SendAuth.Req) req).state)
                            .putExtra("wx_lang", Locale.getDefault().getLanguage())
                            .putExtra("wx_country", Locale.getDefault().getCountry());
                    if (answer == 0) {
                        // The auth code is a random UUID, not a code issued by WeChat.
                        intent.putExtra("wx_code", UUID.randomUUID().toString());
                    }
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        context.startActivity(intent);
                    }
                });
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra("wx_type") || registeredId == null
                        || !registeredId.equals(intent.getStringExtra("wx_app_id"))) {
                    return false;
                }
                BaseResp resp;
                if (intent.getIntExtra("wx_type", 0) == ConstantsAPI.COMMAND_SENDAUTH) {
                    SendAuth.Resp auth = new SendAuth.Resp();
                    auth.code = intent.getStringExtra("wx_code");
                    auth.state = intent.getStringExtra("wx_state");
                    auth.lang = intent.getStringExtra("wx_lang");
                    auth.country = intent.getStringExtra("wx_country");
                    resp = auth;
                } else {
                    resp = new SendMessageToWX.Resp();
                }
                resp.errCode = intent.getIntExtra("wx_errcode", 0);
                resp.transaction = intent.getStringExtra("wx_transaction");
                handler.onResp(resp);
                return true;
            }
        };
    }
}
