/*
 * Drives Vivo account login through VivoUnionSDK and relays the results to the login listener. The
 * constructor registers account callbacks and records this object as the static instance. login2
 * only starts the SDK login, and the result arrives through those callbacks. They keep the open id
 * and send the token to a server check whose reply is only logged. reportRoleInfo forwards role
 * details parsed from a JSON string.
 */
package com.branozo.onesdk.platform.login;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.branozo.onesdk.PlatformEnum;
import com.branozo.onesdk.utils.NetworkVolleyManager;
import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoRoleInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class VivoLoginPlatform extends LoginPlatform {
	
	/**
	 * Holds the most recently constructed platform and is null until one is built.
	 */
	private static VivoLoginPlatform instance = null;
	/**
	 * Empty before any login and again after logout.
	 */
	private String openId = "";

	protected VivoLoginPlatform(Activity activity, LoginListener listener) {
		super(activity, listener);
		
		VivoUnionSDK.registerAccountCallback(activity, new VivoAccountCallback() {
			
			@Override
			public void onVivoAccountLogin(String userName, String openId, String userToken) {
				// Login counts as successful only when the SDK supplies a non-empty open id;
				// otherwise the previously stored open id is kept.
				boolean opened = false;
				if (!TextUtils.isEmpty(openId)) {
					VivoLoginPlatform.this.openId = openId;
					opened = true;
				}
				
				JSONObject obj = new JSONObject();;
				String originalData = "";
				try {
					obj.put("userName", userName);
					obj.put("openId", openId);
					obj.put("authToken", userToken);
					originalData = obj.toString();
				} catch (Exception e) {
					// The fallback joins the three values with no separator.
					originalData = userName + openId + userToken;
				}
				
				notifyLogin(opened, PlatformEnum.Vivo.getChannel(), openId, originalData);
				// The token is checked even when the login failed, and the check's result does not
				// change what was reported.
				checkAuthToken(userToken);
			}
			
			@Override
			public void onVivoAccountLogout(int code) {
				VivoLoginPlatform.this.openId = "";
			}
			
			@Override
			public void onVivoAccountLoginCancel() {
				notifyLogin(false, PlatformEnum.Vivo.getChannel(), "", "{\"reason\":\"AccountLoginCancel\"}");
			}
		});
		instance = this;
	}
	
	public static VivoLoginPlatform getInstance() {
		return instance;
	}
	
	private void checkAuthToken(final String token) {
		// An empty or null token skips the request.
		if (!TextUtils.isEmpty(token)) {
			StringRequest request = new StringRequest(Request.Method.POST, "https://usrsys.vivo.com.cn/sdk/user/auth.do", new Response.Listener<String>() {
		
				@Override
				public void onResponse(String response) {
					Log.i(VivoLoginPlatform.class.getSimpleName(), "checkAuthToken:" + response);
				}
			}, new Response.ErrorListener() {
		
				@Override
				public void onErrorResponse(VolleyError error) {
					Log.i(VivoLoginPlatform.class.getSimpleName(), "checkAuthToken:" + error.getMessage());
				}
			}){
				
				@Override
				protected Map<String,String> getParams(){
					Map<String,String> params = new HashMap<String, String>();
					// These are sent as form fields in the POST body.
					params.put("from", "SampleStudio");
					params.put("authtoken", token);
					return params;
				}
				
				@Override
				public Priority getPriority() {
					return Priority.IMMEDIATE;
				}
			};
			// Caching is turned off so that each check reaches the server.
			request.setShouldCache(false);
			NetworkVolleyManager.getInstance(activity).addToRequestQueue(request);
		}
	}
	
	@Override
	protected void onCreate() {
	}

	@Override
	protected void login2(String extra) {
		VivoUnionSDK.login(activity);
	}
	
	public String getOpenId() {
		return openId;
	}
	
	@Override
	protected void reportRoleInfo(String info) {
		super.reportRoleInfo(info);
		
		try {
			JSONObject obj = new JSONObject(info);
			// optString gives an empty string for any missing key, so partial JSON still reports a
			// role; malformed JSON is caught and nothing is reported.
			String userId = obj.optString("userId");
			String userLevel = obj.optString("userLevel");
			String userName = obj.optString("userName");
			String areaId = obj.optString("areaId");
			String areaName = obj.optString("areaName");
			VivoUnionSDK.reportRoleInfo(new VivoRoleInfo(userId, userLevel, userName, areaId, areaName));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
