// Stand-in for the Sogou single-game SDK: the floating menu, which keeps whether it is shown (one menu at a time).
package com.sogou.singlegame.sdk.view;

public class FloatMenu {
    public static boolean showing = false;

    public void show() {
        showing = true;
    }

    public void hide() {
        showing = false;
    }
}
