/*
 * Checks that each app proxy's onCreate registers its Weex tags under the right component classes.
 * The capture proxy registers the editor tag too, and the video proxy maps wxvideo to Weex's own
 * WXVideo.
 */
package com.renvavia.patireadvideo;

import static org.junit.Assert.assertEquals;

import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.ui.component.WXVideo;

import org.junit.Test;

public class AppProxyTest {

    @Test
    public void captureProxyRegistersBothTags() {
        // A null application is enough for registration.
        new WXCaptureVideo_AppProxy().onCreate(null);
        assertEquals(WXCaptureVideoContainer.class, WXSDKEngine.getComponentClass("wxcapturevideo"));
        assertEquals(WXEditVideoContainer.class, WXSDKEngine.getComponentClass("wxeditvideo"));
    }

    @Test
    public void editProxyRegistersTheEditor() {
        new WXEditVideo_AppProxy().onCreate(null);
        assertEquals(WXEditVideoContainer.class, WXSDKEngine.getComponentClass("wxeditvideo"));
    }

    @Test
    public void videoProxyRegistersWeexVideo() {
        new WXVideo_AppProxy().onCreate(null);
        assertEquals(WXVideo.class, WXSDKEngine.getComponentClass("wxvideo"));
    }
}
