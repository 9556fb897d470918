// Stand-in for Tencent YSDK's crash reporting: asks the game for extra crash data.
package com.tencent.ysdk.module.bugly;

public interface BuglyListener {
    byte[] OnCrashExtDataNotify();

    String OnCrashExtMessageNotify();
}
