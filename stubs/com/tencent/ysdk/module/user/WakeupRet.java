// Stand-in for Tencent YSDK: the game was woken up from QQ or WeChat with this flag and platform.
package com.tencent.ysdk.module.user;

public class WakeupRet {
    public int flag;
    public int platform;
}
