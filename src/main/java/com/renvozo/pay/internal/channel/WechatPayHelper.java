/*
 * One-time WeChat purchase: fetches order parameters through PayParamsRequest and launches the
 * WeChat payment screen with a PayReq built from them.
 */
package com.renvozo.pay.internal.channel;

import android.app.Activity;

import com.renvozo.pay.internal.network.HttpResultCallback;
import com.renvozo.pay.internal.network.bean.WxpayParamsInfo;
import com.renvozo.pay.internal.network.request.PayParamsRequest;
import com.renvozo.pay.internal.statistics.StatisticsHelper;
import com.renvozo.pay.internal.util.LogUtil;
import com.renvozo.pay.internal.util.WechatConfig;
import com.tencent.mm.opensdk.modelpay.PayReq;

/**
 * 微信支付
 */
public class WechatPayHelper extends BaseWeChatPay {

    public WechatPayHelper(Activity activity, String orderId, String traceId) {
        super(activity, orderId, traceId);
    }

    @Override
    public void trackThirdPayRequest() {
        // The step log is written only when logging is enabled; the statistic is recorded every
        // time.
        if (LogUtil.isEnable()) {
            LogUtil.d("---------------step4 调用微信一次性购买支付接口---------------");
        }
        StatisticsHelper.trackThirdPayRequest();
    }

    @Override
    public String getRequestMessagePrefix() {
        return "PayParamsRequest";
    }

    @Override
    public void _executePayTask(WxpayParamsInfo info) {
        // Each PayReq field is copied unchanged from the server's block, so the signature matches
        // what the server signed.
        PayReq req = new PayReq();
        req.appId = info.getAppid();
        req.partnerId = info.getPartnerid();
        req.prepayId = info.getPrepayid();
        req.nonceStr = info.getNoncestr();
        req.timeStamp = info.getTimestamp();
        req.packageValue = info.getPackageX();
        req.sign = info.getSign();

        // Fetches the API again from the current activity; executePayTask has just confirmed that
        // the activity is alive.
        mIWXAPI = WechatConfig.getIWXAPI(mActivity.get());
        // Registers the fixed app key before sending the request.
        mIWXAPI.registerApp(WechatConfig.WX_APP_KEY);
        mIWXAPI.sendReq(req);
    }

    @Override
    public void requestPayParams(HttpResultCallback callback) {
        // The channel is always "weixin" here, and the order and trace ids come from the
        // constructor.
        PayParamsRequest paramsRequest = new PayParamsRequest(mOrderId, getPayChannel(), mTraceId);
        paramsRequest.postPayParams(mActivity.get(), callback);
    }
}
