/*
 * Activity the WeChat SDK looks up by name; all behaviour is inherited from AbsWXCallbackActivity.
 */
package com.renvavia.patireadvideo.wxapi;

import io.dcloud.share.mm.AbsWXCallbackActivity;

public class WXEntryActivity extends AbsWXCallbackActivity{

}
