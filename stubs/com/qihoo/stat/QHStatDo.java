// Stand-in for the Qihoo 360 statistics SDK: keeps the context it was started with.
package com.qihoo.stat;

import android.content.Context;

public class QHStatDo {
    public static Context context = null;

    public static void init(Context context) {
        QHStatDo.context = context;
    }
}
