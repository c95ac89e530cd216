/*
 * At application creation, registers WXCaptureVideoContainer as the Weex tag "wxcapturevideo" and
 * WXEditVideoContainer as "wxeditvideo", printing each result flag.
 */
package com.renvavia.patireadvideo;

import android.app.Application;

import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.common.WXException;

import io.dcloud.weex.AppHookProxy;

public class WXCaptureVideo_AppProxy implements AppHookProxy {

    @Override
    public void onCreate(Application application) {
        try {
            System.out.println("组件注册开始");
            boolean flag = WXSDKEngine.registerComponent("wxcapturevideo",WXCaptureVideoContainer.class);
            System.out.println(flag);
            flag = WXSDKEngine.registerComponent("wxeditvideo", WXEditVideoContainer.class);
            System.out.println(flag);
            System.out.println("组件注册成功");
        } catch (WXException e) {
            e.printStackTrace();
        }
    }
}
