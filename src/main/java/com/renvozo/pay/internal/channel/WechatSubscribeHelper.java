/*
 * WeChat sign-only subscription: gets parameters from the subscribe endpoint like the pay-and-sign
 * helper, but launches an open-business webview request instead of a PayReq. The response then
 * needs only the pre_entrustweb_id field.
 */
package com.renvozo.pay.internal.channel;

import android.app.Activity;

import com.renvozo.pay.internal.network.HttpResultCallback;
import com.renvozo.pay.internal.network.bean.WxpayParamsInfo;
import com.renvozo.pay.internal.network.request.PaySubscribeParamsRequest;
import com.renvozo.pay.internal.statistics.StatisticsHelper;
import com.renvozo.pay.internal.util.LogUtil;
import com.renvozo.pay.internal.util.WechatConfig;
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessWebview;

import java.util.HashMap;

public class WechatSubscribeHelper extends BaseWeChatPay {

    public WechatSubscribeHelper(Activity activity, String orderId, String traceId) {
        super(activity, orderId, traceId);
    }

    @Override
    public void trackThirdPayRequest() {
        if (LogUtil.isEnable()) {
            LogUtil.d("---------------step4 调用微信订阅只签约接口---------------");
        }
        StatisticsHelper.trackThirdPayRequest();
    }

    @Override
    public String getRequestMessagePrefix() {
        return "SubscribeParamsRequest";
    }

    @Override
    public void _executePayTask(WxpayParamsInfo info) {
        WXOpenBusinessWebview.Req req = new WXOpenBusinessWebview.Req();
        // Business type 12 is sent as a fixed value.
        req.businessType = 12;
        HashMap<String, String> map = new HashMap<String, String>();
        // Only pre_entrustweb_id is passed to WeChat; the other payment fields in the block are
        // ignored.
        map.put("pre_entrustweb_id", info.getPre_entrustweb_id());
        req.queryInfo = map;

        // Fetches the API from the live activity and registers the fixed app key before sending,
        // as the pay helper does.
        mIWXAPI = WechatConfig.getIWXAPI(mActivity.get());
        mIWXAPI.registerApp(WechatConfig.WX_APP_KEY);
        mIWXAPI
                .sendReq(req);
    }

    @Override
    public void requestPayParams(HttpResultCallback callback) {
        // Sends the same request as WechatPaySubscribeHelper; the two differ only in how the
        // response is launched.
        PaySubscribeParamsRequest paramsRequest = new PaySubscribeParamsRequest(mOrderId, getPayChannel(), mTraceId);
        paramsRequest.postPaySubscribeParams(mActivity.get(), callback);
    }
}
