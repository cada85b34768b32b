/*
 * Interceptor that makes sure a call holds an upload token before passing control down the chain.
 * If the call has none, it takes one from the process-wide TokenCache. When the cache is empty for
 * that module, file type, suffix and server mode, it requests a batch through requestTokens and
 * stores it. It then gives each token's server a default recorder and key generator, and
 * optionally checks the file size against the token. onHandleCommand refills the cache ahead of
 * uploads. requestTokens must be supplied by a subclass because the base version throws.
 */
package com.renvozo.puff.interceptor;

import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Base64;

import com.renvozo.puff.Puff;
import com.renvozo.puff.PuffBean;
import com.renvozo.puff.PuffCall;
import com.renvozo.puff.PuffConfig;
import com.renvozo.puff.PuffContext;
import com.renvozo.puff.PuffResource;
import com.renvozo.puff.PuffStepInfo;
import com.renvozo.puff.error.FileSizeException;
import com.renvozo.puff.error.HttpException;
import com.renvozo.puff.error.PuffError;
import com.renvozo.puff.error.TokenException;
import com.renvozo.puff.log.PLog;
import com.renvozo.puff.token.TokenCache;
import com.renvozo.puff.uploader.library.recorder.FileRecorder;
import com.renvozo.puff.uploader.library.recorder.HashKeyGenerator;
import com.renvozo.puff.utils.PuffStatics;
import com.renvozo.puff.utils.PuffUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONObject;

/**
 * 上传前获取 token
 *
 * # 【获取 Token 步骤】
 *
 * 1. 本地缓存有没有符合要求的
 * 2. 如果没有，发请求再更新到缓存
 * 3. 最终从缓存获取可用的Token
 *
 *
 * # 【注意】
 *
 * 因为需要缓存token，所以实例之间需要同步。
 */
public class PrepareToken implements Interceptor {

    /**
     * The singleton cache is shared by every PrepareToken instance, so access to it is
     * synchronized on the cache object itself.
     */
    private final TokenCache mTokenCache;

    // 请求token时需保证同步
    private ReentrantLock lock = new ReentrantLock();

    public PrepareToken() {
        super();
        mTokenCache = TokenCache.getInstance();
    }


    @Override
    public Puff.Response onIntercept(Chain chain) throws Exception {
        // This lock belongs to the instance and covers only token preparation. It is released
        // before chain.proceed, so the upload below runs outside it.
        lock.lock();
        try {
            PLog.debug("PrepareToken start");
            long startTime = System.currentTimeMillis();
            PuffCall puffCall = chain.getPuffCall();
            Puff.Token token = chain.getPuffCall().getCurrentToken();
            PuffStatics statics = puffCall.getStatics();
            statics.addStepInfo(new PuffStepInfo(getInterceptorName() + ".onIntercept()"));
            // token不为空复用
            if (token == null) {
                // Token timing is measured only when a token has to be fetched; a reused token
                // leaves both timestamps untouched.
                statics.tokenStartTimeMillis = System.currentTimeMillis();
                TokenCache.TokenItem tokenItem;
                try {
                    // Synchronizing on the shared cache serialises read-or-request across all
                    // instances, which the per-instance lock alone would not.
                    synchronized (mTokenCache) {
                        tokenItem = readOrRequestToken(puffCall);
                    }
                } finally {
                    // Sets an end time even when readOrRequestToken throws, so the statistics
                    // never hold a start without an end.
                    if (statics.tokenEndTimeMillis == 0) {
                        statics.tokenEndTimeMillis = System.currentTimeMillis();
                    }
                }
                statics.tokenEndTimeMillis = System.currentTimeMillis();
                // Null means the cache was still empty for this key even after a request.
                if (tokenItem == null) {
                    // 无法获得可用的token，抛异常
                    PuffBean puffBean = puffCall.getPuffBean();
                    throw new TokenException(String.format("Tokens == null! suffix: %s, path: %s", puffBean.getFileSuffix(), puffBean.getPuffResource().getResourcePath()));
                }

                PLog.debug("获得可用 token: %s", tokenItem.toString());

                // 补充上传源
                fillArguments(puffCall.getPuffBean().getModule(), tokenItem.tokens);

                // Which of the stored tokens becomes current is decided by PuffCall; a null
                // current token is still treated as failure.
                chain.getPuffCall().setTokens(tokenItem.tokens);

                token = chain.getPuffCall().getCurrentToken();
                if (token == null) {
                    throw new TokenException("current Token is null.");
                }
                if (puffCall.getPuffBean().isNeedCheckUploadFile()) {
                    // check file size
                    checkFileSize(puffCall.getPuffBean(), token);
                }
            }

            // Incremented on every pass, including when an existing token is reused.
            chain.getPuffCall().increaseCurrentTokenRepeatCount();

            statics.addStepTimeInfo(new PuffStepInfo(getInterceptorName() + ".onIntercept() :【 " + (System.currentTimeMillis() - startTime) + " 】"));
        } finally {
            lock.unlock();
        }
        // Proceeds outside the lock, so parallel calls sharing this instance wait only for token
        // work, not for each other's uploads.
        return chain.proceed(chain.getPuffCall());
    }

