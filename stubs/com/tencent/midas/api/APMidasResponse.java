// Stand-in for Tencent Midas pay: the result handed to the pay callback.
package com.tencent.midas.api;

public class APMidasResponse {
    public int resultCode;
    public String resultMsg;
}
