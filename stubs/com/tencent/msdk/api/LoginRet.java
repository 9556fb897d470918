// Stand-in for Tencent MSDK: a login record (flag 0 is logged in, anything else is not).
package com.tencent.msdk.api;

public class LoginRet {
    public int flag = -1;
    public String desc = "";
    public int platform;
    public String open_id = "";
}
