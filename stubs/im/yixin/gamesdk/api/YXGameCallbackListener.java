// Stand-in for the NetEase Yixin game SDK: the status callback.
package im.yixin.gamesdk.api;

public interface YXGameCallbackListener<T> {
    void callback(int status, T t);
}
