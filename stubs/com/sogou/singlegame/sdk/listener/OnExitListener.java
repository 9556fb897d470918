// Stand-in for the Sogou single-game SDK: told when the player has confirmed the exit.
package com.sogou.singlegame.sdk.listener;

import android.app.Activity;

public abstract class OnExitListener {
    public OnExitListener(Activity activity) {
    }

    public abstract void onCompleted();
}
