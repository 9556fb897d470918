// Stand-in for the OPPO game centre SDK: the exit callback.
package com.nearme.game.sdk.callback;

public interface GameExitCallback {
    void exitGame();
}
