/*
 * Logs a player in through the Qihoo SDK's Matrix dispatcher, then fetches the player's profile
 * over HTTP. login2 runs the reusable container intent with loginCallback. When the SDK calls back
 * with function code 258, the class opens its own login activity, which reports to the same
 * loginCallback. A successful callback carries an access token, and requestUserInfo trades it for
 * the profile before notifying login success and user info. The landscape flag set by
 * onOrientationChanged is shared state, read at each login.
 */
package com.branozo.onesdk.platform.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.branozo.onesdk.PlatformEnum;
import com.branozo.onesdk.utils.NetworkVolleyManager;
import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.matrix.Matrix;
import com.qihoo.gamecenter.sdk.protocols.CPCallBackMgr;
import com.qihoo.stat.QHStatDo;

import org.json.JSONException;
import org.json.JSONObject;

public class QihooLoginPlatform extends LoginPlatform {
	
	private Intent containerIntent;
	/**
	 * Starts as portrait and is changed only by onOrientationChanged; it is read when login2 runs
	 * and when the SDK asks for the login activity.
	 */
	private boolean isLandscape = false;
	
	protected QihooLoginPlatform(Activity activity, LoginListener listener) {
		super(activity, listener);
		platformEnum = PlatformEnum.Qihoo;
		
		// The SDK calls back through this hook; only function code 258, the same code
		// buildLoginIntent sets, opens the login activity, and any other code is ignored.
		Matrix.setActivity(this.activity, new CPCallBackMgr.MatrixCallBack() {

			@Override
			public void execute(Context context, int functionCode, String data) {
				if (functionCode == 258) {
					invokeLoginActivity(isLandscape);
				}
			}
		}, false);
		
		// Built once and reused by every login2 call, which overwrites the screen_orientation
		// extra each time, so the false set here only holds until the first login.
		containerIntent = new Intent(this.activity, ContainerActivity.class);
		containerIntent.putExtra("screen_orientation", false);
		containerIntent.putExtra("function_code", 257);
		containerIntent.putExtra("autologin_noui", false);
	}
	
	private Intent buildFriendsIntent() {
		Intent friendsIntent = new Intent();
		// Start and count are put in as strings, not ints.
		friendsIntent.putExtra("function_code", 522);
		friendsIntent.putExtra("start", "0");
		friendsIntent.putExtra("count", "100");

		return friendsIntent;
	}
	
	private Intent buildLoginIntent(boolean isLandscape) {
		Intent loginIntent = new Intent(activity, ContainerActivity.class);
		loginIntent.putExtra("show_autologin_switch", false); // 是否显示自动登录开关
		loginIntent.putExtra("screen_orientation", isLandscape);
		loginIntent.putExtra("function_code", 258);
		return loginIntent;
	}
	
	@Override
	protected void onCreate() {
		
	}

	@Override
	protected void login2(String extra) {
		// The intent is shared, so the orientation is refreshed from the current flag before each
		// run.
		containerIntent.putExtra("screen_orientation", isLandscape);
		Matrix.execute(activity, containerIntent, loginCallback);
	}
	
	@Override
	protected void onOrientationChanged(boolean isLandscape) {
		this.isLandscape = isLandscape;
	}
	
	protected void invokeLoginActivity(boolean isLandscape) {
		Intent intent = buildLoginIntent(isLandscape);
		Matrix.invokeActivity(activity, intent, loginCallback);
	}
	
	private IDispatcherCallback loginCallback = new IDispatcherCallback() {

		@Override
		public void onFinished(String data) {
			try {
				JSONObject json = new JSONObject(data);
				// A missing errno falls back to -1, so it counts as a failure like any nonzero
				// code.
				int code = json.optInt("errno", -1);
				if (code == 0) {
					// getJSONObject throws when data is absent, and the catch below turns that
					// into a failed login; an empty access_token also falls through to the failure
					// notice.
					JSONObject jsData = json.getJSONObject("data");
					String token = jsData.optString("access_token");
					if (!TextUtils.isEmpty(token)) {
						requestUserInfo(token);
						return;
					}
				} 
			} catch (Exception e) {
				e.getMessage();
			}
			
			// Reached on every path except a token handed to requestUserInfo, including parse
			// errors.
			notifyLoginSimple(false, "");
		}
    };

    @Override
    protected void getFriends() {
    	super.getFriends();
    	Intent friendsIntent = buildFriendsIntent();
    	Matrix.execute(activity, friendsIntent, new IDispatcherCallback() {
			
			@Override
			public void onFinished(String data) {
				// With no listener the friends result is dropped and not logged.
				if (null != listener) {
					Log.d(platformEnum.getPlatform(), "getfriends friend finish data:" + data);
					String friendsData = null;
					try {
						JSONObject obj = new JSONObject();
						// The raw SDK reply goes in as a string value, so data abc becomes
						// {"originalData":"abc",...} rather than a nested object.
						obj.put("originalData", data);
						obj.put("platformName", platformEnum.getPlatform());
						friendsData = obj.toString();
					} catch (Exception e) {
						e.printStackTrace();
						// if error to make json.
						friendsData = "{\"platformName\":\"" + platformEnum.getPlatform() + "\",\"originalData\":\""+data+"\"}";
					}
					
					listener.onGetFirends(friendsData);
				}
			}
		});
    }
    
    
	private void requestUserInfo(String token) {
		// The token from loginCallback is appended to the query along with the list of profile
		// fields to return.
		String url = "https://openapi.360.cn/user/me.json?access_token=" + token + "&fields=id,name,avatar,sex,area,nick";

		StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
            	if (!TextUtils.isEmpty(response)) {
            		try {
            			JSONObject obj = new JSONObject(response);
            			// getString throws when id, name or avatar is missing, and the catch then
            			// leads to the failure notice.
            			String id = obj.getString("id");
            			String name = obj.getString("name");
            			String avatar = obj.getString("avatar");
            			
            			// Login success is sent before the user info, with the profile id as the
            			// user id.
            			notifyLoginSimple(true, id);
            			// The avatar is copied under an icon key, so the wrapped data holds both
            			// avatar and icon.
            			obj.putOpt("icon", avatar);
            			
            			JSONObject resObj = new JSONObject();
            			resObj.put("result", 1);
            			resObj.put("data", obj);
            			resObj.put("platformName", platformEnum.getPlatform());
            			notifyUserInfo(resObj.toString());
            			return;
            		} catch (JSONException e) {
            			e.printStackTrace();
            		}
            	}
            	notifyLoginSimple(false, "");
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
            	// Network errors end in the same failed-login notice as an empty or malformed
            	// body.
            	notifyLoginSimple(false, "");                
            }
        });
	
		NetworkVolleyManager.getInstance(activity).addToRequestQueue(stringRequest);
	}
	
	@Override
	protected void initPush() {
		super.initPush();
	}
	
	@Override
	protected boolean canShare() {
		// Sharing is always reported as unavailable for this platform.
		return false;
	}
	
	@Override
	protected void initStatistic() {
		super.initStatistic();
		QHStatDo.init(activity);
	}
}
