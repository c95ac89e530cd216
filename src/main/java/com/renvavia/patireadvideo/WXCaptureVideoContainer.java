/*
 * Hosts a RichCapture inside a Weex container. The host FrameLayout holds the capture's video
 * view, and Weex child components can be added to it as well. On every layout change and on
 * activity start, sendViewToBack moves the video view to index 0 so that it is drawn behind the
 * other children. Props named with an "e" prefix are forwarded to the capture, some after
 * translation: "true" becomes a path built from getRecordFile(""), and "false" becomes "". JS
 * methods start and stop recording, set audio effects, and return the record file or audio chip
 * either directly or through a callback. The capture is created in initComponentHostView and
 * released in destroy.
 */
package com.renvavia.patireadvideo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;

public class WXCaptureVideoContainer extends WXVContainer {

    private RichCapture mCapture;
    private FrameLayout mComponentHostView;
    private boolean isShow = false;

    /**
     * The type and lazy arguments are dropped; both deprecated forms reach the same super call as
     * the three-argument constructor.
     */
    @Deprecated
    public WXCaptureVideoContainer(WXSDKInstance instance, WXVContainer parent, String type, boolean lazy, BasicComponentData basicComponentData) {
        this(instance,parent,lazy,basicComponentData);
    }

    @Deprecated
    public WXCaptureVideoContainer(WXSDKInstance instance, WXVContainer parent, boolean lazy, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    public WXCaptureVideoContainer(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    @Override
    public void destroy() {
        // The capture is released before the superclass tears down the component.
        destroyCapture();

        super.destroy();
    }

    @Override
    protected ViewGroup initComponentHostView(Context context) {

        // The capture is created first because its video view is added to the host view a few
        // lines below.
        createCapture();

        mComponentHostView = new FrameLayout(context);
        mComponentHostView.setId(1000);

        // At this point the video view is the only child. Child components added to this host
        // later can land in front of it, so the layout listener below restores the order.
        mComponentHostView.addView(mCapture.mVideoView);

    // 布局变化时，把其它子View移到原生视图前面
        mComponentHostView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                sendViewToBack();
            }
        });

