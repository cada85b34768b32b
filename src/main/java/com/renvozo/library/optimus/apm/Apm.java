/*
 * Entry point for sending APM data, whose concrete uploads come from the subclass that
 * Builder.build() creates, ApmImpl. The static initApm overloads record the application context
 * once and pass the base-mode and global flags to ApmConstants; the longest overload also checks
 * the credentials and stores them as defaults in ApmConfig. Static setters pass global identifiers
 * (gid, uid, A/B info, advertising id) straight to ApmConstants. The JSONObject overloads turn
 * their parameters into bytes and call the abstract byte-array methods, and checkApmActiveCache
 * replays cached entries through the last built instance when the network is up.
 */
package com.renvozo.library.optimus.apm;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.renvozo.library.optimus.apm.File.ApmFile;
import com.renvozo.library.optimus.apm.File.UploadResultCache;
import com.renvozo.library.optimus.apm.http.IApmProxyClient;
import com.renvozo.library.optimus.apm.utils.ApmLogger;
import com.renvozo.library.optimus.apm.utils.NetworkUtils;
import com.renvozo.library.optimus.apm.utils.ThreadUtils;

import java.util.List;
import java.util.concurrent.ExecutorService;

import org.json.JSONObject;

/**
 * Apm发送器入口
 */
public abstract class Apm {
	/**
	 * Holds the instance returned by the most recent Builder.build(); each build replaces it, and
	 * checkApmActiveCache reads it.
	 */
	@Deprecated
	private static Apm sApm;

	protected IApmProxyClient mApmProxyClient;
	// 应用上下文
	private static volatile Context sAppContext;
	protected boolean mOnlyUploadFileInWifi = false;
	protected boolean mUploadWithoutFile = true;
	protected ApmContext mApmContext;
	/**
	 * Each Apm instance has its own result cache, and deleteUploadCache and clearUploadCache act
	 * only on this one.
	 */
	protected UploadResultCache mUploadResultCache = new UploadResultCache();

	public static Context getContext() {
		return sAppContext;
	}

	/**
	 * 设置全局APM环境信息
	 */
	public static void initApm(Application application) {
		initApm(application, null);
	}

	/**
	 * 设置全局APM环境信息
	 */
	public static void initApm(Application application, Boolean isBaseMode) {
		initApm(application, isBaseMode, false);
	}

	/**
	 * 设置全局APM环境信息
	 */
	public static void initApm(Application application, Boolean isBaseMode, boolean isGlobal) {
		// With a null application the call does nothing at all, so base mode and the global flag
		// are not touched either.
		if (application != null) {
			// Double-checked locking: the first non-null application wins, and later calls with
			// another application keep the first context.
			if (sAppContext == null) {
				synchronized (Apm.class) {
					if (sAppContext == null) {
						sAppContext = application;
					}
				}
			}

			// Null means leave the current base mode as it is; the single-argument overload passes
			// null.
			if (isBaseMode != null) {
				ApmConstants.setBaseMode(isBaseMode);
			}

			// Runs on every call with a non-null application, even when the context was already
			// recorded by an earlier call.
			ApmConstants.initGlobal(application, isGlobal);
		}
	}

	public static void initApm(Application application, String appKey, String password, String rasKey, int encryptVersion, String channel, int appVersion) {
		initApm(application, null, appKey, password, rasKey, encryptVersion, channel, appVersion);
	}

	public static void initApm(Application application, Boolean isBaseMode, String appKey, String password, String rasKey, int encryptVersion, String channel, int appVersion) {
		initApm(application, isBaseMode, false, appKey, password, rasKey, encryptVersion, channel, appVersion, null);
	}

