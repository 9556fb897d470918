/*
 * Connects the purchase base class to the Yixin game and pay SDKs. initSdk starts the game SDK and
 * turns its status into initState, and pay moves one step per call through init, login and trade
 * creation. A trade is created by a signed POST to the trade server using the order data and the
 * game SDK's access token. The returned serial id and pay URL go to YXPayApi, whose completion
 * status becomes a PurchaseResult for the listener, and exit hands closing the app to the game
 * SDK.
 */
package com.branozo.onesdk.purchase;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.branozo.onesdk.PlatformEnum;
import com.branozo.onesdk.utils.AndroidUtil;
import com.branozo.onesdk.utils.ByteUtil;
import com.branozo.onesdk.utils.NetworkVolleyManager;
import com.branozo.onesdk.utils.SignatureUtil;

import im.yixin.gamesdk.api.YXGameApi;
import im.yixin.gamesdk.api.YXGameApiFactory;
import im.yixin.gamesdk.api.YXGameCallbackListener;
import im.yixin.paysdk.api.YXPayApi;
import im.yixin.paysdk.api.YXPayDelegate;
import im.yixin.paysdk.api.YXTrade;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网易支付
 */
public class IAPNeteaseWrapper extends IAPBaseWrapper {
    /**
     * Static, so every instance shares them; each constructor call reloads them from the
     * YX_GAME_ID and private_key metadata.
     */
    private static String gameId = null;
    private static String privateKey = null;
    /**
     * Set by initSdk and null until then; pay checks the login state only when it is non-null.
     */
    private YXGameApi yxGameApi = null;

    IAPNeteaseWrapper(Activity activity, PurchaseListener listener) {
        super(activity, listener);
        purchasePlatform = PlatformEnum.Netease;
        gameId = AndroidUtil.getMetaValue(activity, "YX_GAME_ID");
        privateKey = AndroidUtil.getMetaValue(activity, "private_key");
    }

    /**
     * Status 0 and 1000 count as success, and 1000 also reports a Cancel payment with empty
     * product and order ids; -2 is a failure, and any other status changes nothing and reports
     * nothing.
     */
    private void initSdk() {
        yxGameApi = YXGameApiFactory.init(activity, new YXGameCallbackListener<Void>() {
            @Override
            public void callback(int status, Void aVoid) {
                Log.e("IAPNeteaseWrapper", "status:" + status);
                if (status == 0) {
                    initState = PurchaseInitState.InitedSuccess;
                    listener.initComplete(purchasePlatform, initState);
                } else if (status == 1000) {
                    initState = PurchaseInitState.InitedSuccess;
                    listener.initComplete(purchasePlatform, initState);
                    PurchaseResult result = createResult(PurchaseState.Cancel, "", "");
                    listener.payComplete(result);
                } else if (status == -2) {
                    initState = PurchaseInitState.InitedFail;
                    listener.initComplete(purchasePlatform, initState);
                }
            }
        });
    }

