/*
 * Runs one Vivo Union SDK payment on the coin trade flow. requestOrder posts a signed trade
 * request with the amount scaled by 100, and startVivoPay opens the SDK with the returned
 * orderNumber and accessKey. The callback built in init reports a success directly and verifies
 * any failure through queryOrder, which polls every 3 seconds until tradeStatus reads "0000" or
 * its budget runs out. checkPayTimeout handles a payment with no callback by querying the order
 * number kept in orderNumberMap. init must run first to fill appId, cpId, appKey, notifyUrl and
 * payCallback.
 */
package com.branozo.onesdk.purchase;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.branozo.onesdk.PlatformEnum;
import com.branozo.onesdk.R;
import com.branozo.onesdk.platform.login.VivoLoginPlatform;
import com.branozo.onesdk.utils.AndroidUtil;
import com.branozo.onesdk.utils.NetworkVolleyManager;
import com.branozo.onesdk.utils.SignatureUtil;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Vivo Purchase
 */
public class VivoPurchase extends BasePurchase {


    /**
     * Package-private so VivoQueryRequestV2 can read appId, cpId and appKey when signing.
     */
    String appId = "";
    String appKey = null;
    String cpId = null;
    private VivoPayCallback payCallback;
    /**
     * Cleared by requestOrder and set by the pay callback, so checkPayTimeout can tell whether the
     * SDK answered.
     */
    private boolean payResultReceived = false;
    /**
     * Local orderId to Vivo orderNumber, stored before the SDK opens so a timed-out order can be
     * queried.
     */
    private Map<String, String> orderNumberMap = new HashMap<String, String>();

    /**
     * True only for a debuggable build; it gates logging of query responses.
     */
    private boolean debugMode = false;

