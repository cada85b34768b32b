/*
 * Runs the WeChat payment flow that its subclasses share. pay() checks the OpenSDK classpath, the
 * activity, whether WeChat is installed and whether it can pay; only after all four pass does it
 * track the request, start the timer and call the subclass's requestPayParams with itself as
 * callback. The callbacks post state and result events and record order statistics. A successful
 * response's WeChat block has its app id saved and goes to executePayTask, which checks the
 * activity again and hands the block to the subclass's _executePayTask on the callback's own
 * thread.
 */
package com.renvozo.pay.internal.channel;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.renvozo.pay.MTPaySDK;
import com.renvozo.pay.R;
import com.renvozo.pay.event.PayResultEvent;
import com.renvozo.pay.event.PayStateEvent;
import com.renvozo.pay.internal.manager.PayActionStateManager;
import com.renvozo.pay.internal.network.ApiException;
import com.renvozo.pay.internal.network.HttpResultCallback;
import com.renvozo.pay.internal.network.api.ApiHost;
import com.renvozo.pay.internal.network.bean.PaymentParamsInfo;
import com.renvozo.pay.internal.network.bean.WxpayParamsInfo;
import com.renvozo.pay.internal.statistics.StatisticsHelper;
import com.renvozo.pay.internal.util.EventBusUtil;
import com.renvozo.pay.internal.util.GsonHelper;
import com.renvozo.pay.internal.util.InnerCloseEventUtil;
import com.renvozo.pay.internal.util.LogUtil;
import com.renvozo.pay.internal.util.RuntimeInfo;
import com.renvozo.pay.internal.util.WechatConfig;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.lang.ref.WeakReference;

abstract class BaseWeChatPay implements IPay<WxpayParamsInfo>, HttpResultCallback<PaymentParamsInfo> {

    /**
     * First obtained in pay() to check the installation; subclasses fetch it again just before
     * sending their request.
     */
    protected IWXAPI mIWXAPI;
    /**
     * The order id and the trace id go into the parameter requests and into the WeChat-unavailable
     * statistic.
     */
    protected String mOrderId;
    protected String mTraceId;
    protected final WeakReference<Activity> mActivity;

    private long mStartRequestTime;

    public BaseWeChatPay(Activity activity, String orderId, String traceId) {
        this.mActivity = new WeakReference<>(activity);
        this.mOrderId = orderId;
        this.mTraceId = traceId;
    }

    @Override
    public String getPayChannel() {
        return "weixin";
    }

    @Override
    public void pay() {
        if (!isPayPlatformSupportedBySDK()) {
            // Without the OpenSDK on the classpath the result is code 42, and WechatConfig is
            // never touched.
            EventBusUtil.postEvent(new PayResultEvent(42, ""));
            return;
        }

        if (mActivity.get() == null) {
            EventBusUtil.postEvent(new PayResultEvent(22, "activity not found"));
            return;
        }

        mIWXAPI = WechatConfig.getIWXAPI(mActivity.get());

        // Not installed gives a toast, an unavailable statistic, a cleared requesting flag and
        // code 40. No request is sent and the start time is left unset.
        if (!mIWXAPI.isWXAppInstalled()) {
            //没安装微信
            Toast.makeText(MTPaySDK.application, MTPaySDK.application.getString(R.string.mtpay_install_or_switch_hint), Toast.LENGTH_LONG).show();
            StatisticsHelper.trackWechatUnavailable(mOrderId, mTraceId);
            RuntimeInfo.INSTANCE.setRequesting(false);
            EventBusUtil.postEvent(new PayResultEvent(40));
            return;
        }

        // Installed but unable to pay follows the same steps with code 41 instead.
        if (WechatConfig.isWXAppNotSupport(mIWXAPI)) {
            //微信不支持支付
            Toast.makeText(MTPaySDK.application, MTPaySDK.application.getString(R.string.mtpay_install_or_switch_hint), Toast.LENGTH_LONG).show();
            StatisticsHelper.trackWechatUnavailable(mOrderId, mTraceId);
            RuntimeInfo.INSTANCE.setRequesting(false);
            EventBusUtil.postEvent(new PayResultEvent(41));
            return;
        }
        //申请订单请求
        trackOrderRequest();
        mStartRequestTime = System.currentTimeMillis();
        requestPayParams(BaseWeChatPay.this);
    }