        return mComponentHostView;
    }

    @Override
    public void onActivityStart() {
        super.onActivityStart();
        // The order is also restored on activity start, not only on layout changes.
        sendViewToBack();
    }

    private void sendViewToBack() {
        if (mCapture == null) {
            return;
        }
        if (mCapture.mVideoView == null) { //如果video为null，结束方法
            return;
        }

        // Once the video view is first nothing moves, so no further layout is requested.
        if (mComponentHostView.getChildAt(0) == mCapture.mVideoView) {
            return;
        }
        // Front to back, so the others keep their order; i passes over the video view.
        for (int i = 0, n = mComponentHostView.getChildCount(); n > 0; n--) {
            View child = mComponentHostView.getChildAt(i);
            //如果不是native嵌进来的原生控件
            if (child != mCapture.mVideoView) {
                child.bringToFront();
            } else {
                i++;
            }
        }
    }

    private void createCapture()
    {
        Context context = this.getContext();
        mCapture = new RichCapture();
        // Unlike WXCaptureVideo, the container passes itself as the second argument.
        mCapture.createCapture(context,this);
    }

    private void destroyCapture()
    {
        if(mCapture != null)
        {
            mCapture.destroy();
        }
        mCapture = null;
    }

    @WXComponentProp(name = "etxkey")
    public void setTXKey(String strKey)
    {
        // This and the other prop setters do nothing while mCapture is null, for example before
        // the host view exists or after destroy.
        if(mCapture != null) {
            mCapture.setTXKey(strKey);
        }
    }
    @WXComponentProp(name = "etxurl")
    public void setTXUrl(String strUrl)
    {
        if(mCapture != null) {
            mCapture.setTXUrl(strUrl);
        }
    }
    @WXComponentProp(name = "efront")
    public void setFront(boolean isFront)
    {
        if(mCapture != null) {
            mCapture.setFront(isFront);
        }
    }
    @WXComponentProp(name = "ebeauty")
    public void setBeauty(int iLevel)
    {
        if(mCapture != null) {
            mCapture.setBeauty(iLevel);
        }
    }

    @WXComponentProp(name = "efilter")
    public void setFilter(String strValue)
    {
        if(mCapture == null)
        {
            return;
        }
        // "true" uses the value of getRecordFile("") as a folder and appends the image name.
        // "false" becomes "", and any other value, such as a full path, passes through unchanged.
        if(strValue.equals("true"))
        {
            strValue = mCapture.getRecordFile("") + "/videoFilter.png";
        }
        else
            if(strValue.equals("false")) {
            strValue = "";
        }
        mCapture.setFilter(strValue);
    }
    @WXComponentProp(name = "eground")
    public void setGround(String strValue)
    {
        if(mCapture == null)
        {
            return;
        }
        // Uses the same mapping as setFilter, with Ground.png as the appended name.
        if(strValue.equals("true"))
        {
            strValue = mCapture.getRecordFile("") + "/Ground.png";
        }
        else
            if(strValue.equals("false"))
        {
            strValue = "";
        }
        mCapture.setGround(strValue);
    }

    @WXComponentProp(name = "erecord")
    public void setRecordFile(String strValue)
    {
        if(mCapture == null)
        {
            return;
        }
        // "true" gives the default record path. "false" or an empty value gives "" and stops
        // recording. A value of 1 to 5 characters also falls back to the default path, but for the
        // "pause" command, and 6 or more is used as given. For example, "abc" becomes the default
        // path, while "/a/b.aac" is kept.
        int length = strValue.length();
        if(strValue.equals("true")) {
            strValue = mCapture.getRecordFile("");
        }
        else {
            if (strValue.equals("false") || length < 1) {
                strValue = "";
            } else {
                // "pause" has 5 characters, so without this check it too would be replaced by the
                // default path.
                if (length < 6 && !strValue.equals("pause")) {
                    strValue = mCapture.getRecordFile("");
                }
            }
        }

        mCapture.setRecordStart(strValue);
    }

    @JSMethod(uiThread = true)
    public void recordStart(String value){ this.setRecordFile(value); }
    /**
     * Sends "false", which setRecordFile turns into "" before calling setRecordStart.
     */
    @JSMethod(uiThread = true)
    public void recordStop(){ this.setRecordFile("false"); }
    @JSMethod(uiThread = true)
    public void setReverb(int iValue) { if(mCapture != null) mCapture.setReverb(iValue); }
    @JSMethod
    public void setVoiceChanger(int iValue) { if(mCapture != null) mCapture.setVoiceChanger(iValue); }

    /**
     * Runs off the UI thread so the path goes straight back to the JS caller; getRecordFile wraps
     * the same value for callers that pass a callback.
     */
    @JSMethod(uiThread = false)
    public String getRecordFileSync(String strFilter)
    {
        return mCapture.getRecordFile(strFilter);
    }

    @JSMethod(uiThread = true)
    public void getRecordFile(String strFilter,JSCallback callback)
    {
        String strReturn= getRecordFileSync(strFilter);
        if(callback != null) {
           // The reply is {"code":"success","data":<path>}. With no callback, the path is still
           // looked up but then dropped.
           JSONObject success = JSONObject.parseObject("{\"code\":\"success\"}");
           success.put("data",strReturn);
           callback.invoke(success);
        }
    }

    @JSMethod(uiThread = false)
    public String getAudioChipSync()
    {
        return mCapture.getAudioChip();
    }

    @JSMethod(uiThread = true)
    public void getAudioChip(JSCallback callback)
    {
        String value = getAudioChipSync();
        if(callback != null) {
            // Uses the same reply shape as getRecordFile, with the audio chip value as data.
            JSONObject retValue = JSONObject.parseObject("{\"code\":\"success\"}");
            retValue.put("data",value);
            callback.invoke(retValue);
        }
    }
}
