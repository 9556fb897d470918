// Stand-in for the Qihoo 360 game SDK: holds the callback through which the SDK asks the game for a function.
package com.qihoo.gamecenter.sdk.protocols;

import android.content.Context;

public class CPCallBackMgr {
    public interface MatrixCallBack {
        void execute(Context context, int functionCode, String data);
    }
}
