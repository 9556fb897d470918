// Stand-in for the NetEase Yixin pay SDK: the trade result callback (0 paid, 1 cancelled).
package im.yixin.paysdk.api;

public interface YXPayDelegate {
    void onTradeComplete(int status);
}
