/*
 * Probes at construction for which payment SDK classes are present and builds one wrapper per
 * platform, kept in a map keyed by lowercase platform name. The host then calls initIAPs to
 * initialize the chosen wrappers. After that, purchase routes a JSON request to the matching
 * wrapper, and every activity lifecycle event is forwarded to all wrappers. Every wrapper shares
 * one listener, either the caller's or an on-screen default, and rejected requests are reported
 * through it too. getInstance returns the most recently constructed controller.
 */
package com.branozo.onesdk.purchase;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.branozo.onesdk.PlatformEnum;
import com.branozo.onesdk.R;
import com.branozo.onesdk.utils.AndroidUtil;
import com.branozo.onesdk.utils.ClassChecker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseController {
	
	/**
	 * Assigned at the end of each constructor call, so it holds the newest controller and stays
	 * null until one is built.
	 */
	private static PurchaseController instance = null;
	
	private Activity activity;
	/*
	 * String     平台名
	 */
	private Map<String, IAPBaseWrapper> wrappers;
	private PurchaseListener listener;
	/**
	 * The constructor writes its has_mm and has_migu flags to the "Cocos2dxPrefsFile" preferences.
	 */
	private SharedPreferences preferences;
	
	
	/**
	 * exitGame uses this to ignore carrier wrappers whenever any other wrapper exists.
	 */
	private boolean isCarrierPlatform(String platform) {
		return PlatformEnum.Migu.equals(platform) || 
			   PlatformEnum.MobileMarket.equals(platform) || 
			   PlatformEnum.Aiyouxi.equals(platform) || 
			   PlatformEnum.WoStore.equals(platform) || 
			   PlatformEnum.SMS.equals(platform);
	}
	
	public PurchaseController(Activity activity) {
		this(activity, null);
	}

	/**
	 * Probes in a fixed priority order. If one of the first four SDKs is found, it becomes the
	 * only wrapper. Otherwise the "sms_store" meta-data can pick one carrier SDK. If it names
	 * none, the SIM operator picks the carrier SDKs, and a second chain adds at most one store
	 * SDK, with Alipay and IPayNow added only when no store SDK matched.
	 */
	public PurchaseController(Activity activity, PurchaseListener listener) {
		this.wrappers = new HashMap<String, IAPBaseWrapper>();
		this.activity = activity;
		preferences = activity.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
		if (listener == null) {
			// Field initializers run before the constructor body, so defaultListener is already
			// set here. The chosen listener is passed to every wrapper.
			this.listener = defaultListener;
		} else {
			this.listener = listener;
		}

		if (ClassChecker.classExists("com.google.android.gms.common.GoogleApiAvailability")) {// Google Play
			wrappers.put(PlatformEnum.Google.getPlatform(), new GooglePlatformWrapper(activity, this.listener));
		} else if (ClassChecker.classExists("com.ninegame.payment.sdk.SDKCore")) {// NineGame
			wrappers.put(PlatformEnum.NineGame.getPlatform(), new NineGameWrapper(activity, this.listener));
		} else if (ClassChecker.classExists("com.nearme.game.sdk.callback.ApiCallback")) {// OppoOversea
			wrappers.put(PlatformEnum.OppoOversea.getPlatform(), new IAPOppoOverseaWrapper(activity, this.listener));
		} else if (ClassChecker.classExists("cn.uc.gamesdk.UCGameSdk")) {// UC
			wrappers.put(PlatformEnum.UC.getPlatform(), new UcWrapper(activity, this.listener));
		} else {
			// A recognised meta-data value replaces the SIM check and the store chain entirely. If
			// its SDK class is missing, that branch adds no wrapper at all.
			String channel = AndroidUtil.getMetaValue(activity, "sms_store");
			if(PlatformEnum.Migu.equals(channel)){// Migu by meta-data
				if(ClassChecker.classExists("cn.cmgame.billing.api.GameInterface")) {
					wrappers.put(PlatformEnum.Migu.getPlatform(), new MiguWrapper(activity, this.listener));
				}
			}else if(PlatformEnum.WoStore.equals(channel)){// WoStore by meta-data
				if(ClassChecker.classExists("com.unicom.shield.unipay")) {
					wrappers.put(PlatformEnum.WoStore.getPlatform(), new WoStoreWrapper(activity, this.listener));
				}
			}else if(PlatformEnum.Aiyouxi.equals(channel)){// Aiyouxi by meta-data
				if(ClassChecker.classExists("cn.egame.terminal.paysdk.EgamePay")) {
					wrappers.put(PlatformEnum.Aiyouxi.getPlatform(), new AiyouxiWrapper(activity, this.listener));
				}
			}else{// Carrier
				String imsi = AndroidUtil.getSimOperator(activity);
				// An isChinaMobile SIM can get both the MobileMarket and the Migu wrapper. Their
				// flags are saved with commit, which writes synchronously.
				if (AndroidUtil.isChinaMobile(imsi)) {
					if(ClassChecker.classExists("mm.purchasesdk.Purchase")) {// MobileMarket
						wrappers.put(PlatformEnum.MobileMarket.getPlatform(), new MobileMarketWrapper(activity, this.listener));
						SharedPreferences.Editor editor = preferences.edit();
						editor.putBoolean("has_mm", true);
						editor.commit();
					}

					if(ClassChecker.classExists("cn.cmgame.billing.api.GameInterface")) {// Migu
						wrappers.put(PlatformEnum.Migu.getPlatform(), new MiguWrapper(activity, this.listener));
						SharedPreferences.Editor editor = preferences.edit();
						editor.putBoolean("has_migu", true);
						editor.commit();
					}
				} else if (AndroidUtil.isChinaUnicom(imsi)
						&& ClassChecker.classExists("com.unicom.shield.unipay")) {// WoStore
					wrappers.put(PlatformEnum.WoStore.getPlatform(), new WoStoreWrapper(activity, this.listener));
				} else if (AndroidUtil.isChinaTelecom(imsi)
						&& ClassChecker.classExists("cn.egame.terminal.paysdk.EgamePay")) {// Aiyouxi
					wrappers.put(PlatformEnum.Aiyouxi.getPlatform(), new AiyouxiWrapper(activity, this.listener));
				}

				// This chain runs whatever the SIM operator is, including no SIM, so a device can
				// end up with carrier wrappers plus one store wrapper.
				if (ClassChecker.classExists("com.huawei.android.hms.agent.HMSAgent")) {// Huawei
					wrappers.put(PlatformEnum.Huawei.getPlatform(), new HuaweiWrapper(activity, this.listener));
				} else if (ClassChecker.classExists("com.anzhi.sdk.middle.single.manage.AnzhiSingleSDK")) {// Anzhi
					wrappers.put(PlatformEnum.Anzhi.getPlatform(), new AnzhiWrapper(activity, this.listener));
				} else if (ClassChecker.classExists("com.duoku.platform.single.DKPlatform")) {// Baidu
					wrappers.put(PlatformEnum.Baidu.getPlatform(), new BaiduWrapper(activity, this.listener));
				} else if (ClassChecker.classExists("com.yulong.android.paysdk.api.CoolpayApi")) {// Coolpad
					wrappers.put(PlatformEnum.Coolpad.getPlatform(), new CoolpadWrapper(activity, this.listener));
				} else if (ClassChecker.classExists("com.le.legamesdk.LeGameSDK")) {// Letv
					wrappers.put(PlatformEnum.Letv.getPlatform(), new LetvWrapper(activity, this.listener));
				} else if (ClassChecker.classExists("com.nearme.game.sdk.GameCenterSDK")) {// Oppo
					wrappers.put(PlatformEnum.Oppo.getPlatform(), new IAPOppoWrapper(activity, this.listener));
				} else if (ClassChecker.classExists("com.samsung.sdk.main.IAppPay")) {// Samsung
					wrappers.put(PlatformEnum.Samsung.getPlatform(), new SamsungWrapper(activity, this.listener));
				} else if (ClassChecker.classExists("com.qihoo.gamecenter.sdk.matrix.Matrix")) {// Qihoo
					wrappers.put(PlatformEnum.Qihoo.getPlatform(), new QihooWrapper(activity, this.listener));
				} else if (ClassChecker.classExists("com.iapppay.alpha.sdk.main.IAppPay")) {// LeStore
					wrappers.put(PlatformEnum.LeStore.getPlatform(), new LeStoreWrapper(activity, this.listener));
				} else if (ClassChecker.classExists("com.vivo.unionsdk.open.VivoUnionCallback")) {// Vivo
					wrappers.put(PlatformEnum.Vivo.getPlatform(), new VivoPurchase(activity, this.listener));
				} else if (ClassChecker.classExists("com.vivo.unionsdk.open.VivoUnionSDK")) {
					wrappers.put(PlatformEnum.Vivo.getPlatform(), new VivoOrderPurchase(activity, this.listener));
				} else if (ClassChecker.classExists("com.xiaomi.hy.dj.HyDJ")) {// Xiaomi
					wrappers.put(PlatformEnum.Xiaomi.getPlatform(), new XiaomiWrapper(activity, this.listener));
				} else if (ClassChecker.classExists("com.tencent.ysdk.api.YSDKApi")) {// Ysdk
					wrappers.put(PlatformEnum.Ysdk.getPlatform(), new YsdkWrapper(activity, this.listener));
				} else if (ClassChecker.classExists("com.tencent.midas.api.APMidasPayAPI")) {// Msdk
					wrappers.put(PlatformEnum.Msdk.getPlatform(), new IAPMsdkWrapper(activity, this.listener));
				} else if (ClassChecker.classExists("com.zhuoyou.pay.sdk.ZYGameManager")) {// Zhuoyi
					wrappers.put(PlatformEnum.Zhuoyi.getPlatform(), new ZhuoyiWrapper(activity, this.listener));
				} else if (ClassChecker.classExists("com.gionee.game.offlinesdk.floatwindow.GamePlatform")) {// Jinli
					wrappers.put(PlatformEnum.Jinli.getPlatform(), new JinliWrapper(activity, this.listener));
				} else if (ClassChecker.classExists("com.meizu.gamesdk.offline.core.MzGameCenterPlatform")) {// Meizu
					wrappers.put(PlatformEnum.Meizu.getPlatform(), new MeizuWrapper(activity, this.listener));
				} else if (ClassChecker.classExists("cn.m4399.operate.SingleOperateCenter")) {
                    wrappers.put(PlatformEnum.M4399.getPlatform(), new M4399PurchaseWrapper(activity, this.listener));
				} else if (ClassChecker.classExists("com.lantern.sdk.openapi.IWkAPI")) {
                    wrappers.put(PlatformEnum.WifiKey.getPlatform(), new WifiKeyWrapper(activity, this.listener));
				} else if (ClassChecker.classExists("com.iqiyi.sdk.platform.GamePlatform")) {
                    wrappers.put(PlatformEnum.Iqiyi.getPlatform(), new IqiyiWrapper(activity, this.listener));
				} else if (ClassChecker.classExists("im.yixin.gamesdk.api.YXGameApiFactory")) {
                    wrappers.put(PlatformEnum.Netease.getPlatform(), new IAPNeteaseWrapper(activity, this.listener));
				} else {
					if (ClassChecker.classExists("com.alipay.sdk.app.PayTask")) {// Alipay
						wrappers.put(PlatformEnum.Alipay.getPlatform(), new AlipayWrapper(activity, this.listener));
					}

					if (ClassChecker.classExists("com.ipaynow.wechatpay.plugin.api.WechatPayPlugin")) {// IPayNow
						wrappers.put(PlatformEnum.iPayNow.getPlatform(), new IPayNowWrapper(activity, this.listener));
					}
				}
			}
		}
		instance = this;
	}
	
	public static PurchaseController getInstance() {
		return PurchaseController.instance;
	}
	
	/**
	 * A single carrier wrapper answers for itself. Otherwise only non-carrier wrappers are asked,
	 * and the || stops at the first true; for example, with {migu, huawei} only huawei is asked.
	 * An empty map returns false.
	 */
	public boolean exitGame() {
		List<String> list = new ArrayList<String>(wrappers.keySet());
		boolean ret = false;
		if(list.size() == 1 && isCarrierPlatform(list.get(0))){
			ret = wrappers.get(list.get(0)).isExitSupported();
		}else{
			for(String name : list){
				if(!isCarrierPlatform(name)) {
					ret = ret || wrappers.get(name).isExitSupported();
				}
			}
		}
		return ret;
	}
	
	/**
	 * Only initialized wrappers receive finish, each with the same platform argument.
	 */
	public void finish(String platform) {
		for (String name : this.wrappers.keySet()) {
			if (this.wrappers.get(name).isInited()) {
				this.wrappers.get(name).finish(platform);
			}
		}
	}
	
	/**
	 * Returns the live map, so changes made by a caller change which wrappers the controller
	 * dispatches to.
	 */
	public Map<String, IAPBaseWrapper> getIAPWrapperMap(){
		return this.wrappers;
	}

    /**
     * Accepts three forms: an empty string, which initializes every wrapper with no parameters; a
     * JSON array of objects with platform or channel plus parameters; or, if the text is not a
     * JSON array, a comma-separated list of names. Already initialized wrappers are skipped, and
     * names not in the map are ignored.
     */
    public void initIAPs(String platformStr) {
		Log.e("123", "platformStr:"+platformStr);

        if(TextUtils.isEmpty(platformStr)){
            for(String name : this.wrappers.keySet()) {
                if(this.wrappers.containsKey(name)) {
                    if(!this.wrappers.get(name).isInited()) {
                        this.wrappers.get(name).initSdk();
                    }
                }
            }
        }else{
			try {
				JSONArray platformArray = new JSONArray(platformStr);
				for(int i = 0; i < platformArray.length(); i++){
					JSONObject jsonObj = platformArray.getJSONObject(i);
					if(jsonObj != null){
						// Names are lowercased to match the map keys. An empty name falls back to
						// a non-negative channel number mapped through PlatformEnum, and entries
						// with neither are skipped.
						String platform = jsonObj.optString("platform", "").toLowerCase();
						int channelNo = jsonObj.optInt("channel", -1);
						if (TextUtils.isEmpty(platform)) {
							if (channelNo < 0) {
								continue;
							}
							PlatformEnum platformEnum = PlatformEnum.getValueOf(PlatformEnum.class,	channelNo);
							if (platformEnum == null) {
								continue;
							}
							platform = platformEnum.getPlatform();
						}

						JSONArray initParamArrayObj = jsonObj.optJSONArray("parameters");

						if (this.wrappers.containsKey(platform)) {
							IAPBaseWrapper wrapperObj = this.wrappers.get(platform);
							if (wrapperObj != null && !wrapperObj.isInited()) {
								String[] initParamArray = null;
								// Missing or empty parameters give a zero-length array, so initSdk
								// still gets a non-null array. Elements are copied with optString,
								// so ["key", 1] becomes {"key", "1"}.
								if (initParamArrayObj == null
										|| initParamArrayObj.length() == 0) {
									initParamArray = new String[0];
								} else {
									initParamArray = new String[initParamArrayObj
											.length()];
								}
								for (int j = 0; j < initParamArray.length; j++) {
									initParamArray[j] = initParamArrayObj.optString(j);
								}
								wrapperObj.initSdk(initParamArray);
							}
						}
					}
				}
			}catch (JSONException e){
				// Not a JSON array: treat it as a comma separated list of platform names
				String[] platforms = platformStr.toLowerCase().split(",");
				for (String platform : platforms) {
					if (this.wrappers.containsKey(platform)) {
						IAPBaseWrapper wrapperObj = this.wrappers.get(platform);
						if (wrapperObj != null && !wrapperObj.isInited()) {
							wrapperObj.initSdk();
						}
					}
				}
			}catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
	
	/**
	 * Unlike initIAPs, this calls initSdk even when the wrapper already reports being initialized.
	 */
	public void initPlatformIAPWrapper(PlatformEnum platform, String ... initParams){
		if(this.wrappers.containsKey(platform.getPlatform())) {
			this.wrappers.get(platform.getPlatform()).initSdk(initParams);
		} else if(platform.equals(PlatformEnum.Msdk.getChannel()) && this.wrappers.containsKey(PlatformEnum.Msdk.getPlatform())) {
			this.wrappers.get(PlatformEnum.Msdk.getPlatform()).initSdk(initParams);
		}
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		for (String name : this.wrappers.keySet()) {
			this.wrappers.get(name).onActivityResult(requestCode, resultCode, data);
		}
	}

	public void onConfigurationChanged(Configuration config) {
		for (String name : this.wrappers.keySet()) {
			// Wrappers receive only a landscape flag, so portrait and undefined orientations both
			// arrive as false.
			this.wrappers.get(name).onConfigurationChanged((config.orientation == Configuration.ORIENTATION_LANDSCAPE));
		}
	}

	public void onCreate() {
		for (String name : this.wrappers.keySet()) {
			this.wrappers.get(name).onCreate();
		}
	}

	public void onDelegate(Intent intent, Activity activity) {
		for (String name : this.wrappers.keySet()) {
			this.wrappers.get(name).onDelegate(intent, activity);
		}
	}

	/**
	 * destroy2 reaches every wrapper, whether or not its SDK ever initialized.
	 */
	public void onDestroy() {
		for (String name : this.wrappers.keySet()) {
			this.wrappers.get(name).destroy2();
		}
	}

	public void onNewIntent(Intent intent) {
		for (String name : this.wrappers.keySet()) {
			this.wrappers.get(name).onNewIntent(intent);
		}
	}

	public void onPause() {
		for (String name : this.wrappers.keySet()) {
			this.wrappers.get(name).onPause();
		}
	}

	public void onRestart() {
		for (String name : this.wrappers.keySet()) {
			this.wrappers.get(name).onRestart();
		}
	}

	public void onResume() {
		for (String name : this.wrappers.keySet()) {
			this.wrappers.get(name).onResume();
		}
	}

	public void onStart() {
		for (String name : this.wrappers.keySet()) {
			this.wrappers.get(name).onStart();
		}
	}

	public void onStop() {
		for (String name : this.wrappers.keySet()) {
			this.wrappers.get(name).onStop();
		}
	}

	public void onWindowFocusChanged(boolean hasFocus) {
		for (String name : this.wrappers.keySet()) {
			this.wrappers.get(name).onWindowFocusChanged(hasFocus);
		}
	}

	/**
	 * Each rejection checked here (bad JSON, no platform, unknown platform, uninitialized wrapper)
	 * is reported to the listener as a Fail result with PlatformEnum.Null.
	 */
	public void purchase(String purchaseJsonStr) {
		try {
			JSONObject purchaserObj = new JSONObject(purchaseJsonStr);
			String platform = purchaserObj.optString("platform").toLowerCase();
			int channel = purchaserObj.optInt("channel", -1);
			// The channel number is used only when no platform name is given. An unknown channel
			// leaves platform empty, which leads to the channel error below.
			if(TextUtils.isEmpty(platform) && channel > -1){
				PlatformEnum platformEnum = PlatformEnum.getValueOf(PlatformEnum.class, channel);
				if(platformEnum != null){
					platform = platformEnum.getPlatform();
				}
			}
			String productId = purchaserObj.optString("productId");
			String productName = purchaserObj.optString("productName");
			// Locale.US keeps a dot as the decimal separator: 6 becomes "6.00" and 0.999 becomes
			// "1.00". A missing price makes optDouble return NaN, which formats as "NaN".
			String price = String.format(Locale.US, "%.2f", purchaserObj.optDouble("price"));
			String payType = purchaserObj.optString("payType");
			String orderId = purchaserObj.optString("orderId");
			String payload = purchaserObj.optString("payload");
			String userid = purchaserObj.optString("userid");
			String level = purchaserObj.optString("level");
			String branch = purchaserObj.optString("branch");

			PurchaseResult result = new PurchaseResult(PlatformEnum.Null, PurchaseState.Fail);
			result.setProductId(productId);
			result.setOrderId(orderId);
			result.setOriginalData(purchaseJsonStr);

			if (TextUtils.isEmpty(platform)) {
				result.setReason(activity.getString(R.string.onesdk_error_pay_channel_error));
				this.listener.payComplete(result);
			} else {
				IAPBaseWrapper wrapper = this.wrappers.get(platform);
				// A request for sms with no sms wrapper falls back to the first carrier wrapper
				// found. Because the map is a HashMap, "first" follows hash order, not insertion
				// order.
				if(wrapper == null && PlatformEnum.SMS.equals(platform)) {
				    for(String name : this.wrappers.keySet()) {
				        if(PlatformEnum.Migu.equals(name) || 
				           PlatformEnum.MobileMarket.equals(name) || 
				           PlatformEnum.Aiyouxi.equals(name) ||
				           PlatformEnum.WoStore.equals(name) || 
				           PlatformEnum.SMS.equals(name)) {
				            wrapper = this.wrappers.get(name);
				            break;
				        }
				    }
				}
				
				if (wrapper == null) {
					result.setReason(String.format(activity.getResources().getString(R.string.onesdk_error_channel_null_error), platform));
					this.listener.payComplete(result);
				} else {
					if (!wrapper.isInited()) {
						result.setReason(String.format(activity.getResources().getString(R.string.onesdk_error_channel_init_error), platform));
						this.listener.payComplete(result);
					} else {
						// On the same wrapper, recharge runs first with the payload and user
						// fields, then recharge2 runs with payType and the raw request JSON.
						wrapper.recharge(productId, productName, price, orderId, payload, userid, level, branch);
						wrapper.recharge2(productId, productName, price, orderId, payType, purchaseJsonStr);
					}
				}
			}
		} catch (JSONException e) {
			PurchaseResult result = new PurchaseResult(PlatformEnum.Null, PurchaseState.Fail);
			result.setReason(e.getMessage());
			result.setOriginalData(purchaseJsonStr);
			
			this.listener.payComplete(result);
		}
	}

	/**
	 * Only initialized wrappers are asked to restore.
	 */
	public void restore() {
		for (String name : this.wrappers.keySet()) {
			if (this.wrappers.get(name).isInited()) {
				this.wrappers.get(name).restore();
			}
		}
	}
	
	/**
	 * Used when no listener is supplied; it only displays results on the activity.
	 */
	private PurchaseListener defaultListener = new PurchaseListener(){
		@Override
		public void initComplete(PlatformEnum platform, PurchaseInitState state){
			Toast.makeText(activity, "SDK init Result: platform=" + platform.getPlatform() + ", result=" + state, Toast.LENGTH_SHORT).show();
		}
		
		@Override
		public void payComplete(PurchaseResult pr) {
			// Success and Fail open a dialog showing the result JSON; any other state only shows a
			// short toast.
			if (PurchaseState.Success.equals(pr.getState()) || PurchaseState.Fail.equals(pr.getState())) {
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle(PurchaseState.Success.equals(pr.getState()) ? "Success" : "Fail");
				builder.setMessage(pr.getJsonData());
				builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.show();
			} else {
				Toast.makeText(activity, "SDK purchase Result: " + pr.getState() + ", ret=" + pr.getJsonData(), Toast.LENGTH_SHORT).show();
			}
		}
		
		@Override
		public void updateProducts(String products){
			Toast.makeText(activity, "SDK get products: " + products, Toast.LENGTH_SHORT).show();
		}
	};
}
