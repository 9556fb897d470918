/*
 * Package names of the game's distribution builds, one constant per channel. Code compares them
 * with getPackageName() to switch behavior per build: the game-center check in JellyActivity, the
 * confirmation dialog in the splash activity, and the splash timing in JellySplashProxyHelper. The
 * comparison is a plain string equals, so each value must exactly match the package name its build
 * is installed under.
 */
package com.branozo.jelly;

public class PackageNameDefinition {
    public static final String MM = "com.mibetix.jellyblast";
    public static final String AIYOUXI = "com.mibetix.jelly";
    public static final String COOLPAD = "com.mibetix.jelly.coolpad";
    public static final String WIFIKEY = "com.mibetix.jelly.wifi";
    /**
     * One of the two package names that enable the delayed splash hide in JellySplashProxyHelper.
     */
    public static final String YINGYONGBAO = "com.mibetix.jelly.yingyongbao";
    public static final String ZHUOYI = "com.mibetix.jelly.zy";
    public static final String BAIDU = "com.mibetix.jelly.baidu";
    public static final String SH2345 = "com.mibetix.jelly.sh2345";
    public static final String GOOGLE = "com.jellyblast.cmcm";
    public static final String SOGOU = "com.mibetix.jelly.sogousousuo";
    public static final String ZTE = "com.mibetix.jelly.zte";
    public static final String HUAWEI = "com.mibetix.jelly.huawei";
    public static final String XIAOMI = "com.mibetix.jelly.xiaomi";
    /**
     * Builds under this package name run the reflective game-center check in JellyActivity on
     * creation and on each new intent.
     */
    public static final String OPPO = "com.mibetix.jelly.oppo";
    public static final String VIVO = "com.mibetix.jelly.vivo";
    public static final String YOUKU = "com.mibetix.jelly.youku";
    /**
     * Builds under this package name show the bottom confirmation dialog before the game activity
     * starts.
     */
    public static final String WOSTORE = "com.mibetix.jelly.unicom";
    public static final String LeTV = "com.mibetix.jelly.letv";
    public static final String IQIYI = "com.mibetix.jelly.iqiyi";
    public static final String NETEASE = "com.mibetix.jelly.yixin";
    public static final String QIHOO = "com.mibetix.jelly.qihoo";
    public static final String ANDGAME = "com.mibetix.jelly.andgame";
    public static final String ANZHI = "com.mibetix.jelly.anzhi";
    public static final String JINLI = "com.mibetix.jelly.jinli";
    public static final String NUBIA = "com.mibetix.jelly.nubia";
    public static final String WANDOUJIA = "com.mibetix.jelly.wdj";
    public static final String MEIZU = "com.mibetix.jelly.meizu";
    public static final String SANSUNG = "com.mibetix.jelly.samsung";
    public static final String LESTORE = "com.mibetix.jelly.lenovo";
    public static final String AORAYYH = "com.mibetix.jelly.aorayyh";
    public static final String TEST = "com.mibetix.jelly.test";
    public static final String MFP = "com.mibetix.jelly.official";
    /**
     * The other package name that enables the delayed splash hide.
     */
    public static final String TENCENT = "com.tencent.tmgp.jellyblast";
    public static final String AMAZON = "com.branozo.jellyblast";
}
