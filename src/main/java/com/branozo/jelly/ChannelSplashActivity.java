/*
 * Splash variant that shows a channel logo for animationTime and then opens the com.branozo.jelly
 * AppSplashActivity. The layout, views and transition animations are looked up by name through
 * getIdentifier with _packageName. This class is registered as the animation's listener.
 */
package com.branozo.jelly;

import android.content.Intent;
import android.content.res.Resources;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class ChannelSplashActivity extends JellyBaseSplashActivity {
    private Resources _res;

    @Override
    protected void doSplashAnimation() {
        _res = getResources();
        setContentView(_res.getIdentifier("channel_splash_activity", "layout",
                _packageName));

        // Alpha goes from 1 to 1, so the logo stays fully opaque. The animation only acts as a
        // timer of length animationTime, and the listener receives its end.
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 1);
        alphaAnimation.setRepeatMode(Animation.REVERSE);
        alphaAnimation.setDuration(animationTime);
        alphaAnimation.setFillAfter(true);

        ImageView logo = (ImageView) findViewById(_res.getIdentifier(
                "channel_splash_logo", "id", _packageName));
        // The fallback finds the shown LinearLayout whose first child is a RelativeLayout whose
        // first child is the ImageView. Otherwise a cast fails.
        if (logo == null) {
            LinearLayout subLayout = (LinearLayout) findViewById(
                    _res.getIdentifier("channel_id_splash_layout", "id",
                            _packageName));
            RelativeLayout rel = (RelativeLayout) subLayout.getChildAt(0);
            logo = (ImageView) rel.getChildAt(0);
        }
        logo.setAnimation(alphaAnimation);

        alphaAnimation.setAnimationListener(this);
    }

    @Override
    protected void startGameActivity() {
        // The fully qualified name selects the com.branozo.jelly class, not the jellyblast
        // subclass.
        startActivity(new Intent(this, com.branozo.jelly.AppSplashActivity.class));

        overridePendingTransition(
                _res.getIdentifier("alphain", "anim", _packageName),
                _res.getIdentifier("alphaout", "anim", _packageName));
        // Finishing removes this splash from the back stack, so pressing Back in the next activity
        // does not return here.
        this.finish();
    }
}
