// Stand-in for Tencent YSDK's share: a share result.
package com.tencent.ysdk.module.share.impl;

public class ShareRet {
    public int retCode;
    public String retMsg;
}
