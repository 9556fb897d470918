// Stand-in for the Meizu game service login: the signed-in account.
package com.meizu.gameservice.auth.model;

public class MzAccountInfo {
    private final String uid;

    public MzAccountInfo(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }
}
