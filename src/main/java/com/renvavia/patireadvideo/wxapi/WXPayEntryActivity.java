/*
 * Activity for WeChat payment results; all behaviour is inherited from AbsWXPayCallbackActivity.
 */
package com.renvavia.patireadvideo.wxapi;

import io.dcloud.feature.payment.weixin.AbsWXPayCallbackActivity;

public class WXPayEntryActivity extends AbsWXPayCallbackActivity {

}
