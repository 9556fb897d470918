// Stand-in for the Vungle publisher SDK: ad orientation setting.
package com.vungle.publisher;

public enum Orientation { autoRotate }
