/*
 * Test listener that turns each LoginListener callback into one space-separated line, so tests can
 * compare whole callback sequences as string lists. A null argument appears as the text null. An
 * empty open id leaves two adjacent spaces, as in "login false 0  null".
 */
package com.branozo.onesdk.platform.login;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Test listener: keeps each callback as one line of text. */
class LoginRecorder implements LoginListener {
    /**
     * A CopyOnWriteArrayList, so a callback made on another thread can add to the list while the
     * test thread polls it.
     */
    final List<String> events = new CopyOnWriteArrayList<>();

    @Override
    public void onLogin(boolean result, int platformId, String openId, String originalData) {
        events.add("login " + result + " " + platformId + " " + openId + " " + originalData);
    }

    @Override
    public void onGetUserInfo(String userInfo) {
        events.add("user " + userInfo);
    }

    @Override
    public void onGetFirends(String friendsInfo) {
        events.add("friends " + friendsInfo);
    }

    @Override
    public void onExtra(int id) {
        events.add("extra " + id);
    }

    @Override
    public void onShareResult(String backPlatformId) {
        events.add("share " + backPlatformId);
    }

    @Override
    public void onUpdate(boolean hasUpdate, int cancelStart, String updateDetail) {
        events.add("update " + hasUpdate + " " + cancelStart + " " + updateDetail);
    }
}