    @Override
    protected void pay(final String productId, final String productName,
            final String amount, final String developerOrderId, String payType,
            String callbackUrl) {
        // Each call does one step: before init it only starts initSdk, while logged out it only
        // opens login, and only a logged-in call creates a trade, so the caller has to call pay
        // again after each of the earlier steps.
        if (!isInited()) {
            initSdk();
        } else {
            if (yxGameApi != null && !yxGameApi.isLogin()) {
                yxGameApi.login(activity);
            } else {
                // The trade response must carry trade_serialid and pay_url as strings; a missing
                // key raises JSONException, which is only printed, so the listener then gets no
                // result.
                StringRequest stringRequest = new StringRequest(Request.Method.POST,
                        "https://open.game.163.com/pay/games/" + gameId + "/add/trades",
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                try {
                                    JSONObject json = new JSONObject(response);
                                    String tradeSerialid = (String) json.get("trade_serialid");
                                    String payUrl = (String) json.get("pay_url");
                                    // The trade is built locally from the response with result 0,
                                    // and YXPayApi then opens payment at pay_url.
                                    YXTrade trade = new YXTrade();
                                    trade.setId(tradeSerialid);
                                    trade.setGateUrl(payUrl);
                                    trade.setResult(0);
                                    if (trade == null) {
                                        Toast.makeText(activity, "生成订单失败", Toast.LENGTH_SHORT).show();
                                    } else if (trade.getResult() == -401) {
                                        Toast.makeText(activity, "token验证失败，请先绑定OAUTH", Toast.LENGTH_SHORT).show();
                                    } else {
                                        YXPayApi api = new YXPayApi(activity, new YXPayDelegate() {
                                            @Override
                                            public void onTradeComplete(int status) {
                                                // Trade results use the inherited productId and
                                                // orderId, while the network error path below uses
                                                // the pay arguments productId and developerOrderId;
                                                // status 0 calls notifyPaySuccess and becomes
                                                // Success, 1 becomes Cancel, and any other status
                                                // stays Fail, with the status kept as the code.
                                                PurchaseResult result = createResult(PurchaseState.Fail, IAPNeteaseWrapper.this.productId,
                                                        IAPNeteaseWrapper.this.orderId);
                                                result.setCode(String.valueOf(status));
                                                if (status == 0) {
                                                    notifyPaySuccess();
                                                    result.setReason("支付成功");
                                                    result.setState(PurchaseState.Success);
                                                } else if (status == 1) {
                                                    result.setReason("用户取消");
                                                    result.setState(PurchaseState.Cancel);
                                                } else {
                                                    result.setReason("支付异常");
                                                }
                                                listener.payComplete(result);
                                            }
                                        });
                                        api.pay(trade);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // A Volley failure reports Fail with the error message as its reason.
                        PurchaseResult result = createResult(PurchaseState.Fail, productId, developerOrderId);
                        result.setReason(volleyError.getMessage());
                        listener.payComplete(result);
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() {
                        // The signed string joins version 13, order id, order time, product name,
                        // access token and the count "1" with no separators; it is URL-encoded as
                        // UTF-8, signed with the decoded private key, encoded and then digested.
                        int tradeVersion = 13;
                        Date date = new Date();
                        // The order time uses the pattern yyyy-MM-dd HH:mm:ss in the device's
                        // default locale and time zone, and the same string is both signed and
                        // sent.
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        String orderTimeFormat = dateFormat.format(date.getTime());
                        StringBuilder builder = (new StringBuilder()).append(tradeVersion)
                                .append(developerOrderId).append(orderTimeFormat)
                                .append(productName).append(yxGameApi.getToken()).append("1");
                        String sign = "";

                        try {
                            sign = SignatureUtil.digest(ByteUtil.encode(SignatureUtil.sign(URLEncoder.encode(builder.toString(), "UTF-8"),
                                    ByteUtil.encode(SignatureUtil.decode(privateKey)))));
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }

                        // The posted form repeats the signed values and adds price, which is not
                        // part of the signature.
                        Map<String, String> data = new HashMap<String, String>();
                        data.put("v", String.valueOf(tradeVersion));
                        data.put("thirdpart_orderid", developerOrderId);
                        data.put("thirdpart_ordertime", orderTimeFormat);
                        data.put("tradeName", productName);
                        data.put("price", amount);
                        data.put("access_token", yxGameApi.getToken());
                        data.put("goodscount", "'1");
                        data.put("sign", sign);
                        return data;
                    }

                    @Override
                    public Priority getPriority() {
                        return Priority.IMMEDIATE;
                    }
                };
                // The response is not cached, so each pay call posts and reads a fresh trade.
                stringRequest.setShouldCache(false);
                NetworkVolleyManager.getInstance(activity).addToRequestQueue(stringRequest);
            }
        }
    }

    @Override
    protected void init(String... extParams) {
        // extParams are ignored; the game id and key come from the metadata read in the
        // constructor.
        initSdk();
    }

    @Override
    protected boolean exit() {
        // Without an SDK instance nothing is shown; either way true is returned, and the app quits
        // only when the SDK callback reports confirmation.
        if (yxGameApi != null) {
            yxGameApi.exit(this.activity, new YXGameCallbackListener<Boolean>() {
                @Override
                public void callback(int status, Boolean confirmed) {
                    if (confirmed) {
                        AndroidUtil.quit(activity);
                    }
                }
            });
        }
        return true;
    }
}
