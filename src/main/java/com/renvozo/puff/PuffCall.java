/*
 * Runs an upload for one PuffBean and keeps the state that drives its retries. enqueue records the
 * start time, installs the caller's callback and hands the call to PuffImpl. execute runs
 * synchronously: each pass builds a new PuffChain over the copied interceptors and loops until
 * success, cancellation, the retry limit or a thread interrupt. Token state (the pool, the current
 * index and the per-token repeat count) is guarded by the instance lock and advanced by nextToken.
 * The retry count and interval come from the first retry-enabled token, or from PuffConfig
 * otherwise. Results accumulate in PuffStatics, and WrapCallback forwards events to the caller and
 * records progress.
 */
package com.renvozo.puff;

import android.text.TextUtils;
import android.util.Pair;

import com.renvozo.puff.error.FileExistsException;
import com.renvozo.puff.error.PuffError;
import com.renvozo.puff.interceptor.Interceptor;
import com.renvozo.puff.interceptor.PuffChain;
import com.renvozo.puff.interceptor.PuffCommand;
import com.renvozo.puff.log.PLog;
import com.renvozo.puff.quic.CronetNetworkManager;
import com.renvozo.puff.token.TokenCache;
import com.renvozo.puff.uploader.library.utils.NetworkUtils;
import com.renvozo.puff.uploader.wrapper.IPuffUploader;
import com.renvozo.puff.utils.PuffApmStatistics;
import com.renvozo.puff.utils.PuffStatics;
import com.renvozo.puff.utils.UploadUtils;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

@SuppressWarnings("PMD.GodClass")
public class PuffCall implements Puff.Call {
	private final PuffImpl mPuffImpl;
	private final PuffBean mPuffBean;
	/**
	 * 上传完成后的结果
	 */
	private volatile Puff.Response mResponse;
	/**
	 * 上传进度回调监听器
	 */
	private volatile WrapCallback mCallback;
	/**
	 * 用户的上传取消
	 */
	private volatile boolean isCancelled = false;
	/**
	 * Token 池， token 集合
	 */
	private volatile Puff.Token[] tokens;
	/**
	 * 当前用使用的Token下标，从 0 开始
	 */
	private volatile int tokenIndex = 0;
	/**
	 * Counts FileExistsException recoveries within one execute(). The counter is capped at 1 by
	 * the check in the catch block and reset to 0 when execute() finishes.
	 */
	private int error_614_retryCount = 0;
	private IPuffUploader puffUploader;
	private volatile boolean isRunning = false;
	/**
	 * 重试次数
	 */
	private final AtomicInteger repeatCount = new AtomicInteger(0);
	/**
	 * 服务ID切换 次数
	 */
	private final AtomicInteger switchCloudCount = new AtomicInteger(0);
	private AtomicInteger tokenFailedCount;
	/**
	 * 单个Token上传失败 次数
	 */
	public volatile int currentTokenRepeatCount = 0;
	private volatile PuffStatics puffStatics;

	/**
	 * Set by setTokens to the first token with retryEnable. clearTokens does not reset it, and a
	 * later token set with no retry-enabled token leaves the previous value in place.
	 */
	private Puff.Token tokenRetryStrategy;

	public PuffCall(PuffImpl puffImpl, PuffBean puffBean) {
		puffStatics = new PuffStatics();
		tokenFailedCount = new AtomicInteger(0);
		tokenRetryStrategy = null;
		this.mPuffImpl = puffImpl;
		this.mPuffBean = puffBean;
		// The wrapper is created even with no caller callback, so mCallback is never null.
		// setCallback only swaps the inner callback.
		this.mCallback = new WrapCallback(null);
		puffStatics.uploadFilePath = puffBean.getPuffResource().getResourcePath();
		puffStatics.fileSize = puffBean.getFileSize();
		puffStatics.fileType = puffBean.getPuffFileType().getTag();
		puffStatics.module = puffBean.getModule();
		if (getPuffConfig().ctxExtraInfoReport) {
			puffStatics.ctx_extra = new JSONObject();
		}
	}

