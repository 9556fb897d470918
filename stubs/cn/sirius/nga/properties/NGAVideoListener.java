// Stand-in for the NGA ad SDK (cn.sirius.nga): video ad callbacks.
package cn.sirius.nga.properties;

public interface NGAVideoListener {
    void onRequestAd();

    <T extends NGAdController> void onReadyAd(T controller);

    void onErrorAd(int code, String message);

    void onShowAd();

    void onClickAd();

    void onCloseAd();

    void onCompletedAd();
}
