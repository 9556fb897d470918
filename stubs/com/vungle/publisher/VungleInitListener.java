// Stand-in for the Vungle publisher SDK: init callbacks.
package com.vungle.publisher;

public interface VungleInitListener {
    void onSuccess();

    void onFailure(Throwable throwable);
}