	public static void initApm(Application application, Boolean isBaseMode, boolean isGlobal, String appKey, String password, String rasKey, int encryptVersion,
			String channel, int appVersion, String appVersionName) {

		// Runs before validation, so the context is recorded even when the arguments below are
		// then rejected.
		initApm(application, isBaseMode, isGlobal);

		// Key, RSA key and password must be non-empty and encryptVersion non-zero; otherwise this
		// throws and the ApmConfig defaults keep their previous values.
		if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(rasKey) || TextUtils.isEmpty(password) || encryptVersion == 0) {
			throw new IllegalArgumentException("argument is invalid!, 1=" + appKey + ",2=" + rasKey + ",3=" + password + ",4=" + encryptVersion);
		}
		// Channel and appVersion only trigger a warning; createDefaultConfig later fills an empty
		// channel or a zero version from the package and its meta-data.
		if (TextUtils.isEmpty(channel) || appVersion == 0) {
			ApmLogger.w("argument is invalid, 5=" + channel + ",6=" + appVersion);
		}
		ApmConfig.setDefaultConfig(appKey, password, rasKey, encryptVersion, channel, appVersion, appVersionName);
	}

	/**
	 * 设置上传开关
	 *
	 * @param status 是否支持上传
	 */
	public static void setGlobalUploadSwitch(boolean status) {
		ApmConstants.setUploadSwitch(status);
	}

	/**
	 * 设置是否是基线模式
	 *
	 * @param isBaseMode 是否是基线模式
	 */
	public static void setBaseMode(boolean isBaseMode) {
		ApmConstants.setBaseMode(isBaseMode);
	}

	/**
	 * 设置gid
	 * 
	 * @param gid 设备号
	 */
	public static void setGlobalGid(String gid) {
		ApmConstants.setGid(gid);
	}

	/**
	 * 设置账户UID
	 * 
	 * @param uid 账户的UID
	 */
	public static void setGlobalUid(String uid) {
		ApmConstants.setUid(uid);
	}

	/**
	 * 设置 ab实验内部ID(不上传到分析平台)
	 */
	public static void setGlobalABInfoNotPublish(String abInfo) {
		ApmConstants.setABInfoNotPublish(abInfo);
	}

	/**
	 * 设置全部ab实验信息
	 */
	public static void setGlobalABInfoAll(String abInfo) {
		ApmConstants.setABInfoAll(abInfo);
	}

	/**
	 * 设置广告ID
	 */
	public static void setGlobalAdvertisingId(String advId) {
		ApmConstants.setAdvertisingId(advId);
	}

	public abstract ApmResponse preUpload(ApmRequest context, ApmStateListener listener);

	public abstract void upload(ApmRequest context, ApmStateListener callback);

	public abstract ApmResponse uploadSync(ApmRequest context) throws Exception;

	public abstract ApmResponse uploadSync(ApmRequest context, ApmStateListener listener) throws Exception;

	public ApmResponse uploadSync(String log, JSONObject jParams, List<ApmFile> apmFiles, ApmStateListener listener) {
		// A null jParams becomes an empty JSON object, so the content sent is "{}" rather than
		// null; the same holds in uploadAsync and insert.
		if (jParams == null) {
			jParams = new JSONObject();
		}
		byte[] content = jParams.toString().getBytes();

		return uploadSync(log, content, apmFiles, listener);
	}

	public abstract ApmResponse uploadSync(String log, byte[] content, List<ApmFile> apmFiles, ApmStateListener listener);

	public abstract void uploadAsync(String key, byte[] content, List<ApmFile> apmFiles, ApmStateListener listener);

	public void uploadAsync(String key, JSONObject jParams, List<ApmFile> apmFiles, ApmStateListener callback) {

		if (jParams == null) {
			jParams = new JSONObject();
		}
		byte[] content = jParams.toString().getBytes();
		uploadAsync(key, content, apmFiles, callback);
	}

	public abstract void insert(String log, byte[] content);

	public void insert(String key, JSONObject jParams) {
		if (jParams == null) {
			jParams = new JSONObject();
		}
		byte[] content = jParams.toString().getBytes();

		insert(key, content);
	}

	public abstract void activeCached();

	public ApmContext getApmContext() {
		return mApmContext;
	}

	/**
	 * 设置仅在wifi环境下才上传文件
	 */
	public void setOnlyUploadFileInWifi(Context context, boolean isOnlyUploadFileInWifi) {
		// With a null context the flag is left unchanged.
		if (context == null)
			return;
		this.mOnlyUploadFileInWifi = isOnlyUploadFileInWifi;
		// The connectivity receiver is set up only when the flag is turned on; passing false just
		// clears the flag.
		if (this.mOnlyUploadFileInWifi) {
			ConnectStateReceiver.initial(context.getApplicationContext());
		}
	}

	/**
	 * 设置上传key
	 */
	public void setUploadKey(String key) {
		mApmContext.setUploadKey(key);
	}

	/**
	 * 设置没有文件时也上传请求
	 */
	public void setUploadWithoutFile(boolean isUploadWithoutFile) {
		this.mUploadWithoutFile = isUploadWithoutFile;
	}

	/**
	 * 设置APM构建参数
	 */
	public static class Builder {
		protected String url;
		protected String strategyUrl;
		protected String uploadKey;
		protected boolean mOnlyUploadFileInWifi = false;
		protected boolean mUploadWithoutFile = true; // 默认无文件也上传
		protected Application mApplication;
		protected ApmConfig mConfig;
		protected IApmProxyClient mApmProxyClient;
		protected boolean isTest = false;

		/**
		 * Calls initApm(application), so the context is recorded even if the caller never called
		 * initApm itself.
		 */
		public Builder(Application application) {
			mApplication = application;
			Apm.initApm(application);
		}

		public Builder isTest(boolean isTest) {
			this.isTest = isTest;
			return this;
		}

		public Builder config(ApmConfig config) {
			mConfig = config;
			return this;
		}

		public Builder url(String url) {
			this.url = url;
			return this;
		}

		/**
		 * 设置预请求URL
		 *
		 * @param strategyUrl preUpload请求URL
		 */
		public Builder strategyUrl(String strategyUrl) {
			this.strategyUrl = strategyUrl;
			return this;
		}

		/**
		 * 设置上传key
		 */
		public Builder setUploadKey(String key) {
			uploadKey = key;
			return this;
		}

		/**
		 * 设置仅在wifi环境下才上传文件
		 */
		public Builder setOnlyUploadFileInWifi(boolean isOnlyUploadFileInWifi) {
			this.mOnlyUploadFileInWifi = isOnlyUploadFileInWifi;
			return this;
		}

		/**
		 * 设置没有文件时也上传请求
		 */
		public Builder setUploadWithoutFile(boolean isUploadWithoutFile) {
			this.mUploadWithoutFile = isUploadWithoutFile;
			return this;
		}

		/**
		 * 设置APM代理设置
		 */
		public Builder setProxyClient(IApmProxyClient apmProxyClient) {
			this.mApmProxyClient = apmProxyClient;
			return this;
		}

		public Apm build() {
			// The whole builder is handed to ApmImpl, so every builder setter has to be called
			// before build().
			Apm apm = new ApmImpl(mApplication, this);
			sApm = apm;
			return apm;
		}
	}

	protected static void checkApmActiveCache() {
		// Replays cached entries only when an instance was built, a context is recorded and the
		// network is enabled; otherwise it does nothing.
		if (sApm != null && getContext() != null && NetworkUtils.isNetworkEnable(getContext()))
			sApm.activeCached();
	}

	public void deleteUploadCache(String key) {
		mUploadResultCache.save(key, null);
	}

	public void clearUploadCache() {
		mUploadResultCache.clear();
	}

	/**
	 * 设置自定义线程池
	 *
	 * @return true表示成功
	 */
	public static boolean setThreadPool(ExecutorService service) {
		// A null service returns false and leaves the pool as it is; otherwise the result comes
		// from ThreadUtils.
		if (service != null) {
			return ThreadUtils.setThreadPool(service);
		}
		return false;
	}

	public interface ApmStateListener {
		/**
		 * 上传开始
		 */
		public void onStart();

		/**
		 * preupload之后，过滤后文件列表
		 */
		public void onPreUploadFile(List<ApmFile> apmFiles);

		/**
		 * 文件上传进度
		 * 
		 * @param success 成功数量
		 * @param total 文件总数
		 */
		public void onUploadFileComplete(int success, int total);

		/**
		 * 上传完成
		 * 
		 * @param success 是否成功
		 * @param response 结果
		 */
		public void onComplete(boolean success, ApmResponse response);
	}

}