	@Override
	public void enqueue(Puff.Callback callback) {
		// 由业务主动调用， 上传任务开始时间，重试不在这里记录时间
		puffStatics.uploadStartTimeMillis = System.currentTimeMillis();
		setCallback(callback);
		mPuffImpl.enqueue(this);
	}

	public boolean isRepeatEnable() {
		// With a retry count of 3, passes at repeatCount 0, 1 and 2 may retry, which allows three
		// retries after the first attempt.
		return repeatCount.get() < getRetryCount();
	}

	public boolean isTokenRepeatEnable() {
		// True only while repeatCount is 0 or 1, whatever the configured retry count is.
		return repeatCount.get() <= 1;
	}

	public PuffConfig getPuffConfig() {
		return mPuffImpl.getPuffConfig();
	}

	public void increaseRepeatCount() {
		repeatCount.addAndGet(1);
	}

	public void increaseSwitchCloudCount() {
		switchCloudCount.addAndGet(1);
	}

	@Override
	public Puff.Response getResponse() {
		return mResponse;
	}

	public void setResponse(Puff.Response response) {
		this.mResponse = response;
	}

	public void setCallback(Puff.Callback callback) {
		this.mCallback.setCallback(callback);
		puffStatics.setCallback(mCallback);
	}

	public Puff.Callback getCallback() {
		return mCallback;
	}

	public void setPuffUploader(IPuffUploader puffUploader) {
		this.puffUploader = puffUploader;
	}

	public IPuffUploader getPuffUploader() {
		return puffUploader;
	}

	public synchronized void setTokens(Puff.Token[] tokens) {
		clearTokens();
		// The array is copied, so later changes to the caller's array do not affect the pool. A
		// null argument leaves the field null rather than the empty array set by clearTokens.
		this.tokens = (tokens == null) ? (null) : (Arrays.copyOf(tokens, tokens.length));
		if (tokens == null) {
			return;
		}
		for (int i = 0; i < tokens.length; i++) {
			// Only the first retry-enabled token sets the strategy; later ones are ignored.
			if (tokens[i].retryEnable) {
				tokenRetryStrategy = tokens[i];
				return;
			}
		}
	}

	public synchronized void clearTokens() {
		this.tokens = new Puff.Token[0];
		tokenIndex = 0;
	}

	public synchronized Puff.Token[] getTokens() {
		return tokens;
	}

	public synchronized Puff.Token nextToken() {
		// Resets the per-token count and drops the current uploader so the next attempt uses the
		// new token. The return is null once the index passes the end, so callers check
		// haveNextToken first.
		currentTokenRepeatCount = 0;
		setPuffUploader(null);
		tokenIndex++;
		return getCurrentToken();
	}

	public synchronized boolean haveNextToken() {
		int nextTokenIndex = tokenIndex + 1;
		// With 2 tokens, index 0 gives 1 < 2, which is true; index 1 gives 2 < 2, which is false.
		return tokens != null && tokens.length > nextTokenIndex;
	}

	public synchronized int getTokenIndex() {
		return tokenIndex;
	}

	public synchronized Puff.Token getCurrentToken() {
		return tokens != null && tokens.length > tokenIndex ? tokens[tokenIndex] : null;
	}

	public synchronized void increaseCurrentTokenRepeatCount() {
		currentTokenRepeatCount++;
	}

	public synchronized void clearTokenRepeatCount() {
		currentTokenRepeatCount = 0;
	}

	public synchronized int getCurrentTokenRepeatCount() {
		return currentTokenRepeatCount;
	}

	public PuffConfig getGlobalConfig() {
		return getPuffImpl() != null ? getPuffImpl().getPuffConfig() : null;
	}

	public PuffImpl getPuffImpl() {
		return mPuffImpl;
	}

	@Override
	public PuffStatics getStatics() {
		return puffStatics;
	}

