// Stand-in for the 4399 operate centre SDK: a delivered order (its id and amount).
package cn.m4399.recharge;

public class RechargeOrder {
    private final String orderId;
    private final String je;

    public RechargeOrder(String orderId, String je) {
        this.orderId = orderId;
        this.je = je;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getJe() {
        return je;
    }
}
