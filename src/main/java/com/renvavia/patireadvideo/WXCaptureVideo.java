/*
 * Wraps a RichCapture as a Weex component whose native view is the capture's own video view. A
 * green TextView on top shows the "tel" prop as "tel: <value>". The capture is built in
 * initComponentHostView and released in onActivityDestroy, and setTel and getAudioFile both rely
 * on fields set there.
 */
package com.renvavia.patireadvideo;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;

public class WXCaptureVideo extends WXComponent<View> {

    private TextView textView;
    private RichCapture capture;

    public WXCaptureVideo(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    public WXCaptureVideo(WXSDKInstance instance, WXVContainer parent, int type, BasicComponentData basicComponentData) {
        super(instance, parent, type, basicComponentData);
    }

    @Override
    public void onActivityResume()
    {
        super.onActivityResume();
    }

    @Override
    public void onActivityPause()
    {
        super.onActivityPause();
    }

    @Override
    public void onActivityDestroy()
    {
        // The capture is released before the superclass runs its own destroy step, and the field
        // is cleared so a repeated call skips destroy().
        if(capture != null)
        {
            capture.destroy();
        }
        capture = null;
        super.onActivityDestroy();
    }

    @Override
    protected FrameLayout initComponentHostView(Context context)
    {
        capture = new RichCapture();
        // The second argument is null here, where WXCaptureVideoContainer passes itself.
        capture.createCapture(context,null);

        textView = new TextView(context);
        textView.setTextSize(20);
        textView.setTextColor(Color.GREEN);

        // The overlay goes inside the capture's video view, and that same video view is returned
        // as the host view.
        capture.mVideoView.addView(textView);

        return capture.mVideoView;
    }

    @WXComponentProp(name = "tel")
    public void setTel(String tel) {
        // textView exists only after initComponentHostView has run.
        textView.setText("tel: " + tel);
    }

    /**
     * Reads the audio chip straight from the capture created in initComponentHostView.
     */
    public String getAudioFile(){ return capture.getAudioChip(); }
}