	/**
	 * 同步执行上传过程
	 */
	@Override
	@SuppressWarnings("PMD.ExcessiveMethodLength")
	public Pair<Puff.Response, PuffStatics> execute() {
		PLog.debug("PuffCall execute start ... ");
		isRunning = true;
		// 回调开始
		if (mCallback != null) {
			mCallback.onStarted(getPuffBean());
		}
		// 记录开始上传的时间，重试的时候不记录
		if (puffStatics.uploadStartTimeMillis == 0L) {
			puffStatics.uploadStartTimeMillis = System.currentTimeMillis();
		}
		//获取预设网络类型
		String networkType = NetworkUtils.getNetworkType(PuffContext.getContext(), "4G");
		PLog.debug("network type=" + networkType);
		getStatics().presetNetworkType = networkType;

		Puff.Response response = null;
		boolean repeat = false;
		if (!isCancelled()) {
			// The interceptor list is copied once per execute, but each pass gets a new chain so
			// no chain state carries over between attempts.
			List<Interceptor> interceptors = mPuffImpl.copyInterceptors();
			do {
				PuffChain chain = new PuffChain(interceptors, this);
				boolean tokenRepeat = false;
				try {
					response = chain.proceed(this);
					PuffCall puffCall = chain.getPuffCall();
					// Java precedence groups this as (response != null && success) || cancelled,
					// so either a successful response or a cancellation ends the loop.
					if (response != null && response.isSuccess() || puffCall.isCancelled) {
						break;
					}

					// A status code of -20005 is never retried, even when retries remain.
					final boolean isFileSizeOverLimit = response != null && response.statusCode == -20005;
					repeat = puffCall.isRepeatEnable();
					tokenRepeat = repeat && !isFileSizeOverLimit;
					if (tokenRepeat) {
						puffCallRetryWait(puffCall);
					} else {
						if (isFileSizeOverLimit) {
							PLog.debug("puffCall大流程退出1，文件超限无法重试。");
						}
						PLog.debug("puffCall大流程退出循环1，无法重试。isRepeatEnable = " + repeat);
						break;
					}
				} catch (FileExistsException e) {
					// Recovers only when the current pass is not already a retry and only once per
					// execute. It polls a fresh token set from TokenCache, keyed by module, type,
					// suffix and the test-server flag. Then continue jumps to the loop condition
					// with repeat true, so the retry happens without a wait and without increasing
					// repeatCount.
					if (!repeat && error_614_retryCount < 1) {
						PuffCall puffCall = chain.getPuffCall();
						if (puffCall != null && puffCall.getGlobalConfig() != null) {
							PuffBean puffBean = puffCall.getPuffBean();
							if (puffBean != null) {
								String module = puffBean.getModule();
								PuffFileType fileType = puffBean.getPuffFileType();
								String fileSuffix = puffBean.getFileSuffix();
								boolean isDebugServer = puffCall.getGlobalConfig().isTestServer;
								TokenCache.TokenItem token = TokenCache.getInstance().pollToken(module, fileType, fileSuffix, isDebugServer);
								puffCall.setTokens(token != null ? token.tokens : null);
								error_614_retryCount++;
								getStatics().addStepInfo(new PuffStepInfo("FileExistsException()"));
								repeat = true;
								continue;
							}
						}
					}
					getStatics().addStepInfo(new PuffStepInfo("PuffCall.execute() 终止循环 4: FileExistsException 且不满足重试条件"));
					break;
				} catch (Throwable e) {
					PLog.error(e);
					PuffCall puffCall = chain.getPuffCall();
					repeat = puffCall.isRepeatEnable();
					if (repeat) {
						puffCallRetryWait(puffCall);
					} else {
						response = new Puff.Response(new Puff.Error(PuffCall.class.getSimpleName(), e.getMessage(), -20003));
						PLog.debug("puffCall大流程退出循环2，无法重试。");
						break;
					}
				}
			} while (repeat && !Thread.currentThread().isInterrupted());

		} else {
			// A call that was cancelled before it ran never enters the chain. It gets the cancel
			// response, which is reported with the current token's server name or the string
			// "null".
			PLog.debug("检查到任务处于取消状态![%s]", tag());
			response = PuffError.cancelResponse();
			String server = getCurrentToken() != null && getCurrentToken().server != null ? getCurrentToken().server.name : "null";
			getStatics().onResponse(response, server);
		}
		error_614_retryCount = 0;

		// Guarantees a non-null response for the statics, the log line and getResponse.
		if (response == null) {
			response = new Puff.Response(new Puff.Error(PuffCall.class.getSimpleName(), "Response == null when chain end, maybe some interceptors do not return response!", -20003));
		}

		isRunning = false;
		PLog.debug("【%s】上传任务执行完毕! 执行结果: %s", tag(), response);
		puffStatics.uploadEndTimeMillis = System.currentTimeMillis();
		// The new message is appended to any existing one with no separator, so "A" followed by
		// "B" is stored as "AB".
		if (response.error != null) {
			String tempErrorMessage = puffStatics.errorMessage;
			String errorBody = response.error.message;
			if (!TextUtils.isEmpty(errorBody)) {
				if (!TextUtils.isEmpty(tempErrorMessage)) {
					tempErrorMessage += errorBody;
				} else {
					tempErrorMessage = errorBody;
				}
				puffStatics.errorMessage = tempErrorMessage;
			}
		}
		// Setting the response is what makes isCompleted() return true.
		setResponse(response);

		return new Pair<>(response, getStatics());
	}

