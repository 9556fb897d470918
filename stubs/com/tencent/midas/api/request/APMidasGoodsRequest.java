// Stand-in for Tencent Midas pay: a goods payment request.
package com.tencent.midas.api.request;

public class APMidasGoodsRequest extends APMidasGameRequest {
    public String prodcutId;
    public String developerPayload;
    public String zoneId;
    public String saveValue;
    public String acctType;
    public int tokenType;
    public boolean isCanChange;
}