    @Override
    public String getInterceptorName() {
        return "PrepareToken";
    }

    /**
     * 检查文件是否有效
     */
    protected void checkFileSize(PuffBean puffBean, Puff.Token token) throws Exception {
        // The order is resource validity, then positive size, then the token's own limit.
        // FileSizeException later maps to LOCAL_FILE_SIZE_INVALID, which onInterceptorError marks
        // as not worth a retry.
        PuffResource puffResource = puffBean.getPuffResource();
        if (!puffResource.isResourceValid()) {
            throw new FileNotFoundException("Upload File is not exists(valid) ! file path is:" + puffResource.getResourcePath());
        }
        long fileSize = puffBean.getFileSize();
        if (fileSize <= 0) {
            throw new FileSizeException("upload file size(" + fileSize + ") , file path is:"
                    + puffResource.getResourcePath());
        }
        if (!TextUtils.isEmpty(token.token)) {
            // Token ak:hmac:encodeBase64Url(json)
            JSONObject json = null;
            try {
                // Takes the text from the last colon onward and decodes it as URL-safe Base64
                // JSON. Any failure is only logged, leaving json null so the limit check is
                // skipped.
                String encodeJson = (token.token.substring(token.token.lastIndexOf(":")));
                String decodeJson = new String(Base64.decode(encodeJson, Base64.URL_SAFE));
                json = new JSONObject(decodeJson);
            } catch (Throwable e) {
                PLog.warn(e);
            }
            if (json != null) {
                // A missing fsizeLimit becomes Long.MAX_VALUE, meaning no limit. A limit of
                // 1048576 with a 2000000-byte file throws.
                long fsizeLimit = json.optLong("fsizeLimit", Long.MAX_VALUE);
                PLog.debug("Token 限制的文件大小: %d", fsizeLimit);
                if (fileSize > fsizeLimit) {
                    throw new FileSizeException("file size large than limit " + Formatter.formatFileSize(PuffContext.getContext(), fsizeLimit));
                }
            }
        }
    }

    /**
     * 获取上传源，本地HashKeyGenerator、ChunkRecorder未设置，需要现场生成
     */
    private void fillArguments(String module, Puff.Token[] tokens) throws Exception {
        // Defaults are filled only where unset, so a recorder or key generator already on a server
        // is kept. This also mutates the server objects inside the cached tokens.
        for (Puff.Token token : tokens) {
            Puff.Server server = token.server;
            if (server.getChunkRecorder() == null) {
                // The recorder folder is <cacheDir>/PuffCaches/<server name>, created with its
                // parents when absent.
                File chunkRecorderFolder = new File(new File(PuffContext.getContext().getCacheDir(), "PuffCaches"), server.name);
                if (!chunkRecorderFolder.exists()) {
                    chunkRecorderFolder.mkdirs();
                    chunkRecorderFolder.mkdir();
                }
                server.setChunkRecorder(new FileRecorder(chunkRecorderFolder.getAbsolutePath()));
            }
            if (server.getKeyGenerator() == null) {
                // The key generator is seeded with module and server name joined by a dash; module
                // "avatar" and server "s1" give "avatar-s1".
                server.setKeyGenerator(new HashKeyGenerator(module + "-" + server.name));
            }
        }
    }

    /**
     * 读取本地缓存的Token，没有则发起请求
     */
    private TokenCache.TokenItem readOrRequestToken(PuffCall puffCall) throws Exception {
        PuffBean puffBean = puffCall.getPuffBean();
        // 本地token
        TokenCache.TokenItem tokenItem = mTokenCache.pollToken(puffBean.getModule(), puffBean.getPuffFileType(), puffBean.getFileSuffix(),
                puffCall.getPuffConfig().isTestServer);
        PuffStatics statics = puffCall.getStatics();
        // On a miss, maxCacheTokenSize tokens are requested and one is taken back from the cache.
        // On a hit, only a step entry is added.
        if (tokenItem == null) {
            PLog.debug("本地查无 %s 的 token 缓存,需要的文件后缀为 %s, 发起 token 请求!", puffBean, puffBean.getFileSuffix());
            return requestToken2DB(puffCall, puffCall.getPuffConfig().maxCacheTokenSize);
        }
        statics.addStepInfo(new PuffStepInfo(getInterceptorName() + ".readOrRequestToken(tokenItem is not null)"));
        return tokenItem;
    }

