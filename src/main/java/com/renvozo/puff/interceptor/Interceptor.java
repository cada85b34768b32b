package com.renvozo.puff.interceptor;

import com.renvozo.puff.Puff;
import com.renvozo.puff.PuffCall;

/**
 * 拦截器接口
 */
public interface Interceptor {
    /**
     * Holds the call being processed. PrepareToken hands that call on through proceed once its own
     * work is done.
     */
    interface Chain {
        PuffCall getPuffCall();

        Puff.Response proceed(PuffCall appliedPuffCall) throws Exception;

        /**
         * 生成一条新的 Chain 链
         */
        Chain copy();
    }

    /**
     * 默认拦截器的名字
     *
     * @return 拦截器类名
     */
    default String getInterceptorName() {
        // Used in step log entries. ExecuteUpload and PrepareToken override it with their own
        // names.
        return "not implement";
    }

    /**
     * 拦截逻辑
     *
     * @param chain 执行链
     * @return Puff.Response
     * @throws Exception 异常
     */
    Puff.Response onIntercept(Chain chain) throws Exception;

    /**
     * 拦截一些错误
     *
     * @param throwable 上传过程中的异常或者其他异常
     * @return 转换之后的结果（返回给用户的正常格式）
     */
    Puff.Response onInterceptorError(Throwable throwable);

    /**
     * 处理PuffCommand命令
     */
    void onHandleCommand(Chain chain, PuffCommand command);
}
