package com.branozo.onesdk.platform.login;

/**
 * Callbacks from a LoginPlatform; LoginController passes either the caller's listener or its toast
 * default.
 */
public interface LoginListener {
    /**
     * 登录结果回调接口
     * @param result 是否登录成功
     * @param platformId 平台类型
     * @param openId open id
     * @param originalData 附加参数
     */
    void onLogin(boolean result, int platformId, String openId, String originalData);

    /**
     * 获取用户信息回调接口
     * @param userInfo ： { "name": "Tom", "id" "xxxx" }
     */
    void onGetUserInfo(String userInfo);

    /**
     * 获取好友信息回调接口
     * @param friendsInfo 好友信息
     */
    void onGetFirends(String friendsInfo);

    /**
     * Receives the id passed to notifyExtra unchanged.
     */
    void onExtra(int id);

    /**
     * 分享后回调
     * @param backPlatformId 回调平台的id
     */
    void onShareResult(String backPlatformId);

    /**
     * Arguments come unchanged from notifyUpdate.
     */
    void onUpdate(boolean hasUpdate, int cancelStart, String updateDetail);
}
