/*
 * Connects the purchase base class to the Midas payment API under an MSDK login. onCreate loads
 * app ids from manifest metadata and initializes MSDK. init takes login credentials, sets up Midas
 * and prepares one goods request that every pay call reuses. pay signs the order data into that
 * request and launches payment, and the shared callback turns Midas result codes into
 * PurchaseResult objects for the listener. When Midas asks for a login, the callback logs out and
 * may start a new MSDK login. init has to succeed before pay, because pay reads goodsRequest.
 */
package com.branozo.onesdk.purchase;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.branozo.onesdk.PlatformEnum;
import com.branozo.onesdk.R;
import com.branozo.onesdk.platform.login.LoginController;
import com.branozo.onesdk.utils.AndroidUtil;
import com.tencent.midas.api.APMidasPayAPI;
import com.tencent.midas.api.APMidasResponse;
import com.tencent.midas.api.IAPMidasPayCallBack;
import com.tencent.midas.api.request.APMidasGameRequest;
import com.tencent.midas.api.request.APMidasGoodsRequest;
import com.tencent.msdk.api.LoginRet;
import com.tencent.msdk.api.MsdkBaseInfo;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.consts.EPlatform;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * 腾讯MSDK
 */
public class IAPMsdkWrapper extends IAPBaseWrapper {
    /**
     * Login platform used when a payment asks for re-login; it stays ePlatform_None unless init
     * gets the six-value form, which reads it from the MSDK login record.
     */
    private EPlatform platform = EPlatform.ePlatform_None;
    private APMidasGoodsRequest goodsRequest;

    /**
     * Session values copied into both the Midas game request and the goods request in init; the
     * one-value init form fills most of them with fixed placeholders.
     */
    private String openId;
    private String openKey;
    private String sessionId;
    private String sessionType;
    private String pf;
    private String pfKey;

    /**
     * App ids and keys from manifest metadata, loaded in onCreate; midasAppKey only feeds the
     * payment signature and is never sent as a parameter, and qqAppId also appears in the
     * placeholder pf string.
     */
    private String midasAppId;
    private String midasAppKey;
    private String qqAppId;
    private String qqAppKey;
    private String wxAppId;
    private String msdkKey;

    /**
     * Set only when the midas_env metadata is "sandbox" or "test" in any letter case; it selects
     * the Midas test environment and turns on its logging.
     */
    private boolean isTestEnv = false;
    /**
     * Replaced by the game_platform metadata when present; the need-login callback starts a new
     * MSDK login only while this equals "monster".
     */
    private String gamePlatform = "monster";

    IAPMsdkWrapper(Activity activity, PurchaseListener listener) {
        super(activity, listener);
        purchasePlatform = PlatformEnum.Msdk;
    }

