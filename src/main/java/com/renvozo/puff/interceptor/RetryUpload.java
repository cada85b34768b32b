/*
 * Retries a failed upload by running the rest of the interceptor chain again. onIntercept runs the
 * chain once and then loops: a success, a cancellation or a null response ends the loop. An error
 * marked rescueMe is handled by step: at the token step the cached tokens are cleared, and at the
 * upload step the next token is chosen or the current one is reused. The code then waits for the
 * network, notifies the callback and reruns a fresh copy of the chain. Both handlers return null
 * to mean "retry" and the response to mean "stop and return it", while the call's statistics
 * record each attempt and its timing.
 */
package com.renvozo.puff.interceptor;

import com.renvozo.puff.Puff;
import com.renvozo.puff.PuffBean;
import com.renvozo.puff.PuffCall;
import com.renvozo.puff.PuffContext;
import com.renvozo.puff.PuffOption;
import com.renvozo.puff.PuffStepInfo;
import com.renvozo.puff.db.PuffDBHelper;
import com.renvozo.puff.log.PLog;
import com.renvozo.puff.token.TokenCache;
import com.renvozo.puff.uploader.library.recorder.ChunkRecorder;
import com.renvozo.puff.uploader.library.recorder.KeyGenerator;
import com.renvozo.puff.uploader.library.utils.NetworkUtils;
import com.renvozo.puff.utils.PuffStatics;
import com.renvozo.puff.utils.PuffUtils;

/**
 * 重试上传拦截器
 */

public class RetryUpload implements Interceptor {

    @Override
    public String getInterceptorName() {
        return "RetryUpload";
    }

