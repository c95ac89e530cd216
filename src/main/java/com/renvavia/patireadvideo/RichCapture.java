/*
 * Drives a camera recorder on behalf of a Weex component. createCapture fills in a custom
 * recording config, builds the view, attaches the recorder listeners, starts the preview and then
 * emits "initComplete". String commands from the page arrive through setRecordStart, and progress
 * and results go back as named events through doEvent. The isPreviewing and isRecording flags make
 * each stop call act only once. destroyCapture stops recording and preview before it releases the
 * recorder and drops the reference.
 */
package com.renvavia.patireadvideo;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import com.renvavia.patireadvideo.media.TXUGCRecord_PatiAudio;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.ui.component.WXVContainer;
import com.tencent.liteav.audio.TXCAudioUGCRecorder;
import com.tencent.liteav.beauty.TXBeautyManager;
import com.tencent.ugc.TXRecordCommon;

public class RichCapture extends RichLicience{
    /**
     * Null before createCapture and after destroyCapture, which is why the public setters check it
     * and do nothing when it is null.
     */
    public TXUGCRecord_PatiAudio mTXCameraRecord = null;
    private TXRecordCommon.TXUGCCustomConfig mParam = null;
    private TXRecordCommon param;
    private boolean isPreviewing = false;
    /**
     * Set by RecordVideoBegin and cleared by RecordVideoStop; the "pause" and "record" commands
     * act only while it is set.
     */
    private boolean isRecording = false;
    private int mBeautyLevel = 0;
    /**
     * Counts progress callbacks since the last RecordVideoBegin, so that only the first callback
     * also fires "recordBegin".
     */
    private int mRecordProgressInt = 0;
    /**
     * Holds the command string that started the current recording, and stays empty until one has
     * started; getAudioChip also uses it as a prefix.
     */
    private String mRecordFile = "";
    private String mLocalFile= "";

    @JSMethod(uiThread = true)
    public void dismiss(){
        destroy();
    }

    @Override
    public void destroy(){
        destroyCapture();
        super.destroy();
    }
    public void createCapture(Context mContext, WXVContainer mVideoContainer){
        initLicence(mContext);
        mParam = new TXRecordCommon.TXUGCCustomConfig();
        mParam.isFront = true;
        mParam.minDuration = 1*1000;// 视频最短拍摄时间, 到达指定的时长后，才能停止视频拍摄。
        // 60*1000*60 is 3,600,000 ms, which is one hour.
        mParam.maxDuration = 60*1000*60;
        mParam.audioSampleRate = TXRecordCommon.AUDIO_SAMPLERATE_16000;
		mParam.videoBitrate = 12000;
        // The context is cast to Activity, so a context that is not an Activity throws
        // ClassCastException here.
        createCapture((Activity)mContext,mContext, mVideoContainer );
    }

    public void createCapture(Activity mActivity, Context mContext, WXVContainer mVideoContainer){
        // The view is built first because the preview renders into mVideoView, and the listeners
        // are attached before the preview starts.
        initView(mActivity, mContext, mVideoContainer);
        initTXView();
        PreviewBegin();
        doEvent("initComplete","Ready");
    }
    public void destroyCapture() {
        // Recording is stopped only when mWXSDKInstance is non-null, but the preview is stopped in
        // every case.
        if (mWXSDKInstance != null)
            RecordVideoStop();
        PreviewStop();
        if(mVideoView!=null)
            mVideoView.setVisibility(View.GONE);
        if(mTXCameraRecord!=null)
            mTXCameraRecord.release();
        mTXCameraRecord= null;
    }

    /*************************************************
     * 录像
     *************************************************
     */
    private void initTXView(){
        mTXCameraRecord = TXUGCRecord_PatiAudio.getInstance(mContext);

        mTXCameraRecord.setVideoRecordListener(new TXRecordCommon.ITXVideoRecordListener() {
            @Override
            public void onRecordEvent(int event, Bundle bundle) {

            }

            @Override
            public void onRecordProgress(long milliSecond) {
                // On the first callback the counter is 0, so "recordBegin" and then
                // "recordProgress" fire; every later callback sends only "recordProgress".
                if(mRecordProgressInt<1)
                    doEvent("recordBegin", String.valueOf(milliSecond));
                mRecordProgressInt++;
                doEvent("recordProgress", Long.toString(milliSecond));
            }

            @Override
            public void onRecordComplete(TXRecordCommon.TXRecordResult result) {
                // A non-negative retCode is reported as success together with the video path, and
                // a negative one becomes "recordError" with the code appended.
                if (result.retCode >= 0) {
                    String videoPath = result.videoPath;
                    doEvent("recordComplete", videoPath);
                }
                else {
                    doEvent("recordError", "recordCompleteError, code="+String.valueOf(result.retCode));
                }
            }
        });

        mTXCameraRecord.setBGMNofify(new TXRecordCommon.ITXBGMNotify() {
            @Override
            public void onBGMStart() {
            }

            @Override
            public void onBGMProgress(long progress, long duration) {

            }

            @Override
            public void onBGMComplete(int errCode) {
            }
        });
    }

