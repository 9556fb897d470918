// Stand-in for the NetEase Yixin pay SDK: a trade from the game's server.
package im.yixin.paysdk.api;

public class YXTrade {
    private String id;
    private String gateUrl;
    private int result;

    public void setId(String id) {
        this.id = id;
    }

    public void setGateUrl(String gateUrl) {
        this.gateUrl = gateUrl;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public int getResult() {
        return result;
    }
}