    @Override
    public Puff.Response onIntercept(Chain chain) throws Exception {
        PLog.debug("RetryUpload start");
        // Copied before the first proceed, and each retry proceeds on a new copy of this one, so
        // every attempt starts at this same chain position.
        final Chain chainNext = chain.copy();
        final PuffCall puffCall = chain.getPuffCall();
        final PuffBean puffBean = puffCall.getPuffBean();
        PuffStatics statics = puffCall.getStatics();
        statics.addStepInfo(new PuffStepInfo(getInterceptorName() + ".onIntercept()"));
        //每次重新请求时，需要清除当前的重复使用信息
        puffCall.clearTokenRepeatCount();
        Puff.Response response = chain.proceed(puffCall);
        boolean isNotFailed = false;
        boolean notS3Failed = false;
        // Incremented at the top of each pass, and a retry loops back only while it is below 10.
        // Pass 10 still makes one last retry and returns its result directly, so the chain runs at
        // most 11 times including the first run.
        int tryCount = 0;

        while (true) {
            if (response != null) {
                PLog.debug("PuffStatics response ==== " + response.statusCode);
            }
            tryCount++;
            // Every response, including null, goes to the statistics before any decision is made.
            puffCall.getStatics().onResponse(response, PuffUtils.readPlatformNameFromPuffCall(puffCall));
            if (puffCall.isCancelled()) {
                statics.setUserCancelled();
            }
            if (response != null && response.error != null) {
                PLog.debug("上传发生错误，错误信息: %s", response.error);
            }

            // 三种情况可以不重试，直接返回
            // 1)上传已经成功 2)用户取消了上传 3)上传失败, 但是 error.rescueMe 为 false
            isNotFailed = (response == null || response.isSuccess() || puffCall.isCancelled());
            // S3 上传时，上传环节期间就直接完成了
            notS3Failed = PuffUtils.isS3Uploader(puffCall) && (response != null && response.isSuccess());

            PLog.debug("RetryUpload isNotFailed = " + isNotFailed + " , notS3Failed = " + notS3Failed);
            // Leaving here skips the error handling below, which dereferences response. A null,
            // successful or cancelled result is therefore sorted out after the loop.
            if (isNotFailed || notS3Failed) {
                break;
            }
            // Only errors flagged rescueMe are retried, and any other error falls through to the
            // final return. An error step other than token or upload leaves response non-null, so
            // it is returned at once below.
            if (response.error != null && response.error.rescueMe) {
                if ("token".equals(response.error.step)) {
                    response = handleTokenError(puffCall, response);
                } else if ("upload".equals(response.error.step)) {
                    response = handleUploadError(puffCall, response);
                }
                // 判断是否还需要重试
                if (response != null) {
                    // The handlers return null to ask for a retry, and a non-null response means
                    // no retry applies, so it becomes the result.
                    statics.addStepInfo(new PuffStepInfo(getInterceptorName() + ".onIntercept() 终止循环 2: 无法进行重试"));
                    return response;
                }
                // The time from here to the rerun, which covers the network wait and the callback,
                // is recorded as preparation time.
                long preSwitchTimeMillis = System.currentTimeMillis();
                // 云备重传计数
                puffCall.increaseSwitchCloudCount();
                PuffOption.NetworkReadyHandler readyHandler = puffBean.getPuffOption().readyHandler;
                // With no handler in the PuffOption, the default waits up to about two seconds for
                // connectivity.
                if (readyHandler == null) {
                    readyHandler = new WaitNetworkReady();
                }
                PLog.debug("重试前的网络等待...");
                readyHandler.waitUntilNetworkReady();
                // 重传时通知回调
                PLog.debug("上传云灾备重试,重试次数第%d次,文件[%s], token使用%d次", puffCall.getSwitchCloudCount(),
                        puffBean.getPuffResource().getResourcePath(), puffCall.getCurrentTokenRepeatCount());
                puffCall.getCallback().onUploadRetryWhenFailed(puffCall.getSwitchCloudCount());
                long startSwitchTime = System.currentTimeMillis();
                statics.addStepTimeInfo(new PuffStepInfo(getInterceptorName() + ", start 云灾备(准备耗时) :【 " + (startSwitchTime - preSwitchTimeMillis) + " 】"));
                response = chainNext.copy().proceed(chain.getPuffCall());
                if (puffCall.isCancelled()) {
                    statics.setUserCancelled();
                }
                long reloadTime = System.currentTimeMillis() - startSwitchTime;
                statics.addStepTimeInfo(new PuffStepInfo(getInterceptorName() + ", end 云灾备(真实耗时) :【 " + reloadTime + " 】"));
                // A cancelled call, a null response or pass 10 returns here. Otherwise the loop
                // re-evaluates the new response, which may be a success that breaks out.
                if (response != null && !puffCall.isCancelled() && tryCount < 10) {
                    continue;
                }
                return response;
            }
            PLog.debug("未知错误，不重试，必须 break 出去，否则就死循环了 ! response=" + response);
            statics.addStepInfo(new PuffStepInfo(getInterceptorName() + ".onIntercept() 终止循环 3: 未知错误"));
            return response;
        }
        // Reached only through the break, with a null, successful or cancelled response. Only a
        // null or cancelled result gets the extra step record before it is returned.
        if (response != null && response.isSuccess() && !puffCall.isCancelled()) {
            return response;
        }
        PLog.debug("RetryUpload.onIntercept() 终止循环 1，(response == null) ?  " + (response == null));
        statics.addStepInfo(new PuffStepInfo(getInterceptorName() + ".onIntercept() , 终止循环 1: (response == null) ? " + (response == null) +
                ", isSuccess: " + (response == null ? "null" : response.isSuccess()) +
                ", notS3Failed: " + notS3Failed +
                ", isCancelled: " + puffCall.isCancelled()));
        return response;
    }

    /**
     * 处理 Token 环节的错误
     */
    private Puff.Response handleTokenError(PuffCall call, Puff.Response response) {
        PuffStatics statics = call.getStatics();
        // The time is stamped only if it is still unset, so an earlier token end time is kept.
        if (statics.tokenEndTimeMillis == 0) {
            statics.tokenEndTimeMillis = System.currentTimeMillis();
        }
        // Returns null (retry) only when token reuse is enabled and a token is held. It then drops
        // both the cached token for this module, file type and suffix and the call's own tokens,
        // so the next run requests new ones. Otherwise the original response is returned and the
        // caller stops.
        if (call.isTokenRepeatEnable() && call.getCurrentToken() != null) {
            PuffBean puffBean = call.getPuffBean();
            PLog.debug("检查到 Token 环节有异常发生，我们清空缓存重试! 错误信息: %s", response.error);
            TokenCache.getInstance().clearToken(puffBean.getModule(), puffBean.getPuffFileType(), puffBean.getFileSuffix());
            // 清空已获取的 token，重试时重新申请
            call.clearTokens();
        } else {
            PLog.debug("重试超过次数或者token为空，直接返回响应结果，currentToken = " + call.getCurrentToken());
            return response;
        }
        return null;
    }


