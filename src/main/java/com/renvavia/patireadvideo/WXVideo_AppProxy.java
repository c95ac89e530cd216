/*
 * Registers the Weex SDK's own WXVideo component under the tag "wxvideo" at application creation
 * and prints the result flag; a WXException is caught and only printed.
 */
package com.renvavia.patireadvideo;

import android.app.Application;

import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.common.WXException;
import com.taobao.weex.ui.component.WXVideo;

import io.dcloud.weex.AppHookProxy;

public class WXVideo_AppProxy implements AppHookProxy {

    @Override
    public void onCreate(Application application) {
        try {
            System.out.println("组件注册开始");
            boolean flag = WXSDKEngine.registerComponent("wxvideo", WXVideo.class);
            System.out.println(flag);
            System.out.println("组件注册成功");
        } catch (WXException e) {
            e.printStackTrace();
        }
    }
}
