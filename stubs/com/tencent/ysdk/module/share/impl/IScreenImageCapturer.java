// Stand-in for Tencent YSDK's share: asks the game for a screenshot to share.
package com.tencent.ysdk.module.share.impl;

import android.graphics.Bitmap;

public interface IScreenImageCapturer {
    Bitmap caputureImage();
}
