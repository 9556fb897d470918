// Stand-in for Tencent YSDK: a user's profile.
package com.tencent.ysdk.module.user;

public class PersonInfo {
    public String openId;
    public String nickName;
    public String pictureLarge;

    @Override
    public String toString() {
        return "openId=" + openId + ", nickName=" + nickName + ", pictureLarge=" + pictureLarge;
    }
}
