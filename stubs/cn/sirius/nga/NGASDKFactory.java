// Stand-in for the NGA ad SDK (cn.sirius.nga): hands out the one SDK object.
package cn.sirius.nga;

public class NGASDKFactory {
    private static final NGASDK sdk = new NGASDK();

    public static NGASDK getNGASDK() {
        return sdk;
    }
}