    VivoPurchase(Activity activity, PurchaseListener listener) {
        super(activity, listener);
        // The Handler binds to this thread's looper. The later "= null" initializer runs before
        // this body, so it does not undo this assignment.
        handler = new Handler();
        this.purchasePlatform = PlatformEnum.Vivo;
        this.debugMode = (activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * The reply must be non-empty, contain both key names, parse as JSON and hold both values
     * non-empty. Any other outcome, including a parse or number-format exception, ends below as
     * Fail carrying the raw reply.
     */
    private void startVivoPay(String result, String payMethod) {

        boolean hasValidResponse = !TextUtils.isEmpty(result)
                && result.contains("accessKey")
                && result.contains("orderNumber");
        try {
            if (hasValidResponse) {
                // {"accessKey":"xxxxxxx","orderNumber":"xxxxxx"}
                JSONObject data = new JSONObject(result);
                String vivoOrderNumber = data.optString("orderNumber");
                String accessKey = data.optString("accessKey");
                hasValidResponse = !TextUtils.isEmpty(vivoOrderNumber) && !TextUtils.isEmpty(accessKey);
                if(hasValidResponse) {
                    // The amount is sent in hundredths: "6.5" becomes Math.round(650.0f) = 650,
                    // sent as "650". The last argument is the openId from the Vivo login platform.
                    VivoPayInfo vivoPayInfo = new VivoPayInfo(productName, productName, String.valueOf(Math.round(Float.parseFloat(price) * 100)), accessKey, appId,
                            vivoOrderNumber, VivoLoginPlatform.getInstance().getOpenId());
                    // Stored before the SDK call so checkPayTimeout can still query if no callback
                    // arrives.
                    orderNumberMap.put(orderId, vivoOrderNumber);
                    // Wechat maps to payNow with 1, Alipay to payNow with 2, and anything else,
                    // null included, to pay without a method.
                    if (PlatformEnum.Wechat.equals(payMethod)) {
                        VivoUnionSDK.payNow(activity, vivoPayInfo, payCallback, 1);
                    } else if (PlatformEnum.Alipay.equals(payMethod)) {
                        VivoUnionSDK.payNow(activity, vivoPayInfo, payCallback, 2);
                    } else {
                        VivoUnionSDK.pay(activity, vivoPayInfo, payCallback);
                    }
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        PurchaseResult purchaseResult = createPurchaseResult(PurchaseState.Fail, productId, orderId, result);
        purchaseResult.setReason(activity.getString(R.string.onesdk_error_vivo_order_error));
        this.listener.payComplete(purchaseResult);
    }

    /**
     * tTradeNO is the Vivo orderNumber. errorCode only picks Cancel ("-1") over Fail when no
     * success is found; "resumed" from checkPayTimeout always ends as Fail.
     */
    private void queryOrder(final String tTradeNO, final String errorCode) {
        // 在上一个请求没有被处理之前，取消所有OrderQueryRequest，然后再开始新请求
        NetworkVolleyManager.getInstance(activity).getRequestQueue().cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                // Also matches VivoQueryRequestV2, the type actually queued, so no older query is
                // left waiting in the queue.
                return request instanceof VivoQueryRequest;
            }
        });

        String reqUrl = "https://pay.vivo.com.cn/vcoin/queryv2";
        VivoQueryRequest queryRequest = new VivoQueryRequestV2(this, reqUrl,
                new Response.Listener<VivoQueryRequest>() {
                    @Override
                    public void onResponse(final VivoQueryRequest response) {

                        if(debugMode) {
                            Log.w(VivoPurchase.class.getSimpleName(), "[vivo query order reponse]:" + response.responseBody);
                        }

                        try {
                            JSONObject jsonObject = new JSONObject(response.responseBody);
                            // A missing tradeStatus reads as "" and is handled as not paid.
                            final String queryTradeStatus = jsonObject.optString("tradeStatus");

                            // Starts as Success and is changed only on the exhausted branch, so
                            // every outcome carries the raw body.
                            PurchaseResult purchaseResult = createPurchaseResult(PurchaseState.Success, productId, orderId, response.responseBody);
                            // 查询状态为成功
                            if (queryTradeStatus.equals("0000")) {
                                reportOrder(tTradeNO, "CNY", price);
                                purchaseResult.setCode(queryTradeStatus);
                                listener.payComplete(purchaseResult);
                            } else if (response.retryCount > 0) {
                                // 若为失败
                                // 触发重试
                                response.retryCount = response.retryCount - 1;
                                // 延迟3秒
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {

                                        // The same object is requeued with its decremented
                                        // retryCount. A budget of 10 gives at most 11 queries,
                                        // about 3 s apart plus network time.
                                        NetworkVolleyManager.getInstance(activity).addToRequestQueue(response);
                                    }
                                }, 3000);
                            } else {
                                // Reached only when retryCount has reached 0.
                                purchaseResult.setState("-1".equals(errorCode) ? PurchaseState.Cancel : PurchaseState.Fail);
                                listener.payComplete(purchaseResult);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Malformed JSON ends the chain at once as Fail, with no retry.
                            listener.payComplete(createPurchaseResult(PurchaseState.Fail, productId, orderId, response.responseBody));
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network error after Volley's resends ends the chain with the same "-1"
                        // rule.
                        PurchaseResult purchaseResult = createPurchaseResult("-1".equals(errorCode) ? PurchaseState.Cancel : PurchaseState.Fail, productId, orderId);
                        purchaseResult.setReason(error.getMessage());
                        listener.payComplete(purchaseResult);
                    }
                }, tTradeNO);
        // Per-query transport retry: a 3 s timeout and up to 3 resends, with the timeout growing
        // 3, 9, 27, 81 s. This is independent of retryCount.
        queryRequest.setRetryPolicy(new DefaultRetryPolicy(3000, 3, 2.0f));
        queryRequest.setShouldCache(false);
        // The default is 10 polls, or 2 when the plugin package reports version code 624 or
        // higher. A missing package is caught and keeps 10.
        int retryCount = 10;
        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo("com.vivo.sdkplugin", 0);
            if (packageInfo == null) {
                retryCount = 2;
            } else if (packageInfo != null && packageInfo.versionCode >= 624) {
                retryCount = 2;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // 找不到插件包名
            e.printStackTrace();
        }
        queryRequest.retryCount = retryCount;
        NetworkVolleyManager.getInstance(activity).addToRequestQueue(queryRequest);
    }

    /**
     * Resets payResultReceived and posts the trade request. The reply goes to startVivoPay with
     * payMethod, and a network error reports Fail without opening the SDK.
     */
    @Override
    protected void requestOrder(final String productId, final String productName, final String price,
                                final String orderId, final String payMethod, final String extraInfo) {
        payResultReceived = false;
        String orderUrl = "https://pay.vivo.com.cn/vcoin/trade";
        StringRequest orderRequest = new StringRequest(Request.Method.POST, orderUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        startVivoPay(response, payMethod);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        PurchaseResult purchaseResult = createPurchaseResult(PurchaseState.Fail, productId, orderId);
                        purchaseResult.setReason(error.getMessage());
                        listener.payComplete(purchaseResult);

                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                SimpleDateFormat vivoDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
                // Computed when Volley builds the body, as a 14-digit local timestamp.
                String orderTime = vivoDateFormat.format(new Date());

                Map<String, String> params = new HashMap<>();
                params.put("version", "1.0.0");
                params.put("cpId", cpId);
                params.put("appId", appId);
                params.put("cpOrderNumber", orderId);
                params.put("notifyUrl", notifyUrl);
                params.put("orderTime", orderTime);
                // Same hundredths scaling as the SDK call, so "6.5" is sent as "650"; a
                // non-numeric price throws here.
                params.put("orderAmount", String.valueOf(Math.round(Float.parseFloat(price)*100)));
                params.put("orderTitle", productName);
                params.put("orderDesc", productName);
                // Carries the inherited developerPayload through the trade request.
                params.put("extInfo", VivoPurchase.this.developerPayload);

                // The ten fields above are signed with appKey; signature and signMethod come
                // after, so they are not signed.
                String signature = SignatureUtil.sign(params, appKey);
                params.put("signature", signature);
                params.put("signMethod", "MD5");

                return params;
            }

            @Override
            public Priority getPriority() {
                // IMMEDIATE moves this request ahead of lower-priority queued requests.
                return Priority.IMMEDIATE;
            }
        };

        orderRequest.setShouldCache(false);
        NetworkVolleyManager.getInstance(activity).addToRequestQueue(orderRequest);

    }

    @Override
    protected void init(String... args) {
        appId = AndroidUtil.getMetaValue(activity, "vivo_app_id");
        if (args.length == 3) {
            cpId = args[0];
            appKey = args[1];
            if (args[2].startsWith("http://") || args[2].startsWith("https://")) notifyUrl = args[2];
        }

        if (TextUtils.isEmpty(cpId)) {
            cpId = AndroidUtil.getMetaValue(activity, "vivo_cp_id");
        }

        if (TextUtils.isEmpty(appKey)) {
            appKey = AndroidUtil.getMetaValue(activity, "vivo_app_key");
        }

        if (TextUtils.isEmpty(notifyUrl)) {
            notifyUrl = AndroidUtil.getMetaValue(activity, "vivo_notify_url");
        }

        // All four values must be non-empty for init to succeed. Only then is payCallback built,
        // and initComplete reports the outcome either way.
        if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(cpId) && !TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(notifyUrl)) {
            payCallback = new VivoPayCallback() {
                @Override
                public void onVivoPayResult(String tradeNo, boolean isSucc, String tsc) {
                    payResultReceived = true;

                    // Starts as Fail with trade number, flag and code in the raw string, and is
                    // set to Success only when isSucc is true.
                    PurchaseResult purchaseResult = createPurchaseResult(PurchaseState.Fail, productId, orderId, "tansNo=" + tradeNo + "&isSucc=" + isSucc + "&errorCode=" + tsc);
                    purchaseResult.setCode(tsc);
                    if (isSucc) {
                        reportOrder(tradeNo, "CNY", price);
                        purchaseResult.setState(PurchaseState.Success);
                        listener.payComplete(purchaseResult);
                    } else {
                        queryOrder(tradeNo, tsc);
                    }
                }
            };
            initState = PurchaseInitState.InitedSuccess;
        } else {
            initState = PurchaseInitState.InitedFail;
        }
        listener.initComplete(purchasePlatform, initState);
    }

