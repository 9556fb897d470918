// Stand-in for Tencent YSDK: a user info result; flag 0 is found.
package com.tencent.ysdk.module.user;

import java.util.Vector;

public class UserRelationRet {
    public int flag;
    public Vector<PersonInfo> persons = new Vector<PersonInfo>();
}
