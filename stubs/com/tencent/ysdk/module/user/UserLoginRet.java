// Stand-in for Tencent YSDK: a login result; flag 0 is a login.
package com.tencent.ysdk.module.user;

public class UserLoginRet {
    public int flag;
    public int platform;
    public String open_id = "";
}
