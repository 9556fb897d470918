package com.mibetix.jellyblast;

/**
 * Adds nothing; all behaviour comes from the com.branozo.jelly class of the same name.
 */
public class AppSplashActivity extends com.branozo.jelly.AppSplashActivity {

}