	private void puffCallRetryWait(PuffCall puffCall) {
		PLog.debug("触发重试，当前repeatCount = " + puffCall.repeatCount);
		// The count is increased before waiting so that isRepeatEnable on the next pass sees the
		// new value.
		puffCall.increaseRepeatCount();
		PuffRetryUploadInterval ruin = new PuffRetryUploadInterval(puffCall);
		PLog.debug("重试间隔等待...");
		ruin.waitInterval();
		PLog.debug("重试间隔等待...over");
	}

	@Override
	public PuffBean getPuffBean() {
		return mPuffBean;
	}

	/**
	 * 取消上传任务
	 */
	@Override
	public void cancel() {
		PLog.debug("业务方触发取消 当前的 上传任务！");
		// Only sets the flag. execute reads it before the loop and after each chain pass, and the
		// retry wait reads it before each slice.
		isCancelled = true;
	}

	@Override
	public boolean isRunning() {
		return isRunning;
	}

	public int getRepeatCount() {
		return repeatCount.get();
	}

	public int getSwitchCloudCount() {
		return switchCloudCount.get();
	}

	@Override
	public boolean isCancelled() {
		return isCancelled;
	}

	/**
	 * 判断任务是否完成，成功、失败、取消都算完成
	 */
	@Override
	public boolean isCompleted() {
		return mResponse != null;
	}

	public String tag() {
		String filePath = mPuffBean.getPuffResource().getResourcePath();
		// Command beans are tagged as module-type-command, and all other beans by their resource
		// path.
		return mPuffBean instanceof PuffCommand ? mPuffBean.getModule() + "-" + mPuffBean.getPuffFileType() + "-command" : filePath;
	}


	/**
	 * Forwards each event to the caller's callback only when one is set, and also records
	 * statistics.
	 */
	private class WrapCallback implements Puff.Callback {
		private Puff.Callback callback;

		public WrapCallback(Puff.Callback callback) {
			setCallback(callback);
		}

		public void setCallback(Puff.Callback callback) {
			this.callback = callback;
		}

		@Override
		public void onStarted(PuffBean task) {
			if (callback != null) {
				callback.onStarted(task);
			}
		}

		@Override
		public void onProgress(String path, long total, double percent) {
			// The uploaded size is recorded even when no caller callback is set.
			puffStatics.uploadedSize = total;
			if (callback != null) {
				callback.onProgress(path, total, percent);
			}
		}

		@Override
		public void onUploadRetryWhenFailed(int code) {
			if (callback != null) {
				callback.onUploadRetryWhenFailed(code);
			}
		}

		@Override
		public void quicReportOnFailOver(PuffStatics statics) {
			// The APM report runs before the caller is notified. Any failure is logged and ignored
			// so it cannot stop the forwarding.
			if (getPuffConfig().enableAutoUploadAmp) {
				try {
					PuffApmStatistics.getInstance().upload(UploadUtils.getApmStatics(statics), getPuffConfig().isTestServer);
				} catch (Throwable throwable) {
					PLog.error("PuffApmStatistics quicUpload error, igonre");
				}
			}
			if (callback != null) {
				callback.quicReportOnFailOver(statics);
			}
		}

