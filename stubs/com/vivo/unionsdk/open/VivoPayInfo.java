// Stand-in for the Vivo union SDK: a payment request.
package com.vivo.unionsdk.open;

public class VivoPayInfo {
    public final String productName;
    public final String productDesc;
    public final String price;
    public final String signature;
    public final String appId;
    public final String orderNumber;
    public final String uid;

    public VivoPayInfo(String productName, String productDesc, String price, String signature, String appId,
                       String orderNumber, String uid) {
        this.productName = productName;
        this.productDesc = productDesc;
        this.price = price;
        this.signature = signature;
        this.appId = appId;
        this.orderNumber = orderNumber;
        this.uid = uid;
    }
}
