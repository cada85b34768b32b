/*
 * Runs an Alipay or Huabei payment from start to finish. pay() checks that the platform SDK is
 * present, records the order request and its start time, checks the activity, and then calls the
 * subclass's requestPayParams with this object as the HTTP callback. The callbacks post
 * PayStateEvent or PayResultEvent codes and record order statistics timed from mStartRequestTime.
 * A successful response is narrowed to its Alipay block, the channel dialog is closed, and on a
 * worker thread executePayTask checks the activity again before handing the content string to the
 * subclass's _executePayTask.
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
import com.renvozo.pay.internal.network.bean.AlipayParamsInfo;
import com.renvozo.pay.internal.network.bean.PaymentParamsInfo;
import com.renvozo.pay.internal.statistics.StatisticsHelper;
import com.renvozo.pay.internal.util.EventBusUtil;
import com.renvozo.pay.internal.util.InnerCloseEventUtil;
import com.renvozo.pay.internal.util.LogUtil;
import com.renvozo.pay.internal.util.ThreadUtil;

import java.lang.ref.WeakReference;

abstract class BaseAliPay implements IPay<String>, HttpResultCallback<PaymentParamsInfo> {

    /**
     * A weak reference, so a pending payment does not keep the activity alive. get() can return
     * null at any step, which is why pay() and executePayTask each check it again.
     */
    protected final WeakReference<Activity> mActivity;
    /**
     * The isHuabei flag decides both the channel name and which parameter block onNext takes from
     * the server response.
     */
    protected AliSubscribeConfig mConfig;

    /**
     * Set in pay() just before the request. Each callback subtracts it from the current time, so a
     * start at 1000 ms and an error at 1350 ms is recorded as 350.
     */
    private long mStartRequestTime;

    public BaseAliPay(Activity activity, AliSubscribeConfig config) {
        this.mActivity = new WeakReference<>(activity);
        this.mConfig = config;
    }

    @Override
    public String getPayChannel() {
        //step2功能区分渠道
        if (mConfig.isHuabei()) {
            return "huabei";
        }
        return "alipay";
    }

    @Override
    public void pay() {
        // Without the Alipay SDK the result is code 51 with an empty message, and nothing is
        // tracked or requested.
        if (!isPayPlatformSupportedBySDK()) {
            EventBusUtil.postEvent(new PayResultEvent(51, ""));
            return;
        }
        //申请订单请求
        trackOrderRequest();
        mStartRequestTime = System.currentTimeMillis();
        if (mActivity
            .get() == null) {
            EventBusUtil.postEvent(new PayResultEvent(22, "activity not found"));
            return;
        }
        // Passes itself as the callback, so the results come back through onStart, onNext, onError
        // and onApiError below.
        requestPayParams(this);
    }

    protected void trackOrderRequest() {
        StatisticsHelper.trackOrderRequest();
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onStart() {
        EventBusUtil
                .postEvent(new PayStateEvent(12, getRequestMessagePrefix() + "_onStart开始获取支付宝参数"));
    }

    @Override
    public void onError(Throwable e) {
        // A transport failure becomes result code 10 carrying the exception message, and it is
        // recorded as a failed order with the same code.
        EventBusUtil
                .postEvent(new PayResultEvent(10, getRequestMessagePrefix() + "_onError" + e.getMessage()));
        StatisticsHelper.trackOrderResult(System.currentTimeMillis() - mStartRequestTime, false, 10, e.getMessage());
    }

    @Override
    public void onApiError(ApiException exception) {
        EventBusUtil.postEvent(
                new PayResultEvent(10, getRequestMessagePrefix() + "_onApiError" + exception.getMessage(), exception.code));
        // Two server codes also show a long toast: 205019 shows the repeat-subscription text and
        // 205044 shows the ios-already text. Any other code only posts the event.
        if (exception.code == 205019) {
            Toast.makeText(MTPaySDK.application, MTPaySDK.application.getString(R.string.mtpay_repeat_sub), Toast.LENGTH_LONG).show();
        } else if (exception.code == 205044) {
            Toast.makeText(MTPaySDK.application, MTPaySDK.application.getString(R.string.mtpay_ios_already), Toast.LENGTH_LONG).show();
        }
        // The statistics keep the server's own code, message and HTTP code rather than the generic
        // 10.
        StatisticsHelper.trackOrderResult(System.currentTimeMillis() - mStartRequestTime, false, exception.code, exception.msg, exception.httpCode);
    }

    @Override
    public void onNext(PaymentParamsInfo o) {
        // Picks the Huabei or the plain Alipay block from the response, using the same config flag
        // as getPayChannel.
        realPay(o.getAlipay(mConfig.isHuabei()), mStartRequestTime);
    }

    private void realPay(AlipayParamsInfo info, long startTime) {
        // The HTTP call itself succeeded here, so the failure is recorded with the success HTTP
        // code and generic code 10.
        if (info == null) {
            EventBusUtil.postEvent(new PayResultEvent(10, "订单参数为空"));
            StatisticsHelper.trackOrderResult(System.currentTimeMillis() - startTime, false, 10,
                    "订单参数为空", ApiHost.SUCCESS_HTTP_CODE);
            return;
        }

        InnerCloseEventUtil.finishChannelDialogFragment();

        try {
            final String payInfo = info.getAlipay_content();

            // State 11 and the success statistics are recorded before the worker task runs, so
            // they stand even if that task later stops because the activity is gone.
            EventBusUtil.postEvent(new PayStateEvent(11));
            StatisticsHelper.trackOrderResult(System.currentTimeMillis() - startTime, true, 0, null, ApiHost.SUCCESS_HTTP_CODE);

            // 在工作线程中执行支付任务
            ThreadUtil.execute(new Runnable() {

                @Override
                public void run() {
                    executePayTask(payInfo);
                }
            });
        } catch (Exception e) {
            // Any exception in this block is logged, and it ends as code 10 with no message.
            LogUtil.w(Log.getStackTraceString(e));
            EventBusUtil.postEvent(new PayResultEvent(10));
        }
    }

    /**
     * 开始支付宝支付
     */
    protected void executePayTask(String info) {
        // The launch state is set to 3 before the activity check, so it is set even when the
        // payment is abandoned.
        PayActionStateManager.INSTANCE.updateLaunchBillingState(3);
        if (mActivity.get() == null) {
            EventBusUtil.postEvent(new PayResultEvent(22, "activity not found"));
            return;
        }
        //第三方渠道费分割线
        trackThirdPayRequest();
        // The raw content string is stored with the flag true, while the WeChat path stores JSON
        // with false.
        StatisticsHelper.setPayInfo(info, true);
        // Only reached with a live activity; the subclass launches the Alipay client from here.
        _executePayTask(info);
    }
}
