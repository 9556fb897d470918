// Stand-in for the NGA ad SDK (cn.sirius.nga): a loaded ad that can be shown.
package cn.sirius.nga.properties;

public interface NGAdController {
    void showAd();
}
