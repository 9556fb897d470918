/*
 * Splash activity that, on creation, fires an init request and records in the game's
 * "Cocos2dxPrefsFile" preferences whether the launch came from a game hall. sendInitRequest runs
 * only for one hard-coded package. It builds a query string of device and build details and queues
 * a Volley request whose result is ignored. For the PackageNameDefinition.JINLI package, onCreate
 * and onResume both read the launch intent's "from" extra and store 1 or 0 under
 * is_from_gamecenter through setInteger.
 */
package com.branozo.jelly;

import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.branozo.onesdk.utils.NetworkVolleyManager;

import java.net.URLEncoder;
import java.util.Locale;

public class AppSplashActivity extends JellyBaseSplashActivity {
	/**
	 * Assigned in onCreate, so it refers to the most recently created instance of this activity or
	 * a subclass.
	 */
	public static AppSplashActivity instance;
	private final String INIT_URL = "http://init-service.example/init?ukey=YOUR_UKEY";
	private final String GAMECENTER_KEY = "is_from_gamecenter";
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppSplashActivity.instance = this;
		
		// Any exception from the init request is swallowed, so a failure there does not abort
		// onCreate.
		try {
			sendInitRequest();
		}catch(Exception ex) { }
		
		/*渠道为Jinli，来源GNGameHall_Privilege */
        if (PackageNameDefinition.JINLI.equals(getApplicationContext().getPackageName())) {
	        try{
				Bundle bundle = getIntent().getExtras();
				if ( bundle != null ){
					String fromPkg = bundle.getString("from");
					// A missing "from" extra gives null, and equalsIgnoreCase(null) is false, so
					// the flag is 0. Only "GNGameHall_Privilege", in any letter case, gives 1.
					int startFromGameCenter = ("GNGameHall_Privilege".equalsIgnoreCase(fromPkg))?1:0;
					Log.i("AppSplashActivity", "Jinli start from GameCent:" + startFromGameCenter);
					setInteger(GAMECENTER_KEY, startFromGameCenter);
				}
	        }
			catch(Exception ex){
				ex.printStackTrace();
			}
        }
	}

	@Override
	protected void onResume() {
		super.onResume();
		
        // Each resume rewrites the flag from getIntent(). The VIVO branch deliberately stores
        // nothing.
        if (PackageNameDefinition.VIVO.equals(getPackageName())) {
        	/*不记录vivo*/
        } else if (PackageNameDefinition.JINLI.equals(getPackageName())) {
    		String fromPkg = getIntent().getStringExtra("from");
    		int startFromGameCenter = ("GNGameHall_Privilege".equalsIgnoreCase(fromPkg))?1:0;
    		Log.w("AppSplashActivity", "start from GameCent:" + startFromGameCenter);
    		setInteger(GAMECENTER_KEY, startFromGameCenter);
        }
	}
	
    /**
     * 游戏的prefs文件为"Cocos2dxPrefsFile"
     * @param intFrom
     */
    private void setFromSource(int intFrom){
    	SharedPreferences prefs = getSharedPreferences("Cocos2dxPrefsFile", android.content.Context.MODE_PRIVATE);
    	SharedPreferences.Editor editor = prefs.edit();
    	editor.putInt(GAMECENTER_KEY, intFrom);
    	editor.commit();
    }
    
    /**
     * commit() writes synchronously and its boolean result is ignored. An exception is only
     * logged, and the value is then not stored.
     */
    private void setInteger(String key, int value){
        try {
            SharedPreferences prefs = getSharedPreferences("Cocos2dxPrefsFile", android.content.Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt(key, value);
            editor.commit();
        }catch(Exception ex) { ex.printStackTrace(); }
    }
	
    private void sendInitRequest() {
        String packageName = getPackageName();
        if ("com.jellyblast.cmcm".equals(getPackageName())) {
            String url = INIT_URL;
            try {
                String deviceID = Settings.Secure.getString(
                    getContentResolver(), Settings.Secure.ANDROID_ID);
                // If the ANDROID_ID lookup throws, the deviceID parameter is left out and the
                // request is still sent.
                url = url+ "&deviceID=" + deviceID;
            } catch (Exception ex) { }
            
            url = url + "&package=" + packageName;

            try {
                PackageInfo info = getPackageManager().getPackageInfo(packageName, 0);
                url = url + "&ver=" + info.versionName;
            } catch (PackageManager.NameNotFoundException e) {
            }
            
            // One exception here skips every later parameter. For example, if encoding MODEL
            // failed, api, android, name and locale would all be missing.
            try {
                url = url + "&model=" + URLEncoder.encode(android.os.Build.MODEL, "UTF-8");
                url = url + "&api="+android.os.Build.VERSION.SDK_INT;
                url = url + "&android="+android.os.Build.VERSION.RELEASE;
                url = url + "&name=" + URLEncoder.encode(android.os.Build.USER, "UTF-8");
                url = url + "&locale=" + Locale.getDefault().toString();
            } catch (Exception e) {
            }
        
            StringRequest jsObjRequest = new StringRequest
                (url, 
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                        }
                    }
                , new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }

                });
            // The policy uses a 2500 ms initial timeout, up to 10 retries and a backoff multiplier
            // of 1, so Volley doubles the timeout on each retry: 2500, 5000, 10000 ms and so on.
            jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(2500, 10, 1.f));
            NetworkVolleyManager.getInstance(AppSplashActivity.this).addToRequestQueue(jsObjRequest);
        }
    }
}
