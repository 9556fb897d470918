/*
 * Checks PlatformEnum's two lookups. equals matches the same instance, its lowercase platform
 * string or its int channel. The static getValueOf maps a channel number back to its constant: the
 * Null constant carries channel -1, so -1 finds Null, while an unused channel such as 9999 gives
 * null.
 */
package com.branozo.onesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PlatformEnumTest {

    @Test
    public void equalsTheSameInstanceItsPlatformStringOrItsChannel() {
        assertTrue(PlatformEnum.SMS.equals("sms"));
        assertTrue(PlatformEnum.UnityAds.equals("unityads"));
        assertTrue(PlatformEnum.iPayNow.equals("ipaynow"));
        // String matching is case-sensitive, so the uppercase spelling is rejected.
        assertFalse(PlatformEnum.SMS.equals("SMS"));
        assertTrue(PlatformEnum.Msdk.equals(PlatformEnum.Msdk.getChannel()));
        assertFalse(PlatformEnum.Msdk.equals(PlatformEnum.Vivo.getChannel()));
        assertTrue(PlatformEnum.Wechat.equals(PlatformEnum.Wechat));
        assertFalse(PlatformEnum.Wechat.equals(PlatformEnum.Alipay));
        assertFalse(PlatformEnum.Wechat.equals(null));
        assertEquals(-1, PlatformEnum.Null.getChannel());
    }

    @Test
    public void getValueOfFindsTheInstanceByChannelOrNull() {
        assertSame(PlatformEnum.Vivo, PlatformEnum.getValueOf(PlatformEnum.class, PlatformEnum.Vivo.getChannel()));
        assertSame(PlatformEnum.Null, PlatformEnum.getValueOf(PlatformEnum.class, -1));
        assertNull(PlatformEnum.getValueOf(PlatformEnum.class, 9999));
    }
}