    /**
     * 处理上传环节的错误
     */
    private Puff.Response handleUploadError(PuffCall call, Puff.Response response) {
        Puff.Token currentToken = call.getCurrentToken();
        // For status 701, the resume record under the current token's key is removed from both the
        // database and the chunk recorder, so the next attempt does not resume from it.
        if (response.statusCode == 701) {
            //删除断点记录
            KeyGenerator keyGenerator = currentToken.server.getKeyGenerator();
            ChunkRecorder chunkRecorder = currentToken.server.getChunkRecorder();
            if (chunkRecorder != null && keyGenerator != null) {
                String key = PuffUtils.getRecordKey(call.getPuffBean(), currentToken.key, keyGenerator);
                PuffDBHelper.deleteAllRecords(PuffContext.getContext(), key);
                chunkRecorder.delete(key);
            }
        }
        // nextToken 直接从PuffCall里获取
        Puff.Token tokenNext;
        // A repeat count above 1 advances to the next token, and otherwise the current token is
        // kept. With count 1, tokenNext is currentToken, so the method returns null below for an
        // in-place retry.
        if (call.getCurrentTokenRepeatCount() > 1) {
            tokenNext = call.nextToken();
        } else {
            tokenNext = call.getCurrentToken();
        }
        // 记录 nextToken 是否为空，以及 token 数量和当前索引
        if (call.getStatics() != null) {
            call.getStatics().addStepInfo(new PuffStepInfo("handleUploadError()【 nextToken: " + ((tokenNext == null) ? "null" : "notNull")
                    + " , tokenSize: " + (call.getTokens() != null ? call.getTokens().length : -1) + " , index: " + call.getTokenIndex() + " 】"));
        }
        // Status -20005 stops retrying whatever token was chosen, even though nextToken may
        // already have advanced the index.
        if (response != null && -20005 == response.statusCode) {
            PLog.debug("文件超限，直接返回结果");
            return response;
        }
        // Reference comparison. The same token object retries in place and keeps its resume
        // record, and null means no token is left, so the response is returned. A different token
        // clears the current token's resume record and retries with the new one.
        if (currentToken == tokenNext) {
            //当前token的策略为原地重试，不销毁
            PLog.debug("execute stage Token原地重试");
            return null;
        } else if (tokenNext == null) {
            return response;
        } else {
            PLog.debug("execute stage 检查到上传环节异常，走云灾备!");
            KeyGenerator keyGenerator = currentToken.server.getKeyGenerator();
            ChunkRecorder chunkRecorder = currentToken.server.getChunkRecorder();
            if (chunkRecorder != null && keyGenerator != null) {
                String key = PuffUtils.getRecordKey(call.getPuffBean(), currentToken.key, keyGenerator);
                PuffDBHelper.deleteAllRecords(PuffContext.getContext(), key);
                chunkRecorder.delete(key);
            }
            return null;
        }
    }


    @Override
    public void onHandleCommand(Chain chain, PuffCommand puffCommand) {
        PLog.debug("onHandleCommand RetryUpload ");
    }

    @Override
    public Puff.Response onInterceptorError(Throwable t) {
        // Null means this interceptor supplies no replacement response for an error.
        return null;
    }

    /**
     * 简单的网络进行循环等待，如果用户实现了{@link com.renvozo.puff.PuffOption.NetworkReadyHandler} ，则使用户实现 <br>
     * 这里建议在各自的项目中 实现更优的网络等待策略
     */
    protected static class WaitNetworkReady implements PuffOption.NetworkReadyHandler {
        @Override
        public void waitUntilNetworkReady() {
            // Returns at once if the network is ready. Otherwise it polls up to four times at 500
            // ms and returns early once ready, so it gives up after about two seconds whether or
            // not the network came back.
            if (!NetworkUtils.isNetWorkReady()) {
                for (int i = 0; i < 4; i++) {
                    // An interruption restores the thread's interrupt flag and ends the wait.
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException interrupted) {
                        PLog.warn(interrupted);
                        Thread.currentThread().interrupt();
                        return;
                    } catch (Throwable throwable) {
                        // Any other throwable from sleep is logged and polling goes on.
                        PLog.warn(throwable);
                    }
                    if (NetworkUtils.isNetWorkReady()) {
                        return;
                    }
                }
            }
        }
    }

}
