/*
 * Reuses the channel splash unchanged under the jellyblast package.
 */
package com.mibetix.jellyblast;

import com.branozo.jelly.ChannelSplashActivity;

public class AiyouxiSplashActivity extends ChannelSplashActivity {

}
