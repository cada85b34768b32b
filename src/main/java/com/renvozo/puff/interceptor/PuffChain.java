/*
 * Drives one call through the interceptor list in order. Each proceed runs exactly one
 * interceptor, whose onIntercept calls proceed again to reach the next, so the shared index
 * advances as the recursion deepens. Command beans skip this and are broadcast to every
 * interceptor's onHandleCommand, ending in a fixed ignorable response. Throwables from an
 * interceptor become an error response through its onInterceptorError, except FileExistsException,
 * which propagates. copy yields an independent cursor at the same position over the same list and
 * call.
 */
package com.renvozo.puff.interceptor;

import android.text.TextUtils;

import com.renvozo.puff.Puff;
import com.renvozo.puff.PuffCall;
import com.renvozo.puff.error.FileExistsException;
import com.renvozo.puff.log.PLog;
import com.renvozo.puff.utils.PuffStatics;
import com.renvozo.puff.utils.PuffUtils;

import java.util.List;

public class PuffChain implements Interceptor.Chain {

    private final PuffCall mPuffCall;
    private final List<Interceptor> mInterceptors;
    /**
     * Position of the next interceptor to run; it is advanced before onIntercept so that a nested
     * proceed reaches the following one.
     */
    private int mCurrentIndex = 0;


    /**
     * 初始化
     *
     * @param interceptors 拦截器
     * @param puffCall     PuffCall
     */
    public PuffChain(List<Interceptor> interceptors, PuffCall puffCall) {
        this.mPuffCall = puffCall;
        this.mInterceptors = interceptors;
    }

    @Override
    public PuffCall getPuffCall() {
        return mPuffCall;
    }

    @Override
    public Interceptor.Chain copy() {
        // Shares the list and call, and only the index is separate, so advancing the copy leaves
        // this chain's position untouched.
        PuffChain chain = new PuffChain(mInterceptors, mPuffCall);
        chain.setCurrentIndex(mCurrentIndex);
        return chain;
    }

    @Override
    public Puff.Response proceed(PuffCall puffCall) throws Exception {
        // Reached when the last interceptor calls proceed. For example, with 3 interceptors the
        // index is 3 and an AssertionError is thrown.
        if (mInterceptors.size() <= mCurrentIndex) {
            PLog.error("proceed fail. mInterceptors.size()=" + mInterceptors.size() + ",mCurrentIndex=" + mCurrentIndex);
            throw new AssertionError();
        }
        // The branch depends on the argument's bean, while interceptors read the call back through
        // getPuffCall().
        if (puffCall.getPuffBean() instanceof PuffCommand) {
            return goPuffCommandHandleChain(puffCall);
        } else {
            return goPuffChain(puffCall);
        }
    }

    //PuffCommand 处理
    private Puff.Response goPuffCommandHandleChain(PuffCall puffCall) {
        PLog.debug("goPuffCommandHandleChain interceptors size=" + mInterceptors.size());
        PuffCommand bean = (PuffCommand) puffCall.getPuffBean();
        // Visits every interceptor regardless of the current index and leaves the index unchanged.
        for (Interceptor interceptor : mInterceptors) {
            interceptor.onHandleCommand(this, bean);
        }
        return PuffCommand.createCommandResponse();
    }

    private Puff.Response goPuffChain(PuffCall puffCall) throws Exception {
        //取出对应顺序的拦截器
        Interceptor interceptor = mInterceptors.get(mCurrentIndex++);
        String resourcePath = puffCall.getPuffBean().getPuffResource().getResourcePath();
        if (interceptor != null) {
            PLog.debug("【%s】执行环节: %s", resourcePath, interceptor.getClass().getSimpleName());
            Puff.Response response;
            try {
                response = interceptor.onIntercept(this);
            } catch (FileExistsException e) {
                throw e;
            } catch (Throwable throwable) {
                PLog.error(throwable);
                try {
                    response = interceptor.onInterceptorError(throwable);
                    // A null from onInterceptorError is replaced by an error with code 1, using
                    // the throwable's message or, if that is empty, PuffUtils' description.
                    if (response == null) {
                        String sError = !TextUtils.isEmpty(throwable.getMessage()) ? throwable.getMessage() : PuffUtils.getThrowableMessage(throwable);
                        sError = "PuffChain.goPuffChain() response is null :  " + sError;
                        response = new Puff.Response(new Puff.Error(interceptor.getInterceptorName(), sError, 1));
                    }
                } catch (Throwable errorThrowable) {
                    String sError = !TextUtils.isEmpty(errorThrowable.getMessage()) ? errorThrowable.getMessage() : PuffUtils.getThrowableMessage(errorThrowable);
                    sError = "PuffChain.goPuffChain() error:  " + sError;
                    response = new Puff.Response(new Puff.Error(interceptor.getInterceptorName(), sError, 1));
                }
            }
            return response;
        } else {
            PuffStatics statics = puffCall.getStatics();
            if (statics != null) {
                statics.errorMessage = "goPuffChain() but interceptor is null.Will return no response!Progress:" + (mCurrentIndex - 1) + "/" + mInterceptors.size();
            }
            return null;
        }
    }

    public List<Interceptor> getInterceptors() {
        return mInterceptors;
    }

    public int getCurrentIndex() {
        return mCurrentIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        mCurrentIndex = currentIndex;
    }
}
