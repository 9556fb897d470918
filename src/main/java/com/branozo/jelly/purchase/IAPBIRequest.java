/*
 * Volley POST request that sends one purchase-report JSON string to the address returned by
 * DeviceManager.nativeGateway() and reports whether the server accepted it. The body is encoded
 * with SomeUtils.en_deCodeV2 and then compressed. The reply is gunzipped, decoded the same way and
 * parsed as JSON. A reply that reaches the listener means the exchange itself worked, and its
 * Boolean says whether the server reported an error.
 */
package com.branozo.jelly.purchase;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.branozo.client.jni.DeviceManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class IAPBIRequest extends Request<Boolean> {

    private static final String TAG = IAPBIRequest.class.getSimpleName();

    private final Response.Listener<Boolean> mListener;
    private final String mJson;
    /**
     * This is the header name, not its value; getHeaders sends it with the value "2.0".
     */
    private final String PROTOCOL_VER = "cpv";

    public IAPBIRequest(String biJson, Response.Listener<Boolean> listener, Response.ErrorListener errorListener) {
        super(Method.POST, DeviceManager.nativeGateway(), errorListener);
        this.mListener = listener;
        this.mJson = biJson;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put(PROTOCOL_VER, "2.0");
        headers.put("Accept-Encoding", "gzip, deflate");
        headers.put("Content-Encoding", "gzip");
        return headers;
    }

    @Override
    protected Response<Boolean> parseNetworkResponse(NetworkResponse response) {
        Response<Boolean> result;
        try {
            byte[] decodedContent = SomeUtils.decompressv2(response.data);
            decodedContent = SomeUtils.en_deCodeV2(decodedContent, false);
            // The charset comes from the Content-Type response header, with Volley's default used
            // when none is named.
            String jsonStr = new String(decodedContent, HttpHeaderParser.parseCharset(response.headers));
            Log.i(TAG, "jsonStr:" + jsonStr);
            JSONObject jsonObject = new JSONObject(jsonStr);
            if (jsonObject.optInt("error") == 0) {
                result = Response.success(true, HttpHeaderParser.parseCacheHeaders(response));
            } else {
                Log.i(TAG, "server error:" + jsonObject.optString("errorMsg"));
                result = Response.success(false, HttpHeaderParser.parseCacheHeaders(response));
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = Response.error(new VolleyError(e));
        }
        return result;
    }

    @Override
    protected void deliverResponse(Boolean response) {
        mListener.onResponse(response);
    }

    @Override
    public byte[] getBody() {
        byte[] content = SomeUtils.en_deCodeV2(mJson.getBytes(), true);
        try {
            content = SomeUtils.compress(content);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return content;
    }
}
