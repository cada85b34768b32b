/*
 * Receives WeChat's result intent and hands it to IWXAPI, which calls back onResp. A pay response
 * becomes a PayResultEvent posted on the event bus. Responses of any other type are logged and
 * sent to statistics instead. The activity finishes after every response.
 */
package com.renvozo.pay.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.renvozo.pay.event.PayResultEvent;
import com.renvozo.pay.internal.statistics.StatisticsHelper;
import com.renvozo.pay.internal.util.EventBusUtil;
import com.renvozo.pay.internal.util.LogUtil;
import com.renvozo.pay.internal.util.WechatConfig;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * 微信支付回调Activity
 */
public class MTPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String TAG = "WXPayEntryActivity";

    private IWXAPI mIWXAPI;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The API object takes the app ID stored in WechatConfig at this moment, so setWxAppId has
        // to run before this activity starts.
        mIWXAPI = WechatConfig.getIWXAPI(this);
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the newest intent when the activity instance is reused.
        setIntent(intent);
        Log.d(TAG, "MTPayEntryActivity onNewIntent");
        mIWXAPI.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        //do nothing
    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp != null) {
            int type = baseResp.getType();
            int errCode = baseResp.errCode;
            String errStr = baseResp.errStr;
            if (type == ConstantsAPI.COMMAND_PAY_BY_WX) {
                // Maps WeChat codes onto result codes: 20 for success, 22 for user cancel and 21
                // for every failure. Auth-denied and send-failed also pass a third argument, 25
                // and 23. For example, ERR_USER_CANCEL posts code 22 with the message "errCode=" +
                // errCode + ",errStr=cancel_" + errStr.
                switch (errCode) {
                    case BaseResp.ErrCode.ERR_OK:
                        EventBusUtil.postEvent(new PayResultEvent(20, "errCode=" + errCode + ",errStr=success_" + errStr));
                        break;
                    case BaseResp.ErrCode.ERR_USER_CANCEL:
                        EventBusUtil.postEvent(new PayResultEvent(22, "errCode=" + errCode + ",errStr=cancel_" + errStr));
                        break;
                    case BaseResp.ErrCode.ERR_AUTH_DENIED:
                        EventBusUtil.postEvent(new PayResultEvent(21, "errCode=" + errCode + ",errStr=auth error_" + errStr, 25));
                        break;
                    case BaseResp.ErrCode.ERR_SENT_FAILED:
                        EventBusUtil.postEvent(new PayResultEvent(21, "errCode=" + errCode + ",errStr=wxpay connect error_" + errStr, 23));
                        break;
                    case BaseResp.ErrCode.ERR_COMM:
                        EventBusUtil.postEvent(new PayResultEvent(21, "errCode=" + errCode + ",errStr=pay fail_" + errStr));
                        break;
                    default:
                        // Any code not listed above is reported as failure 21, with a "default_"
                        // prefix in the message.
                        EventBusUtil.postEvent(new PayResultEvent(21, "errCode=" + errCode + ",errStr=default_" + errStr));
                        break;
                }
            } else {
                // Non-pay responses post no PayResultEvent, so pay listeners never hear about
                // them; only the log and the statistics record them.
                String reason = ", errStr=" + errStr + ", " + baseResp.openId + "-" + baseResp.transaction;
                LogUtil.i("unknown type enter:" + type + ",errCode=" + errCode + reason);
                StatisticsHelper.trackUnknownWXCallBack(type, errCode, reason);
            }
        } else {
            LogUtil.w("resp is null");
        }
        if (LogUtil.isEnable())
            LogUtil.d("---------------step5 支付结束---------------");
        // Runs on every path, including a null response, so the activity never stays open.
        finish();
    }
}