    /**
     * Builds the string stored in goodsRequest.prodcutId from inherited order fields; the price in
     * tenths becomes the item cost, and the signature is a digest over the sorted values plus
     * midasAppKey.
     */
    private String buildPayParams() {
        Map<String, String> params = new HashMap<String, String>();
        // Format is id*cost*count with a count of 1; the cast truncates, so price "6" gives 60 and
        // "0.99" gives 9 (9.9 cut down), and a non-numeric price throws.
        String payItem = productId + "*" + (int) (Double.valueOf(price) * 10) + "*" + 1;
        String goodsMeta = productName + "*" + productName;
        String appMetaData = developerPayload + "|" + orderId;
        // 签名
        String[] sigList = new String[] {payItem, "1", goodsMeta, appMetaData, midasAppKey};
        // Sorting puts the five values in lexicographic order before they are joined, so the
        // signature does not depend on the order they are listed in; the "1" here matches appmode.
        Arrays.sort(sigList);
        StringBuilder sb = new StringBuilder();
        for (String aSigList : sigList) {
            sb.append(aSigList);
        }
        // The upper-cased digest is sent as sig; because the joined string includes midasAppKey,
        // changing the key or any signed value changes sig.
        String sig = com.branozo.onesdk.utils.SignatureUtil.digest(sb.toString()).toUpperCase();
        // 参数
        params.put("payitem", payItem);
        params.put("appmode", "1");
        params.put("goodsmeta", goodsMeta);
        params.put("app_metadata", appMetaData);
        params.put("sig", sig);

        return com.branozo.onesdk.utils.ParamUtil.join(params);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // When MSDK reports a second game activity, this one finishes and returns before any SDK
        // setup.
        if (WGPlatform.IsDifferentActivity(activity)) {
            Log.d("IAPMsdkWrapper", "Warning!Reduplicate game activity was detected.Activity will finish immediately.");
            activity.finish();
            return;
        }
        // Metadata is reread only when the Midas id, Midas key or QQ id is empty; otherwise all
        // stored values are kept as they are.
        if (TextUtils.isEmpty(midasAppId) || TextUtils.isEmpty(midasAppKey) || TextUtils.isEmpty(qqAppId)) {
            midasAppId = AndroidUtil.getMetaValue(activity, "midas_app_id");
            String midasEnv = AndroidUtil.getMetaValue(activity, "midas_env");
            if ("sandbox".equalsIgnoreCase(midasEnv) || "test".equalsIgnoreCase(midasEnv)) {
                isTestEnv = true;
            }
            midasAppKey = AndroidUtil.getMetaValue(activity, "midas_app_key");
            qqAppId = AndroidUtil.getMetaValue(activity, "qq_app_id");
            qqAppKey = AndroidUtil.getMetaValue(activity, "qq_app_key");
            wxAppId = AndroidUtil.getMetaValue(activity, "wx_app_id");
            msdkKey = AndroidUtil.getMetaValue(activity, "msdk_key");
        }
        MsdkBaseInfo baseInfo = new MsdkBaseInfo();
        baseInfo.qqAppId = qqAppId;
        baseInfo.qqAppKey = qqAppKey;
        baseInfo.wxAppId = wxAppId;
        baseInfo.msdkKey = msdkKey;
        baseInfo.offerId = midasAppId;
        // MSDK is initialized with the Midas id as its offer id, using whatever values the fields
        // hold at this point.
        WGPlatform.Initialized(activity, baseInfo);
        WGPlatform.WGSetPermission(16777215);
        // A launch from the hall is handled by wakeUpFromHall; any other launch intent goes to
        // handleCallback instead.
        boolean result = WGPlatform.wakeUpFromHall(activity.getIntent());
        if (result) {
            Log.d("IAPMsdkWrapper", "LoginPlatform is Hall");
        } else {
            Log.d("IAPMsdkWrapper", "LoginPlatform is not Hall");
            WGPlatform.handleCallback(activity.getIntent());
        }
    }

    @Override
    protected void pay(String productId, String productName, String amount, String developerOrderId,
            String payType, String callbackUrl) {
        // Only the amount is taken from the arguments; buildPayParams reads the other order data
        // from inherited fields, and goodsRequest must already exist from a successful init.
        this.price = amount;
        goodsRequest.prodcutId = buildPayParams();
        goodsRequest.developerPayload = this.developerPayload;
        APMidasPayAPI.launchPay(activity, goodsRequest, payCallback);
    }

