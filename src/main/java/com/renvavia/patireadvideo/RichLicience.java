package com.renvavia.patireadvideo;

import android.app.Activity;
import android.content.Context;

import com.renvavia.patireadvideo.utils.FileUtil;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.component.WXVContainer;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.ugc.TXUGCBase;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * What the capture and the editor share: the SDK licence, the video view and the Weex container
 * that receives their events.
 */
public class RichLicience {
    public Context mContext = null;
    public Activity mActivity = null;
    public WXVContainer mVideoContainer = null;
    public WXSDKInstance mWXSDKInstance = null;
    public TXCloudVideoView mVideoView = null;
    private String mTXKey = "";
    private String mTXUrl = "";

    public void initLicence(Context context) {
        mContext = context;
        TXUGCBase.getInstance().setLicence(context, mTXUrl, mTXKey);
    }

    public void setTXKey(String strKey) {
        mTXKey = strKey;
        initLicence(mContext);
    }

    public void setTXUrl(String strUrl) {
        mTXUrl = strUrl;
        initLicence(mContext);
    }

    public void initView(Activity activity, Context context, WXVContainer container) {
        mActivity = activity;
        mContext = context;
        mVideoContainer = container;
        mWXSDKInstance = container == null ? null : container.getInstance();
        mVideoView = new TXCloudVideoView(context);
    }

    /** Fires the event on the container, with the value under "value". */
    public void doEvent(String type, String value) {
        if (mVideoContainer == null)
            return;
        Map<String, Object> params = new HashMap<>();
        params.put("value", value);
        mVideoContainer.fireEvent(type, params);
    }

    /** A path from the page, without its "file://". */
    public String getLocalFile(String path) {
        return path.startsWith("file://") ? path.substring("file://".length()) : path;
    }

    /**
     * The record directory without its trailing "/", made if missing; with a filter such as "mp4",
     * the default file of that type beside it.
     */
    public String getRecordFile(String filter) {
        File dir = new File(FileUtil.getFilePath(mContext) + FileUtil.RECORD_DIR);
        dir.mkdirs();
        String path = dir.getAbsolutePath();
        return filter.equals("") ? path : path + "." + filter;
    }

    public void destroy() {
        mVideoContainer = null;
        mWXSDKInstance = null;
    }
}