    protected void trackOrderRequest() {
        StatisticsHelper.trackOrderRequest();
    }

    @Override
    public void onStart() {
        EventBusUtil
                .postEvent(new PayStateEvent(12, getRequestMessagePrefix() + "_onStart开始获取微信支付参数"));
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        EventBusUtil
                .postEvent(new PayResultEvent(10, getRequestMessagePrefix() + "_onError" + e.getMessage()));
        StatisticsHelper.trackOrderResult(System.currentTimeMillis() - mStartRequestTime, false, 10, e.getMessage());
    }

    @Override
    public void onApiError(final ApiException exception) {
        // The toasts for 205019 and 205044 are shown before the event is posted; the posted code
        // and the statistics match the Alipay path.
        if (exception.code == 205019) {
            Toast.makeText(MTPaySDK.application, MTPaySDK.application.getString(R.string.mtpay_repeat_sub), Toast.LENGTH_LONG).show();
        } else if (exception.code == 205044) {
            Toast.makeText(MTPaySDK.application, MTPaySDK.application.getString(R.string.mtpay_ios_already), Toast.LENGTH_LONG).show();
        }

        EventBusUtil.postEvent(
                new PayResultEvent(10, getRequestMessagePrefix() + "_onApiError" + exception.getMessage(), exception.code));
        StatisticsHelper.trackOrderResult(System.currentTimeMillis() - mStartRequestTime, false, exception.code, exception.msg, exception.httpCode);
    }

    @Override
    public void onNext(PaymentParamsInfo o) {
        // There is no Huabei choice here; only the WeChat block of the response is used.
        realPay(o.getWeixin(), mStartRequestTime);
    }

    private void realPay(WxpayParamsInfo info, long startTime) {
        if (info == null) {
            // A missing block posts code 10 with no message, but the statistics still record the
            // empty-parameters text with the success HTTP code.
            EventBusUtil.postEvent(new PayResultEvent(10));
            StatisticsHelper.trackOrderResult(System.currentTimeMillis() - startTime, false, 10,
                    "订单参数为空", ApiHost.SUCCESS_HTTP_CODE);
            return;
        }

        InnerCloseEventUtil.finishChannelDialogFragment();

        EventBusUtil.postEvent(new PayStateEvent(11));
        StatisticsHelper.trackOrderResult(System.currentTimeMillis() - startTime, true, 0, null, ApiHost.SUCCESS_HTTP_CODE);

        // step3 保存微信AppId
        WechatConfig.setWxAppId(info.getAppid());
        // Runs directly on the callback's thread; the Alipay path moves to a worker thread at this
        // point.
        executePayTask(info);
    }

    protected void executePayTask(WxpayParamsInfo info) {
        PayActionStateManager.INSTANCE.updateLaunchBillingState(3);
        if (mActivity.get() == null) {
            EventBusUtil.postEvent(new PayResultEvent(22, "activity not found"));
            return;
        }
        //第三方渠道费分割线
        trackThirdPayRequest();
        // The parameter block is stored as Gson JSON with the flag false.
        StatisticsHelper.setPayInfo(GsonHelper.toString(info), false);
        _executePayTask(info);
    }

    @Override
    public boolean isPayPlatformSupportedBySDK() {
        // Checks the classpath by reflection. Any Throwable, including a missing-class error, is
        // logged and reported as unsupported.
        try {
            Class.forName("com.tencent.mm.opensdk.openapi.IWXAPI");
            return true;
        } catch (Throwable e) {
            LogUtil.w(Log.getStackTraceString(e));
            return false;
        }
    }
}