		@Override
		public void onComplete(Puff.Response response, PuffStatics statics) {
			if (callback != null) {
				try {
					// QUIC logs are collected only when a caller callback exists and the Cronet
					// class can be loaded. A missing class is caught and only logged.
					Class.forName("org.chromium.net.CronetEngine");
					CronetNetworkManager.obtainQuicLog(statics);
				} catch (Exception e) {
					PLog.debug("WrapCallback.onComplete() find cronet class fail.");
				}
				if (statics != null) {
					if (response != null) {
						statics.addStepInfo(new PuffStepInfo("WrapCallback.onComplete(isSuccess:" + response.isSuccess() + "," + System.currentTimeMillis() + ")"));
					} else {
						statics.addStepInfo(new PuffStepInfo("WrapCallback.onComplete(respond is null)"));
					}
				}
				callback.onComplete(response, statics);
			}
			// The APM report is sent after onComplete, whether or not a caller callback is set.
			if (getPuffConfig().enableAutoUploadAmp) {
				try {
					PLog.debug("PuffApmStatistics auto upload");
					PuffApmStatistics.getInstance().upload(UploadUtils.getApmStatics(statics), getPuffConfig().isTestServer);
				} catch (Throwable e) {
					PLog.error("PuffApmStatistics upload error, igonre");
				}
			}
		}
	}

	/**
	 * 按重试间隔分10次等待，每次等待前检查任务是否已取消
	 */
	protected static class PuffRetryUploadInterval {
		private final PuffCall puffCall;
		/**
		 * Stays 0 when getRetryInterval returns a negative value, so the wait returns almost at
		 * once.
		 */
		private int retryInterval;

		public PuffRetryUploadInterval(PuffCall puffCall) {
			this.puffCall = puffCall;
			int interval = this.puffCall.getRetryInterval();
			if (interval >= 0) {
				retryInterval = interval;
			}
		}

		public void waitInterval() {
			int k = 10;
			for (int i = 0; i < k; i++) {
				if (puffCall.isCancelled()) {
					PLog.debug("取消了，退出等待");
					return;
				}
				try {
					// Integer division splits the wait into ten slices. For example, 3000 ms gives
					// ten sleeps of 300 ms, 1005 ms waits only 1000 ms, and anything under 10 ms
					// sleeps 0 ms each time.
					Thread.sleep(retryInterval / k);
				} catch (InterruptedException interrupted) {
					PLog.warn(interrupted);
					// Restoring the interrupt flag lets the while condition in execute see
					// isInterrupted() and stop retrying.
					Thread.currentThread().interrupt();
					return;
				} catch (Throwable throwable) {
					PLog.warn(throwable);
				}
			}
		}
	}

	/**
	 * 重试间隔时间，Token策略下发的字段
	 *
	 * @return int
	 */
	private int getRetryInterval() {
		if (tokenRetryStrategy != null && tokenRetryStrategy.retryEnable && tokenRetryStrategy.retryInterval > 0) {
			// The token supplies seconds, which are converted to milliseconds: 5 becomes 5000 ms.
			// The config value is used as is.
			return tokenRetryStrategy.retryInterval * 1000;
		}
		return getPuffConfig().retryInterval;
	}

	/**
	 * 重试次数，Token策略下发的字段
	 *
	 * @return int
	 */
	private int getRetryCount() {
		// Only a positive retryCount from a retry-enabled token replaces PuffConfig.maxRetryCount.
		if (tokenRetryStrategy != null && tokenRetryStrategy.retryEnable && tokenRetryStrategy.retryCount > 0) {
			return tokenRetryStrategy.retryCount;
		}
		return getPuffConfig().maxRetryCount;
	}

	/**
	 * 记录Token失败次数
	 */
	public void increaseTokenFailedCount() {
		tokenFailedCount.incrementAndGet();
	}

	/**
	 * Token失败次数
	 */
	public int getTokenFailedCount() {
		return tokenFailedCount.get();
	}
}
