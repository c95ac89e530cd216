/*
 * Hosts a RichEditer inside a Weex container. The host FrameLayout holds the editor's video view,
 * which is kept at index 0 behind any other children, the same way as in WXCaptureVideoContainer.
 * Props load source files, set volumes and effects, and start or stop the edit. For most sources,
 * a value of 2 characters or fewer clears that source. JS methods add titles, pasters and marks,
 * start recording, joining and encoding, and report progress through callbacks as {"progress":
 * ...}. The editor is created in initComponentHostView and released in destroy, and the prop
 * setters skip their work while it is null.
 */
package com.renvavia.patireadvideo;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;

public class WXEditVideoContainer extends WXVContainer {

    private RichEditer mEditer = null;
    private FrameLayout mComponentHostView;
    private boolean isShow = false;

    @Deprecated
    public WXEditVideoContainer(WXSDKInstance instance, WXVContainer parent, String type, boolean lazy,
                                BasicComponentData basicComponentData) {
        // The type and lazy arguments are dropped; both deprecated forms reach the same super call
        // as the three-argument constructor.
        this(instance, parent, lazy, basicComponentData);
    }

    @Deprecated
    public WXEditVideoContainer(WXSDKInstance instance, WXVContainer parent, boolean lazy,
                                BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    public WXEditVideoContainer(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData)
    {
        super(instance, parent, basicComponentData);
    }

    @Override
    public void destroy()
    {
        // The editor is released before the superclass tears down the component.
        destroyEditer();
        super.destroy();
    }

    @Override
    protected ViewGroup initComponentHostView(Context context)
    {
        // The editor is created first because its video view is added to the host just below.
        createEditer();


        mComponentHostView = new FrameLayout(context);
        mComponentHostView.setId(1001);

        mComponentHostView.addView(mEditer.mVideoView);

        // On each layout change, the editor's video view is moved back to index 0 so that child
        // components stay in front of it.
        mComponentHostView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                sendViewToBack();
            }
        });
        // The overlay goes inside the editor's video view, and its text is never set in this
        // class.
        TextView textView = new TextView(context);
        textView.setTextSize(20);
        textView.setTextColor(Color.GREEN);

        mEditer.mVideoView.addView(textView);

        return mComponentHostView;
    }

    @Override
    public void onActivityStart() {
        super.onActivityStart();
        sendViewToBack();
    }

    private void sendViewToBack()
    {
        if (mEditer == null) {
            return;
        }
        if (mEditer.mVideoView == null) { //如果video为null，结束方法
            return;
        }

        // Once the video view is first nothing moves, so no further layout is requested.
        if (mComponentHostView.getChildAt(0) == mEditer.mVideoView) {
            return;
        }
        // Every child except the video view is moved to the end, so the video view is drawn behind
        // the rest. Front to back, so the others keep their order; i passes over the video view.
        for (int i = 0, n = mComponentHostView.getChildCount(); n > 0; n--) {
            View child = mComponentHostView.getChildAt(i);
            //如果不是native嵌进来的原生控件
            if (child != mEditer.mVideoView) {
                child.bringToFront();
            } else {
                i++;
            }
        }
    }

    private void createEditer()
    {
        Context context = this.getContext();
        mEditer = new RichEditer();
        // The editor receives the container itself as its second argument.
        mEditer.createEditer(context, this);
    }

    private void destroyEditer()
    {
        if(mEditer != null)
        {
            mEditer.destroy();
        }
        mEditer = null;
    }

    @WXComponentProp(name = "etxkey")
    public void setTXKey(String strKey)
    {
        if(mEditer != null) {
            mEditer.setTXKey(strKey);
        }
    }
    @WXComponentProp(name = "etxurl")
    public void setTXUrl(String strUrl)
    {
        if(mEditer != null) {
            mEditer.setTXUrl(strUrl);
        }
    }
    @WXComponentProp(name = "efilter")
    public void SetFilter(String strValue)
    {
        if(mEditer == null)
        {
            return;
        }
        // "true" is replaced by what getRecordFile returns for "png", used as is with no file name
        // appended, unlike the capture container. "false" clears the filter with "".
        if(strValue.equals("true"))
        {
            strValue = mEditer.getRecordFile("png");
        }
        else if(strValue.equals("false")) {
            strValue = "";
        }
        mEditer.setFilter(strValue);
    }
    @WXComponentProp(name = "emusicsrc")
    public void setMusicSrcFile(String strValue) {
        if(mEditer == null)
        {
            return;
        }
        // A value of 2 characters or fewer closes the music source by passing "": "ab" clears it,
        // while "a.m" opens it. The ambient, title and mark props below use the same rule.
        if(strValue.length() > 2)
        {
            mEditer.OpenSrcMusic(strValue);
        }
        else
        {
            mEditer.OpenSrcMusic("");
        }
    }
    @WXComponentProp(name = "emusicvol")
    public void setMusicVolumn(float fValue)
    {
        if(mEditer != null)
        {
            mEditer.setMusicVolume(fValue);
        }
    }
    @WXComponentProp(name = "eaudiovol")
    public void setAudioVolume(float fValue)
    {
        if(mEditer != null)
        {
            mEditer.setAudioVolume(fValue);
        }
    }
    @WXComponentProp(name = "eaudioeffect")
    public void setAudioEffect(int iValue)
    {
        if(mEditer != null)
        {
            mEditer.setAudioEffect(iValue);
        }
    }
    @WXComponentProp(name = "eambientsrc")
    public void setAmbientSrc(String strValue) {
        if(mEditer == null)
        {
            return;
        }
        if(strValue.length() > 2)
        {
            mEditer.OpenSrcAmbient(strValue);
        }
        else {
            mEditer.OpenSrcAmbient("");
        }
    }
    @WXComponentProp(name = "etitlesrc")
    public void setTitleSrcFile(String strValue) {
        if(mEditer == null)
        {
            return;
        }
        if(strValue.length() > 2)
        {
            mEditer.OpenSrcTitle(strValue);
        }
        else
        {
            mEditer.OpenSrcTitle("");
        }
    }
    @WXComponentProp(name = "emarksrc")
    public void setMarkSrcFile(String strValue) {
        if(mEditer == null)
        {
            return;
        }
        if(strValue.length() > 2)
        {
            mEditer.OpenSrcMark(strValue);
        }
        else
        {
            mEditer.OpenSrcMark("");
        }
    }

    @WXComponentProp(name = "eloopplay")
    public void setPreviewLoop(boolean boolValue)
    {
        if(mEditer != null) {
            // The flag is written straight into the editor's field, and no editor method is
            // called.
            mEditer.mPlayLoop = boolValue;
        }
    }

    @WXComponentProp(name = "evideosrc")
    public void setVideoSrcFile(String strValue) {
        if(mEditer == null)
        {
            return;
        }
        // A short value pauses the preview instead of opening an empty source.
        if(strValue.length() > 2)
        {
            mEditer.OpenSrcVideo(strValue);
        }
        else
        {
            mEditer.PreviewPause();
        }
    }

    @WXComponentProp(name = "erecord")
    public void setRecordFile(String strValue)
    {
        if(mEditer == null)
        {
            return;
        }
        // "true" asks for an "mp4" path. After that, the length decides: more than 10 characters
        // starts the edit, and anything else stops it. For example, "/sdcard/x.mp4" (13
        // characters) starts it, while "false", "" and "/a/b.mp4" (8 characters) stop it.
        if(strValue.equals("true")) {
            strValue = mEditer.getRecordFile("mp4");
        }
        else if(strValue.equals("false"))
        {
           strValue = "";
        }
        if(strValue.length() > 10 ) {
            mEditer.EditVideoStart(strValue);
        }
        else
        {
            mEditer.EditVideoStop();
        }
    }

    @JSMethod(uiThread = false)
    public String getRecordFileSync(String strFilter)
    {
        return mEditer.getRecordFile(strFilter);
    }

    @JSMethod(uiThread = true)
    public void getRecordFile(String strFilter, JSCallback callback)
    {
        String strReturn=getRecordFileSync(strFilter);
        if(callback != null)
        {
            JSONObject retValue = new JSONObject();
            retValue.put("file",strReturn);
            callback.invoke(retValue);
        }
    }

    @JSMethod(uiThread = true)
    public void setPaster(String sType,String sName,int index,float scaleX,float scaleY,float X,float Y,long start,long stop,long duration,JSCallback callback)
    {
        // The callback is handed to the editor unchanged, and this method never invokes it.
        mEditer.setPaster(sType,sName,index,scaleX,scaleY,X,Y,start,stop,duration,callback);
    }

    private int getColor(String rgbString)
    {
        // Color.parseColor reads the string as an ARGB int, and the shift pair rotates that int
        // right by 8 bits, moving the low byte to the top. For example, "#FF112233" gives
        // 0xFF112233, then 0x33FF1122. A string parseColor can't read makes it throw
        // IllegalArgumentException.
        int cvColor = Color.parseColor(rgbString);
        return cvColor << 24 | ( cvColor >>> 8);
    }

    @JSMethod(uiThread = true)
    public void addATitle(String strText, String strFont, String color, float scaleX, float scaleY, float X, float Y, float ratio, long start, long stop,String colorBack,float weightBack,long duration) {
        // Both the text color and colorBack go through getColor before reaching the editor.
        mEditer.addATitle(strText,strFont,getColor(color),scaleX,scaleY,X,Y,ratio,start,stop,getColor(colorBack),weightBack,duration);
    }

    @JSMethod(uiThread = true)
    public void delTitles() {
        mEditer.delTitles();
    }

    @JSMethod(uiThread = true)
    public void setTitles() {
        mEditer.setTitles();
    }

    @JSMethod(uiThread = true)
    public void setMark(String path,float scaleX,float scaleY,float X,float Y)
    {
        mEditer.setMark(path,scaleX,scaleY,X,Y);
    }

    @JSMethod(uiThread = true)
    public void setFilter(String filterName)
    {
        // The JS call shares the "true"/"false" mapping of the efilter prop.
        this.SetFilter(filterName);
    }

    @JSMethod(uiThread = true)
    public void recordStart(String path,int timeBegin)
    {
        // Unlike the erecord prop, this passes path and timeBegin to the editor unchanged, with no
        // length check.
        mEditer.recordStart(path,timeBegin);
    }

    @JSMethod(uiThread = true)
    public void joinVideoStart(String file1,String file2,String fileSave)
    {
        mEditer.joinVideoStart(file1,file2,fileSave);
    }
    @JSMethod(uiThread = true)
    public void encodeVideoStart(String input,String output,int audioOnly)
    {
        mEditer.encodeVideoStart(input,output,audioOnly);
    }

    @JSMethod(uiThread = true)
    public void getRecordProgress(JSCallback callback)
    {
        // The progress string is sent back as {"progress": <value>}, and getJoinProgress and
        // getEncodeProgress reply the same way.
        String strReturn=mEditer.getRecordProgress();
        if(callback != null)
        {
            JSONObject retValue = new JSONObject();
            retValue.put("progress",strReturn);
            callback.invoke(retValue);
        }
    }

    @JSMethod(uiThread = true)
    public void getJoinProgress(JSCallback callback)
    {
        String strReturn=mEditer.getJoinProgress();
        if(callback != null)
        {
            JSONObject retValue = new JSONObject();
            retValue.put("progress",strReturn);
            callback.invoke(retValue);
        }
    }

    @JSMethod(uiThread = true)
    public void getEncodeProgress(JSCallback callback)
    {
        String strReturn=mEditer.getEncodeProgress();
        if(callback != null)
        {
            JSONObject retValue = new JSONObject();
            retValue.put("progress",strReturn);
            callback.invoke(retValue);
        }
    }

    @JSMethod(uiThread = true)
    public void setprogressback(JSCallback callback)
    {
        if(mEditer != null) {
            // The callback is stored on the editor, and this method never invokes it; it is
            // dropped while the editor is null.
            mEditer.mProgressBack = callback;
        }
    }
}
