// Stand-in for the NetEase Yixin pay SDK: pays a trade, answering on the main looper, unpaid (cancelled) unless a test sets paid.
package im.yixin.paysdk.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class YXPayApi {
    public static boolean paid = false;

    private final YXPayDelegate delegate;

    public YXPayApi(Activity activity, YXPayDelegate delegate) {
        this.delegate = delegate;
    }

    public void pay(YXTrade trade) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                delegate.onTradeComplete(paid ? 0 : 1);
            }
        });
    }
}
