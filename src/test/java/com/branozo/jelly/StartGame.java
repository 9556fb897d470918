/*
 * Drives the app the way a user would. It builds AppSplashActivity, idles 1100 ms so the splash
 * can start the next screen, then builds JellyActivity from that intent and prints its view tree
 * before and after hideSplash. show starts printing at the content view, and print recurses
 * through ViewGroups, indenting two more spaces per level.
 */
package com.branozo.jelly;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: launches the launcher activity under Robolectric, lets the splash run into
 * the game activity and prints what each screen shows. Not part of the test suite (run with -Dtest=StartGame).
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {

    @Test
    public void start() {
        Activity splash = Robolectric.buildActivity(AppSplashActivity.class).setup().get();
        show(splash);
        // 1100 ms leaves some margin over the splash's one-second delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("splash finished: " + splash.isFinishing() + ", starts " + next.getComponent().getClassName());

        // Building the game from the splash's own intent carries along any extras the splash set.
        Activity game = Robolectric.buildActivity(JellyActivity.class, next).setup().get();
        show(game);
        JellySplashProxyHelper.getInstance().hideSplash();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("after hideSplash:");
        show(game);
    }

    private static void show(Activity activity) {
        System.out.println("== " + activity.getClass().getName());
        print(activity.getWindow().getDecorView().findViewById(android.R.id.content), "  ");
    }

    private static void print(View view, String indent) {
        // Views with no positive id print with an empty name, since getResourceEntryName cannot
        // resolve them.
        String name = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        System.out.println(indent + view.getClass().getSimpleName() + " " + name
                + (view.getVisibility() == View.VISIBLE ? "" : " (hidden)"));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