    private void PreviewBegin(){
        preview();
        TXCAudioUGCRecorder.getInstance().getListener();
    }
    private void preview() {
        // Stopping first and then starting with the current mParam makes a changed setting, such
        // as isFront, take effect.
        PreviewStop();
        if (mTXCameraRecord != null) {

            mTXCameraRecord.startCameraCustomPreview(mParam, mVideoView);
            isPreviewing = true;
        }
    }
    private void PreviewStop(){
        if (isPreviewing) {
            isPreviewing = false;
            if (mTXCameraRecord != null) {
                mTXCameraRecord.stopCameraPreview();
            }
        }
    }
    public void setFront(boolean front) {
        // The preview restarts only when the camera side actually changes.
        if(mParam.isFront != front) {
            mParam.isFront = front;
            preview();
        }
    }
    public void setBeauty(int beauty) {
        // Clamps the level to the range 0..10, so 15 becomes 10 and -3 becomes 0; the level is
        // stored even when there is no recorder.
        if (beauty < 0) beauty = 0;
        if (beauty > 10 ) beauty = 10;
        mBeautyLevel = beauty;
        if(mTXCameraRecord == null) return;
         TXBeautyManager beautyManager = mTXCameraRecord.getBeautyManager();
        if (beautyManager == null) return;
        //设置美颜级别

        beautyManager.setBeautyLevel(beauty);
    }
    public void setFilter(String filterPath){
        if(mTXCameraRecord!=null){
            Bitmap mFilterBmp = null;
            // With an empty path the bitmap stays null, and that null is passed to the recorder.
            if(!filterPath.equals(""))
                mFilterBmp = BitmapFactory.decodeFile(filterPath);
            mTXCameraRecord.setFilter(mFilterBmp);
        }
    }

    public void setRecordStart(String sCmd){
        if(mTXCameraRecord!=null) {
            // "pause" and "record" apply only after a recording has started. Any string shorter
            // than 3 characters stops recording. Anything else, including "pause" before any
            // recording, is taken as a new file name, so "ab" stops and "clip01" starts a
            // recording.
            if(sCmd.equals("pause")&&!mRecordFile.equals("")&&isRecording){
                mTXCameraRecord.stopRecord();
            }
            else if(sCmd.equals("record")&&!mRecordFile.equals("")&&isRecording){
                mTXCameraRecord.startRecord();
            }
            else if(sCmd.length()<3){
                RecordVideoStop();
            }
            else {
                mRecordFile = sCmd;
                mLocalFile = getLocalFile(sCmd);
                RecordVideoBegin();
            }
        }
    }
    private void RecordVideoBegin(){
        isRecording = true;
        mRecordProgressInt=0;
        if(mTXCameraRecord!=null) {
            // Earlier recorded parts are removed so that the new recording starts with none.
            mTXCameraRecord.getPartsManager().deleteAllParts();
            // If mLocalFile is "/x/a", the video goes to "/x/a.mp4" and the image to "/x/a.jpg".
            mTXCameraRecord.startRecordVPA(mLocalFile+".mp4", mLocalFile+".jpg", mLocalFile);// 混合录像VPA
        }
    }
    private void RecordVideoPause(){
        if(mTXCameraRecord!=null) {
            mTXCameraRecord.stopRecord();
        }
    }
    private void RecordVideoStop() {
        if(isRecording){
            // The flag is cleared before stopping, so a repeated call, for example from
            // destroyCapture, does nothing.
            isRecording = false;
            if(mTXCameraRecord!=null)
                mTXCameraRecord.stopRecordVAP();
        }
    }
    public void setReverb(int type){
        if(mTXCameraRecord!=null) {
            mTXCameraRecord.setReverb(type);
        }
    }
    public void setVoiceChanger(int type) {
        if(mTXCameraRecord!=null) {
            mTXCameraRecord.setVoiceChangerType(type);
        }
    }
    public void setGround(String cmd){
        // The image becomes the green-screen background; "" clears it.
        if(mTXCameraRecord!=null)
            mTXCameraRecord.setGreenScreenFile(cmd, true);
    }
    /**
     * Returns mRecordFile with the recorder's chip string appended, or only mRecordFile when there
     * is no recorder.
     */
    public String getAudioChip(){
        if(mTXCameraRecord != null)
            return mRecordFile + mTXCameraRecord.getAudioChip();
        else
            return mRecordFile;
    }
}
