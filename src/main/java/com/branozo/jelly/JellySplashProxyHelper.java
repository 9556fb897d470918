/*
 * Overlays a white splash view on a host activity's content and removes it when hideSplash is
 * called. If the launch intent carries a notifyURL extra, it also posts one report request in the
 * background. The constructor only stores the activity. onCreate registers the static instance,
 * inflates the splash, copies the extras into fields and starts the request. hideSplash may be
 * called from any thread, because each view change is handed to the UI thread. For two channel
 * package names, a splash hidden soon after start is kept up for an extra second.
 */
package com.branozo.jelly;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.branozo.jelly.purchase.SomeUtils;

import java.io.DataOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class JellySplashProxyHelper {

    /**
     * Set by onCreate, so getInstance returns null before that and the most recently created
     * helper afterwards.
     */
    private static JellySplashProxyHelper _instance;
    private static final String TAG = "JellySplashProxyHelper";

    /**
     * Recorded only for the two channels checked in onCreate; hideSplash reads it only for those
     * same channels.
     */
    private long startTime;
    private Activity _context;
    private View splashView = null;

    private String _packageName;

    public JellySplashProxyHelper(Activity activity) {
        super();
        _context = activity;
    }

    public static JellySplashProxyHelper getInstance() {
        return _instance;
    }

    protected void onCreate(final Bundle savedInstanceState) {
        _instance = this;
        _context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        _packageName = _context.getPackageName();

        if (PackageNameDefinition.TENCENT.equals(_packageName) || PackageNameDefinition.YINGYONGBAO.equals(_packageName)) {
            startTime = System.currentTimeMillis();
        }
        doSplashAnimation();

        Bundle bundle = _context.getIntent().getExtras();
        if (bundle != null) {
            this.uid = bundle.getString("notifyUID");
            this.type = bundle.getString("notifyType");
            this.key = bundle.getString("notifyKey");
            this.notifyURL = bundle.getString("notifyURL");
            // An absent extra becomes null, which also replaces the empty-string default of
            // generateParams.
            this.generateParams = bundle.getString("generateParams");

            if (!TextUtils.isEmpty(this.notifyURL)) {
                sendRequestInBackground();
            }
        }
    }

    protected void doSplashAnimation() {
        // The guard keeps repeated calls from adding a second splash view.
        if (splashView == null) {
            Resources res = _context.getResources();
            int layout = res.getIdentifier("jellyblast_splash_activity", "layout", _packageName);
            splashView = LayoutInflater.from(_context).inflate(layout, null);
            splashView.setBackgroundColor(Color.parseColor("#FFFFFF"));
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            // addContentView layers the splash over whatever content the activity has already set.
            _context.addContentView(splashView, params);
        }
    }

    private void enterGame() {
        _context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                splashView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * For the two channels, if less than 2000 ms have passed since onCreate, the view is hidden
     * after a fixed 1000 ms delay; otherwise it is hidden at once. Called 800 ms after start, it
     * hides at about 1800 ms; called at 2500 ms, it hides immediately. All other channels hide at
     * once.
     */
    public void hideSplash() {
        if (PackageNameDefinition.TENCENT.equals(_packageName) || PackageNameDefinition.YINGYONGBAO.equals(_packageName)) {
            long curTime = System.currentTimeMillis();
            if (curTime - startTime < 2000L) {// time < 2 s
                // The Handler is bound to the main Looper, so the delay also works when hideSplash
                // is called from a thread without a Looper.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        _context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                splashView.setVisibility(View.GONE);
                            }
                        });
                    }
                }, 1000L); // delay 1 s
            } else {
                _context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        splashView.setVisibility(View.GONE);
                    }
                });
            }
        } else {
            _context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    splashView.setVisibility(View.GONE);
                }
            });
        }
    }

    protected String notifyURL = null;
    protected String uid = null;
    protected String type = null;
    protected String key = null;
    protected String generateParams = "";

    private void sendRequestInBackground() {
        AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String msg;
                // A null or empty generateParams skips the request and returns a message for
                // onPostExecute to log.
                if (TextUtils.isEmpty(generateParams)) {
                    msg = "no generateParams!";
                }
                else {
                    JSONObject dataJson = new JSONObject();
                    int actionId = 2;
                    try {
                        // type must be a decimal integer string. "3" gives sceneId 3, while null
                        // or "abc" throws NumberFormatException, and the message is returned
                        // without sending anything. statusId is fixed at 2.
                        dataJson.put("sceneId", Integer.valueOf(type));
                        dataJson.put("statusId", actionId);
                    } catch (Exception e) {
                        msg = e.getMessage();
                        return msg;
                    }
                    JSONObject paramJson = new JSONObject();
                    try {
                        // generateParams must be a JSON object string; the data object is added
                        // under "data". For {"a":1} and type "3", the body is
                        // {"a":1,"data":{"sceneId":3,"statusId":2}}, with key order not
                        // guaranteed.
                        paramJson = new JSONObject(generateParams);
                        paramJson.put("data", dataJson);
                    } catch (Exception e) {
                        msg = e.getMessage();
                        return msg;
                    }

                    msg = paramJson.toString();
                    Log.d(TAG, msg);

                    HttpURLConnection httpConn = null;
                    try {
                        URL biUrl = new URL(notifyURL);
                        httpConn = (HttpURLConnection) biUrl.openConnection();

                        httpConn.setRequestMethod("POST");
                        httpConn.setUseCaches(false);
                        httpConn.setDoInput(true);
                        httpConn.setDoOutput(true);
                        httpConn.setConnectTimeout(5000);
                        httpConn.connect();

                        DataOutputStream dos = new DataOutputStream(httpConn.getOutputStream());
                        // The JSON text is turned into bytes with the platform default charset,
                        // compressed with SomeUtils.compress, then passed through
                        // SomeUtils.en_deCode before being written.
                        byte[] content = SomeUtils.compress(msg.getBytes());
                        content = SomeUtils.en_deCode(content);

                        dos.write(content);
                        dos.flush();
                        dos.close();
                        // The response code is only logged; the response body is never read.
                        Log.d(TAG, notifyURL + " --Bi response:" + httpConn.getResponseCode());
                        httpConn.disconnect();

                    } catch (Exception e) {
                        // Any network or stream failure replaces msg with the exception message
                        // and disconnects if a connection was opened.
                        msg = e.getMessage();
                        if (httpConn != null) {
                            httpConn.disconnect();
                        }
                    }
                }
                return msg;
            }
            @Override
            protected void onPostExecute(String msg) {
                // Runs on the UI thread with either the JSON that was sent or the error text.
                Log.d(TAG, "onPostExecute:" + msg);
            }
        }.execute(null, null, null);
    }
}