    @Override
    protected void init(String... extParams) {
        // Six values are full login credentials in the order openId, openKey, sessionId,
        // sessionType, pf, pfKey; one value is an open id used with placeholders; any other count
        // fails and returns before game_platform is read.
        if (extParams.length == 6) {
            openId = extParams[0];
            openKey = extParams[1];
            sessionId = extParams[2];
            sessionType = extParams[3];
            pf = extParams[4];
            pfKey = extParams[5];
            LoginRet loginRet = new LoginRet();
            WGPlatform.WGGetLoginRecord(loginRet);
            platform = EPlatform.getEnum(loginRet.platform);
        } else if (extParams.length == 1) {
            // An empty open id falls back to the device Android ID.
            if (TextUtils.isEmpty(extParams[0])) {
                openId = AndroidUtil.getAndroidID(activity);
            } else {
                openId = extParams[0];
            }
            openKey = "skey";
            sessionId = "hy_gameid";
            sessionType = "st_dummy";
            // The placeholder pf string embeds the MSDK channel id twice and the QQ app id from
            // metadata.
            pf = ("desktop_m_qq-"
                    + WGPlatform.WGGetChannelId()
                    + "-android-"
                    + WGPlatform.WGGetChannelId()
                    + "-qq-"
                    + qqAppId
                    + "-00000000000000000000000000000000");
            pfKey = "pfKey";
        } else {
            initState = PurchaseInitState.InitedFail;
            return;
        }
        // Midas is set up only when there is a Midas id, an open id and a session id; otherwise
        // init fails and goodsRequest stays unset.
        if (!TextUtils.isEmpty(midasAppId) && !TextUtils.isEmpty(openId) && !TextUtils.isEmpty(sessionId)) {
            // Test mode selects the "test" environment with logging on; otherwise the environment
            // is "release" with logging off.
            APMidasPayAPI.setEnv(isTestEnv ? "test" : "release");
            APMidasPayAPI.setLogEnable(isTestEnv);
            APMidasGameRequest request = new APMidasGameRequest();
            goodsRequest = new APMidasGoodsRequest();
            request.offerId = midasAppId;
            request.openId = openId;
            request.openKey = openKey;
            request.sessionId = sessionId;
            request.sessionType = sessionType;
            request.pf = pf;
            request.pfKey = pfKey;

            goodsRequest.offerId = midasAppId;
            goodsRequest.openId = openId;
            goodsRequest.openKey = openKey;
            goodsRequest.sessionId = sessionId;
            goodsRequest.sessionType = sessionType;
            goodsRequest.pf = pf;
            goodsRequest.pfKey = pfKey;

            APMidasPayAPI.init(activity.getApplicationContext(), request);
            // Fixed goods settings reused by every pay call: zone "1", saveValue "1", a common
            // account type, token type 3 and isCanChange off.
            goodsRequest.zoneId = "1";
            goodsRequest.saveValue = "1";
            goodsRequest.acctType = "common";
            goodsRequest.tokenType = 3;
            goodsRequest.isCanChange = false;

            initState = PurchaseInitState.InitedSuccess;
        } else {
            initState = PurchaseInitState.InitedFail;
        }
        String gamePlatformMeta = AndroidUtil.getMetaValue(activity, "game_platform");
        if (!TextUtils.isEmpty(gamePlatformMeta)) {
            gamePlatform = gamePlatformMeta;
        }
    }

    /**
     * Maps Midas responses to PurchaseResult objects and reports each one through
     * listener.payComplete, using the inherited productId and orderId.
     */
    private IAPMidasPayCallBack payCallback = new IAPMidasPayCallBack() {

        @Override
        public void MidasPayCallBack(APMidasResponse resp) {
            int resultCode = resp.resultCode;
            String resultMsg = resp.resultMsg;

            // The result starts as Fail with the Midas message as its reason; code 0 calls
            // notifyPaySuccess first and becomes Success, code 2 becomes Cancel, and any other
            // code stays Fail.
            PurchaseResult result = createResult(PurchaseState.Fail, productId, orderId);
            result.setReason(resultMsg);
            switch (resultCode) {
                case 0:
                    notifyPaySuccess();
                    result.setState(PurchaseState.Success);
                    break;
                case 2:
                    result.setState(PurchaseState.Cancel);
                    break;
                default:
                    result.setState(PurchaseState.Fail);
                    break;
            }
            listener.payComplete(result);
        }

        @Override
        public void MidasPayNeedLogin() {
            // A need-login response is reported as Cancel with NEED_LOGIN_CODE and the platform
            // name as original data, before the logout.
            PurchaseResult result = createResult(PurchaseState.Cancel, productId, orderId);
            result.setCode(NEED_LOGIN_CODE);
            result.setOriginalData(platform.toString());
            result.setReason(activity.getString(R.string.onesdk_error_need_login));
            listener.payComplete(result);
            if (LoginController.getInstance() != null) {
                LoginController.getInstance().logout();
            }
            // Re-login uses the platform from the login record, so after the one-value init it is
            // still ePlatform_None.
            if (gamePlatform.equals("monster")) {
                WGPlatform.WGLogin(platform);
            }
        }
    };
}
