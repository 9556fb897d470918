// Stand-in for the game's native library bridge: answers what the game would hand over and records nativeCall.
package com.branozo.client.jni;

import com.branozo.onesdk.PlatformEnum;

import java.util.ArrayList;
import java.util.List;

public class DeviceManager {
    public static int platform = PlatformEnum.Google.getChannel();
    public static String userId = "";
    public static int userLevel = 0;
    public static String gateway = "http://127.0.0.1:8765/bi";
    /** Each nativeCall as {method, params}. */
    public static final List<String[]> calls = new ArrayList<String[]>();

    public static int nativeGetCurrentPlatform() {
        return platform;
    }

    public static String nativeGetUserID() {
        return userId;
    }

    public static int nativeGetUserLevel() {
        return userLevel;
    }

    public static String nativeGateway() {
        return gateway;
    }

    public static void nativeCall(String method, String params) {
        calls.add(new String[]{method, params});
    }
}
