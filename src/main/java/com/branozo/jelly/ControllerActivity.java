/*
 * Forwards the activity's lifecycle to three SDK controllers in a fixed order: purchase, then
 * login, then advertisement. On the way up (create, start, restart, resume, and the result,
 * configuration and intent callbacks) the superclass runs first. On the way down (pause, stop,
 * destroy) the controllers run first and the superclass last. Activity results also go to QQUtil.
 * Window focus changes reach only the purchase controller.
 */
package com.branozo.jelly;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.branozo.onesdk.platform.ads.AdvertisementController;
import com.branozo.onesdk.platform.login.LoginController;
import com.branozo.onesdk.platform.qq.QQUtil;
import com.branozo.onesdk.purchase.PurchaseController;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Creates the purchase, login and ad controllers (their default listeners show the results) and
 * hands each of them the activity's lifecycle. The game reaches them through their static instances.
 */
public class ControllerActivity extends Cocos2dxActivity {
    /**
     * Protected so a subclass can reach the controllers. All three are set in onCreate and used by
     * every later callback, so none of the overrides may run before onCreate.
     */
    protected PurchaseController purchaseController;
    protected LoginController loginController;
    protected AdvertisementController advertisementController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each controller gets this activity and a null listener.
        purchaseController = new PurchaseController(this, null);
        loginController = new LoginController(this, null);
        advertisementController = new AdvertisementController(this, null);
        // All three are constructed before the first onCreate call, so none is still unset when
        // another's onCreate runs.
        purchaseController.onCreate();
        loginController.onCreate();
        advertisementController.onCreate();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        purchaseController.onActivityResult(requestCode, resultCode, data);
        loginController.onActivityResult(requestCode, resultCode, data);
        advertisementController.onActivityResult(requestCode, resultCode, data);
        // QQUtil is static and gets the same result after the three controllers.
        QQUtil.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        purchaseController.onConfigurationChanged(newConfig);
        loginController.onConfigurationChanged(newConfig);
        advertisementController.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        purchaseController.onNewIntent(intent);
        loginController.onNewIntent(intent);
        advertisementController.onNewIntent(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        purchaseController.onStart();
        loginController.onStart();
        advertisementController.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        purchaseController.onRestart();
        loginController.onRestart();
        advertisementController.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        purchaseController.onResume();
        loginController.onResume();
        advertisementController.onResume();
    }

    @Override
    protected void onPause() {
        // Controllers pause before super.onPause, so they finish their work before the superclass
        // handles its own pause. Stop and destroy use the same order.
        purchaseController.onPause();
        loginController.onPause();
        advertisementController.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        purchaseController.onStop();
        loginController.onStop();
        advertisementController.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        purchaseController.onDestroy();
        loginController.onDestroy();
        advertisementController.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Only the purchase controller is told about focus changes.
        purchaseController.onWindowFocusChanged(hasFocus);
    }
}
