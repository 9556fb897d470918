// Stand-in for the 4399 operate centre SDK: a recharge answers on the main looper, unpaid (cancelled) unless a test sets paid.
package cn.m4399.operate;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import cn.m4399.recharge.RechargeOrder;

public class SingleOperateCenter {
    public static boolean paid = false;

    public interface SingleRechargeListener {
        boolean notifyDeliverGoods(boolean success, RechargeOrder order);

        void onRechargeFinished(boolean success, String message);
    }

    private static final SingleOperateCenter instance = new SingleOperateCenter();
    private SingleRechargeListener listener;
    private int orders = 0;

    public static SingleOperateCenter getInstance() {
        return instance;
    }

    public void init(Activity activity, SingleRechargeListener listener) {
        this.listener = listener;
    }

    public void recharge(Activity activity, final String amount, String productName, String extra) {
        final SingleRechargeListener l = listener;
        final RechargeOrder order = new RechargeOrder("4399-" + (++orders), amount);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                l.onRechargeFinished(paid, paid ? "paid" : "cancelled by the user");
                if (paid) {
                    l.notifyDeliverGoods(true, order);
                }
            }
        });
    }

    public void destroy() {
        listener = null;
    }
}
