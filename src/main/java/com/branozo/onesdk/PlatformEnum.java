/*
 * Defines a fixed set of named platform constants. Each pairs a lower-case string with a channel
 * number: ads use 1 to 11, login and purchase 20 to 49, pay types 60 to 62, and Null -1. The
 * private constructor keeps the set closed, so identity is enough to compare two instances. equals
 * also accepts the string or the channel number. getValueOf finds a constant by channel through
 * reflection over public static fields.
 */
package com.branozo.onesdk;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * A platform (channel) the game can use. Not a Java enum: the controllers compare an instance with the
 * lower-case platform string that the game sends, or with a channel number.
 */
public class PlatformEnum {

    // Ads
    public static final PlatformEnum Admob = new PlatformEnum("admob", 1);
    public static final PlatformEnum Vungle = new PlatformEnum("vungle", 2);
    public static final PlatformEnum UnityAds = new PlatformEnum("unityads", 3);
    public static final PlatformEnum Applovin = new PlatformEnum("applovin", 4);
    public static final PlatformEnum Inmobi = new PlatformEnum("inmobi", 5);
    public static final PlatformEnum AdColony = new PlatformEnum("adcolony", 6);
    public static final PlatformEnum Mobvista = new PlatformEnum("mobvista", 7);
    public static final PlatformEnum Ngad = new PlatformEnum("ngad", 8);
    public static final PlatformEnum Yumiad = new PlatformEnum("yumiad", 9);
    public static final PlatformEnum Mediation = new PlatformEnum("mediation", 10);
    public static final PlatformEnum Qihooad = new PlatformEnum("qihooad", 11);

    // Login and purchase
    public static final PlatformEnum Google = new PlatformEnum("google", 20);
    public static final PlatformEnum NineGame = new PlatformEnum("ninegame", 21);
    public static final PlatformEnum OppoOversea = new PlatformEnum("oppooversea", 22);
    public static final PlatformEnum UC = new PlatformEnum("uc", 23);
    public static final PlatformEnum Migu = new PlatformEnum("migu", 24);
    public static final PlatformEnum WoStore = new PlatformEnum("wostore", 25);
    public static final PlatformEnum Aiyouxi = new PlatformEnum("aiyouxi", 26);
    public static final PlatformEnum MobileMarket = new PlatformEnum("mobilemarket", 27);
    public static final PlatformEnum SMS = new PlatformEnum("sms", 28);
    public static final PlatformEnum Huawei = new PlatformEnum("huawei", 29);
    public static final PlatformEnum Anzhi = new PlatformEnum("anzhi", 30);
    public static final PlatformEnum Baidu = new PlatformEnum("baidu", 31);
    public static final PlatformEnum Coolpad = new PlatformEnum("coolpad", 32);
    public static final PlatformEnum Letv = new PlatformEnum("letv", 33);
    public static final PlatformEnum Oppo = new PlatformEnum("oppo", 34);
    public static final PlatformEnum Samsung = new PlatformEnum("samsung", 35);
    public static final PlatformEnum Qihoo = new PlatformEnum("qihoo", 36);
    public static final PlatformEnum LeStore = new PlatformEnum("lestore", 37);
    public static final PlatformEnum Vivo = new PlatformEnum("vivo", 38);
    public static final PlatformEnum Xiaomi = new PlatformEnum("xiaomi", 39);
    public static final PlatformEnum Ysdk = new PlatformEnum("ysdk", 40);
    public static final PlatformEnum Msdk = new PlatformEnum("msdk", 41);
    public static final PlatformEnum Zhuoyi = new PlatformEnum("zhuoyi", 42);
    public static final PlatformEnum Jinli = new PlatformEnum("jinli", 43);
    public static final PlatformEnum Meizu = new PlatformEnum("meizu", 44);
    public static final PlatformEnum M4399 = new PlatformEnum("m4399", 45);
    public static final PlatformEnum WifiKey = new PlatformEnum("wifikey", 46);
    public static final PlatformEnum Iqiyi = new PlatformEnum("iqiyi", 47);
    public static final PlatformEnum Netease = new PlatformEnum("netease", 48);
    public static final PlatformEnum Sogou = new PlatformEnum("sogou", 49);

    // Pay types
    public static final PlatformEnum Alipay = new PlatformEnum("alipay", 60);
    public static final PlatformEnum iPayNow = new PlatformEnum("ipaynow", 61);
    public static final PlatformEnum Wechat = new PlatformEnum("wechat", 62);

    /**
     * Default platform of IAPBaseWrapper until a subclass sets its own. Its channel -1 lies
     * outside all other ranges.
     */
    public static final PlatformEnum Null = new PlatformEnum("null", -1);

    /**
     * Lower-case key that equals, hashCode and toString all use.
     */
    private final String platform;
    private final int channel;

    /**
     * Private, so the constants declared above are the only instances outside this class.
     */
    private PlatformEnum(String platform, int channel) {
        this.platform = platform;
        this.channel = channel;
    }

    public String getPlatform() {
        return platform;
    }

    public int getChannel() {
        return channel;
    }

    /**
     * The public static instance of the given class with that channel number, or null.
     */
    public static <T extends PlatformEnum> T getValueOf(Class<T> type, int channel) {
        // getFields yields public fields, inherited ones included. The filter keeps static fields
        // whose declared type is the requested type or a subtype. For example,
        // getValueOf(PlatformEnum.class, 62) returns Wechat, while getValueOf(PlatformEnum.class,
        // 12) returns null because no constant uses 12. Channel numbers here are distinct, so at
        // most one constant matches.
        for (Field field : type.getFields()) {
            if (Modifier.isStatic(field.getModifiers()) && type.isAssignableFrom(field.getType())) {
                try {
                    // A null receiver is allowed because the field is static.
                    T value = type.cast(field.get(null));
                    if (value != null && value.getChannel() == channel) {
                        return value;
                    }
                } catch (IllegalAccessException e) {
                    // An unreadable field is only printed, and the loop moves on to the next
                    // field.
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * True for the same instance, its platform string or its channel number.
     */
    @Override
    public boolean equals(Object obj) {
        // Two instances match only if they are the same object.
        if (obj instanceof PlatformEnum) {
            return this == obj;
        }
        // Case-sensitive and one-way: Google.equals("google") is true, Google.equals("Google") is
        // false, and "google".equals(Google) is false.
        if (obj instanceof String) {
            return platform.equals(obj);
        }
        // Only an Integer is unboxed and compared. Google.equals(20) is true, but a Long 20L falls
        // through to false.
        if (obj instanceof Integer) {
            return channel == (Integer) obj;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Equal instances are the same object, so a hash of the platform string stays consistent
        // with equals.
        return platform.hashCode();
    }

    @Override
    public String toString() {
        // String concatenation therefore yields the platform key, such as "google".
        return platform;
    }
}