    @Override
    public Puff.Response onInterceptorError(Throwable throwable) {
        // Starts from the token step with DEFAULT_ERROR, then inspects the root cause found by
        // PuffUtils rather than the wrapper.
        Puff.Error error = new Puff.Error();
        error.step = PuffError.STEP_TOKEN;
        error.code = PuffError.DEFAULT_ERROR;
        Throwable throwableCaused = PuffUtils.getCausedThrowable(throwable);
        String simpleName = throwableCaused.getClass().getSimpleName();
        String message = throwableCaused.getMessage();
        String errorMsg = simpleName + ": " + message;

        // http error response message
        if (throwableCaused instanceof HttpException) {
            // HTTP failures carry the server's response code and a message built from the response
            // message and URL. Any 4xx code turns off rescue.
            HttpException e = (HttpException) throwableCaused;
            error.code = e.getResponseCode();
            error.message = String.format("response(%s),url(%s)", e.getResponseMessage(), e.getUrl());
            if (error.code >= 400 && error.code < 500) {
                //重试的比较
                error.rescueMe = false;
            }
        } else {
            // Non-HTTP causes are mapped through statusCodeByThrowable, for example
            // SocketTimeoutException to TIME_OUT.
            error.code = PuffError.statusCodeByThrowable(throwableCaused);
        }

        // 未能从异常中获取到错误的消息，手动拼接后返回
        if (TextUtils.isEmpty(error.message)) {
            // Only the non-HTTP path can reach here with an empty message; the fallback reads like
            // "SocketTimeoutException: timeout".
            error.message = errorMsg;
        } else if (error.rescueMe && (error.message.contains("err_msg"))) {
            error.rescueMe = false;
        }

        // A size failure cannot change on retry, so rescue is turned off whichever path set the
        // code.
        if (error.code == PuffError.LOCAL_FILE_SIZE_INVALID) {
            error.rescueMe = false;
        }
        return new Puff.Response(error);
    }

    @Override
    public void onHandleCommand(Chain chain, PuffCommand command) {
        PLog.debug("onHandleCommand PrepareToken.java");
        // Counts the cached tokens for the command's key. If one sampled item has expired, the
        // whole key is cleared and the count is treated as 0.
        int currentCount = mTokenCache.getCacheTokenCount(command.getModule(), command.getPuffFileType(), command.getFileSuffix());
        PLog.debug("onHandleCommand currentCount=" + currentCount);
        if (currentCount > 0) {
            //检查token是否过期
            TokenCache.TokenItem tokenItem = mTokenCache.pullToken(command.getModule(), command.getPuffFileType(), command.getFileSuffix(), false);
            if (tokenItem != null) {
                if (tokenItem.expireTimemillis < System.currentTimeMillis()) {
                    //token已经过期，清空
                    mTokenCache.clearToken(command.getModule(), command.getPuffFileType(), command.getFileSuffix());
                    currentCount = 0;
                }
            }
        }
        int requestCount = 0;
        PuffConfig puffConfig = chain.getPuffCall().getPuffConfig();
        // Refill size is the gap to maxCacheTokenSize, and one more than the gap is requested.
        // With a maximum of 5 and 2 cached, the gap is 3 and 4 are requested.
        if (currentCount < puffConfig.maxCacheTokenSize) {
            requestCount = puffConfig.maxCacheTokenSize - currentCount;
        }
        String tag = command.getModule() + "-" + command.getPuffFileType();
        if (requestCount > 0) {
            try {
                PLog.debug("[%s]执行 Token 预加载，需要补充请求的数量: %d", tag, requestCount);
                requestToken2DB(chain.getPuffCall(), requestCount + 1);
            } catch (Throwable e) {
                PLog.error(e);
            }
        } else {
            PLog.debug("[%s]执行 Token 预加载,不过由于数量充足，不再请求。", tag);
        }
        PLog.debug("onHandleCommand PrepareToken.java complete.");
    }

    /**
     * Stores the fetched batch under module, file type, suffix and test-server flag, then takes
     * one item back from the same key for the caller.
     */
    protected TokenCache.TokenItem requestToken2DB(PuffCall puffCall, int requestCount) throws Exception {
        List<TokenCache.TokenItem> tokens = requestTokens(puffCall, requestCount);
        PuffBean puffBean = puffCall.getPuffBean();
        boolean isTestServer = puffCall.getPuffConfig() != null ? puffCall.getPuffConfig().isTestServer : false;
        this.mTokenCache.putToken(puffBean.getModule(), puffBean.getPuffFileType(), puffBean.getFileSuffix(), isTestServer, tokens);
        return mTokenCache.pollToken(puffBean.getModule(), puffBean.getPuffFileType(), puffBean.getFileSuffix(), puffCall.getPuffConfig().isTestServer);
    }

    protected List<TokenCache.TokenItem> requestTokens(PuffCall puffCall, int requestCount) throws Exception {
        // The base class has no way to fetch tokens; a subclass must perform the request and
        // return the items.
        throw new IllegalArgumentException("You must override this function!");
    }
}