    /**
     * Opens the SDK exit dialog and returns true immediately. Only confirm quits the app.
     */
    @Override
    protected boolean exit() {
        VivoUnionSDK.exit(activity, new VivoExitCallback() {
            @Override
            public void onExitCancel() {

            }

            @Override
            public void onExitConfirm() {
                AndroidUtil.quit(activity);
            }
        });
        return true;
    }

    /**
     * Runs only while a payment is started without a callback. It rechecks after checkDelayMillis
     * because the callback may land in between. A known orderNumber leads to a "resumed" query;
     * otherwise it reports the timeout Fail.
     */
    @Override
    protected void checkPayTimeout() {
        if (payStarted && !payResultReceived) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (payStarted && !payResultReceived) {
                        PurchaseResult purchaseResult = createPurchaseResult(PurchaseState.Fail, productId, orderId);
                        purchaseResult.setReason(activity.getString(R.string.onesdk_error_time_out_error));
                        if (!TextUtils.isEmpty(orderId) && orderNumberMap.containsKey(orderId))
                            queryOrder(orderNumberMap.get(orderId), "resumed");
                        else listener.payComplete(purchaseResult);
                    }
                }
            }, checkDelayMillis);
        }
    }

    private Handler handler = null;

    /**
     * A Volley request that delivers itself. The parse stores the decoded body in responseBody and
     * returns this, so the listener can read the body, adjust retryCount and requeue the same
     * object. Subclasses provide the form via getParams.
     */
    class VivoQueryRequest extends Request<VivoQueryRequest> {

        private final Response.Listener<VivoQueryRequest> listener;
        public String responseBody;

        /**
         * Polls remaining after the current one. It is set by queryOrder and decremented by the
         * listener.
         */
        public int retryCount = 10;

        public VivoQueryRequest(String url, Response.Listener<VivoQueryRequest> listener,
                                Response.ErrorListener errorListener) {
            super(Request.Method.POST, url, errorListener);
            this.listener = listener;
        }

        /**
         * Passes this rather than the argument; they are the same object because the parse returns
         * this.
         */
        protected void deliverToListener(VivoQueryRequest response) {
            this.listener.onResponse(this);
        }

        @Override
        protected void deliverResponse(VivoQueryRequest response) {
            deliverToListener(response);
        }

        @Override
        public Priority getPriority() {
            return Priority.IMMEDIATE;
        }

        @Override
        protected Response<VivoQueryRequest> parseNetworkResponse(NetworkResponse response) {
            Response<VivoQueryRequest> result;
            try {
                // 将转换后的字符串赋值给responseBody
                byte[] data = response.data;
                // The charset comes from Content-Type, with Volley's default when none is named.
                // An unsupported name becomes a VolleyError.
                String parsed = new String(data, HttpHeaderParser.parseCharset(response.headers));
                responseBody = parsed;

                // Cache headers are parsed, but these queries are queued with caching turned off.
                result = Response.success(this, HttpHeaderParser.parseCacheHeaders(response));

            } catch (UnsupportedEncodingException e) {
                result = Response.error(new VolleyError(e));
            }
            return result;
        }

    }


}
