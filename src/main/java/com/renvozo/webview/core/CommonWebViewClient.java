/*
 * Tracks page loads for a CommonWebView and runs its MTJs setup once per finished page. On each
 * finished page it runs a judging script, runs the init script only if that script returns "true",
 * then reports success to the listener and calls onMTjsFinished. Only one finished URL is judged
 * at a time. Others wait in loadFinishUrlList and are taken from the head, one per script
 * callback. Non-standard URLs, whether from shouldOverrideUrlLoading or an unsupported-scheme
 * error, pass through progressJS, a chain of handlers tried in a fixed order. Requests with the
 * mt-hogger-preview scheme are served from local files: images, optionally downsampled, or videos
 * as 206 range responses. setCommonWebView must be called before pages finish, because the JS path
 * uses mCommonWebView without a null check.
 */
package com.renvozo.webview.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renvozo.webview.listener.CommonWebViewListener;
import com.renvozo.webview.listener.MTCommandScriptListener;
import com.renvozo.webview.mtscript.AndroidSchemeExecutor;
import com.renvozo.webview.mtscript.MTCommandScriptExecutor;
import com.renvozo.webview.mtscript.MTJavaScriptFactory;
import com.renvozo.webview.mtscript.ThirdPartyScript;
import com.renvozo.webview.protocol.NoSupportProtocol;
import com.renvozo.webview.protocol.ui.OpenWindowProtocol;
import com.renvozo.webview.utils.MTCommandWebH5Utils;
import com.renvozo.webview.utils.Utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class CommonWebViewClient extends WebViewClient {
	private static final String TAG = "CommonWebViewClient";
	/**
	 * One-shot flag: the next onPageFinished clears the back stack and then resets it to false.
	 */
	private boolean clearHistory;

	private CommonWebView mCommonWebView;
	/**
	 * Set by handleReceivedError and reset only when a network, file or content URL starts
	 * loading; while it is true, onPageSuccess is not sent.
	 */
	private boolean mReceiveError = false;
	// 最后完成的一次成功加载的页面，不管这个页面注入mtjs是否成功
	private String lastFinishedUrl;
	// 正在处理的页面，再处理完前，不能进行其它处理了
	private String currentProcessUrl;
	// 保存在处理currentProcessUrl时，又收到的请求。这种情况主要是发生在有多个frame时，或者页面有几次的重新跳转
	private final LinkedList<String> loadFinishUrlList = new LinkedList();

	public void setCommonWebView(CommonWebView commonWebView) {
		mCommonWebView = commonWebView;
	}

	public CommonWebView getCommonWebView() {
		return mCommonWebView;
	}

	public boolean isReceiveError() {
		return mReceiveError;
	}

	public void setClearHistory(boolean clear) {
		clearHistory = clear;
	}

	/**
	 * Clearing lastFinishedUrl on every start means a new navigation to the same path is judged
	 * and initialized again, not skipped as a duplicate.
	 */
	@Override
	public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
		Utils.d(TAG, "onPageStarted:" + url);
		if (mCommonWebView != null) {
			mCommonWebView.setNavigatorClose(false);
			mCommonWebView.setNavigatorBack(false);
		}
		// 加载每一页面时，都检查并设置需要添加的Cookies
		CommonWebView.setCookies(url);
		lastFinishedUrl = null;
		// A start with any other scheme, such as javascript:, leaves an earlier error flag in
		// place and does not notify the listener.
		if (URLUtil.isNetworkUrl(url)
				|| URLUtil.isFileUrl(url)
				|| URLUtil.isContentUrl(url))
		{
			mReceiveError = false;
			if (getWebViewListener() != null) {
				getWebViewListener().onPageStarted(webView, url, bitmap);
			}
		}
	}

	/**
	 * fromCache is false for WebView callbacks and true for queued replays; it only affects the
	 * log line.
	 */
	@Override
	public void onPageFinished(WebView webView, String url) {
		if (clearHistory) {
			webView.clearHistory();
			clearHistory = false;
		}
		onPageFinished(webView, url, false);
	}

	private void onPageFinished(WebView webView, String url, boolean fromCache) {
		Utils.d(TAG, "onPageFinished:fromCache " + fromCache + ", " + url);
		// When the listener claims JS initialization, the duplicate check and the queue are
		// bypassed, so success and onMTjsFinished fire on every finish.
		if (getWebViewListener() != null && getWebViewListener().onInterruptInitJavaScript(mCommonWebView)) {
			if (!mReceiveError && (getWebViewListener() != null)) {
				getWebViewListener().onPageSuccess(webView, url);
			}

			onMTjsFinished(webView, url);
			return;
		}
		// 正在处理的URL和当前处理的url是一样的，不需要处理
		if(TextUtils.equals(currentProcessUrl, url)){
			return;
		}

		// 有正在处理的不一样的URL，先延迟，塞入队列
		if( currentProcessUrl != null ){
			// Queued URLs are replayed in FIFO order from the script callback below.
			loadFinishUrlList.add(url);
			return;
		}

		String clearUrl = clearQuery(url);

		// 当前要处理的URL最终清理后，与最后已经完成的URL是相等的，那么认为这个不需要再注入js
		boolean needInsertJs = !(!TextUtils.isEmpty(lastFinishedUrl) && TextUtils.equals(lastFinishedUrl, clearUrl));
		// Updated even when injection is skipped, so repeated finishes for the same path keep
		// skipping until onPageStarted clears it.
		lastFinishedUrl = clearUrl;
		if( !needInsertJs ){
			Utils.d(TAG, "onPageFinished: clearQueryUrl " + clearUrl);
			if (!mReceiveError && (getWebViewListener() != null)) {
				getWebViewListener().onPageSuccess(webView, url);
			}
			onMTjsFinished(webView, url);
			return;
		}

		// Marked busy before the asynchronous script runs, so finishes that arrive meanwhile are
		// queued instead of judged in parallel.
		currentProcessUrl = url;
		// The callback gets the script result as a string, and only the exact value "true" runs
		// doInitJsWebPage. Other results, such as "false" or "null", skip init but still report
		// success and call onMTjsFinished.
		mCommonWebView.executeJavascript(MTJavaScriptFactory.createJudgeMTJs(), true, value -> {
			Utils.d(TAG, "onPageFinished: This page already inject MTJs: " + value);
			if("true".equals(value)){
				doInitJsWebPage();
			}
			if (!mReceiveError && (getWebViewListener() != null)) {
				getWebViewListener().onPageSuccess(webView, url);
			}
			onMTjsFinished(webView, url);
			// Released only after the listeners are notified. Each callback then takes at most one
			// queued URL and handles it directly, since it is already off the original call stack.
			currentProcessUrl = null;

			String currentProcess = loadFinishUrlList.poll();
			if(currentProcess != null){
				// 已经异步了，不需要再次线程投递给自己
				onPageFinished(webView, currentProcess, true);
			}
		});
	}

	/**
	 * Rebuilds the URL from its scheme, authority and path only, dropping the query and fragment,
	 * to form the duplicate-check key.
	 */
	private String clearQuery(String url){
		Uri uri = Uri.parse(url);
		return new Uri.Builder().scheme(uri.getScheme()).authority(uri.getAuthority()).path(uri.getPath()).build().toString();
	}

	/**
	 * URLs that URLUtil considers valid get default handling. Any other URL goes to progressJS,
	 * which returns true on every path past its WebView and Activity checks, so such URLs are
	 * almost always consumed.
	 */
	@Override
	public boolean shouldOverrideUrlLoading(WebView webView, String url) {
		Utils.i(TAG, "shouldOverrideUrlLoading:" + url);

		if (URLUtil.isValidUrl(url)) {
			return super.shouldOverrideUrlLoading(webView, url);
		} else {
			if(progressJS(webView, url)){
				return true;
			}
		}

		return super.shouldOverrideUrlLoading(webView, url);
	}

	/**
	 * This legacy overload is routed through handleReceivedError only below API 23; newer levels
	 * use the request-based overload instead. A handled error returns early without calling super.
	 */
	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		Utils.d(TAG, "onReceivedError 6.0-");
		// 6.0以下执行
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
				&& handleReceivedError(view, errorCode, description, failingUrl)) {
			return;
		}
		super.onReceivedError(view, errorCode, description, failingUrl);
	}

	@Override
	public void onReceivedError(final WebView webView, WebResourceRequest req, WebResourceError error) {
		Utils.d(TAG, "onReceivedError 6.0+");
		// 只有请求主页面时，出错才处理，其它情况不处理
		// 否则，当页面HTML有错误，但能加载时，因iframe请求失败导致整个页面显示错误页，而且错误页是 ERROR_UNKNOWN错误
		if (req != null && req.isForMainFrame()) {
			// A null error leaves code -1 and an empty description for the listener.
			int errorCode = -1;
			String description = "";
			// 在6.0以上执行
			if (error != null) {
				errorCode = error.getErrorCode();
				description = String.valueOf(error.getDescription());
			}
			String failingUrl = null;
			Uri url = req.getUrl();
			if(url!=null) {
				failingUrl = url.toString();
			}else {
				// Falls back to the WebView's current URL when the request carries none.
				failingUrl = mCommonWebView.getUrl();
			}
			// True only when progressJS consumed an unsupported scheme; in that case super is
			// skipped and no error is recorded.
			if (handleReceivedError(webView, errorCode, description, failingUrl)) {
				return;
			}
		}

		super.onReceivedError(webView, req, error);
	}

	/**
	 * The default super handling cancels the load, and the log warns against proceeding past the
	 * certificate error.
	 */
	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		super.onReceivedSslError(view, handler, error);
		Utils.e(TAG, "call WebViewClient#onReceivedSslError; Current WebPage SSL has error. Don't ignore the problem by handler.proceed()");
	}


	/**
	 * HTTP status errors pass straight through: they neither set mReceiveError nor reach
	 * onPageError.
	 */
	@Override
	public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
		super.onReceivedHttpError(view, request, errorResponse);
	}

	/**
	 * The dispatch script runs only inside the init script's callback, so it always follows init.
	 * It is sent only if the WebView's URL at that moment passes isWhiteListHost.
	 */
	private void doInitJsWebPage() {
		Utils.i(TAG, "doInitJsWebPage");
		mCommonWebView.evaluateJavascript(MTJavaScriptFactory.createInitJS(), value -> {
			if (MTCommandWebH5Utils.isWhiteListHost(mCommonWebView.getUrl())) {
				mCommonWebView.evaluateJavascript(MTJavaScriptFactory.createInitDispatchJS(mCommonWebView), null);
			}
		});
	}

	/**
	 * For ERROR_UNSUPPORTED_SCHEME, progressJS gets the first chance; if it handles the URL,
	 * nothing is recorded and true is returned. Otherwise the error flag is set, onPageError is
	 * sent, and false tells the caller to invoke super.
	 */
	protected boolean handleReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		Utils.e(TAG, "onReceivedError[code:" + errorCode + "]:" + failingUrl);

		if(errorCode == WebViewClient.ERROR_UNSUPPORTED_SCHEME){
			// can't load url but can progressJS
			if( progressJS(view, failingUrl) ){
				Utils.d(TAG, "progressJS success");
				return true;
			}
		}
		mReceiveError = true;
		if (getWebViewListener() != null) {
			getWebViewListener().onPageError(view, errorCode, description, failingUrl);
		}
		return false;
	}

	/**
	 * 处理http(s):以外的URL请求
	 */
	private boolean progressJS(WebView webView, String url) {
		// Without a CommonWebView and a live Activity, false lets default handling continue.
		if (!(webView instanceof CommonWebView)) {
			return false;
		}
		CommonWebView commonWebView = (CommonWebView) webView;
		Activity activity = commonWebView.getActivity();
		if (activity == null) {
			return false;
		}
		Uri uri = Uri.parse(url);
		String scheme = uri.getScheme();
		if(!"mt-hogger".equals(scheme) && "openWebView".equals(uri.getAuthority()) ){ // execute html Intent
			new OpenWindowProtocol(activity, mCommonWebView, uri).execute();
			return true;
		}
		CommonWebViewListener listener = getWebViewListener();
		if (listener!=null) {
			// The listener sees the parsed Intent first; a true reply ends the chain.
			Intent intent = AndroidSchemeExecutor.parseIntent(activity, url);
			boolean res = listener.onInterceptIntent(activity, intent, url);
			if (res) {
				return true;
			}
		}
		// The order is action schemes, the listener's script hook, MT command scripts, third-party
		// scripts, then the unknown-scheme hook; the first handler that returns true ends the
		// chain.
		if (AndroidSchemeExecutor.handleActionScheme(activity, url)) {
			return true;
		}
		if (onWebViewInterceptScheme(commonWebView, uri)) {
			return true;
		} else if (MTCommandScriptExecutor.isMTCommandScript(url) && MTCommandScriptExecutor.execute(activity, commonWebView, uri, getMtCommandScriptListener())) {
			return true;
		}

		for (ThirdPartyScript script : ThirdPartyScript.getThirdScripts()) {
			if (script.isMyScript(commonWebView, uri) && script.execute(activity, commonWebView, uri)) {
				return true;
			}
		}
		if (onWebViewUnKnownScheme(commonWebView, uri)) {
			return true;
		}
		// An MT command URL that no handler executed is answered with NoSupportProtocol instead of
		// being dropped.
		if (MTCommandScriptExecutor.isMTCommandScript(url)) {
			new NoSupportProtocol(activity, commonWebView, uri).execute();
			return true;
		}
		// As a last resort, the listener gets a view Intent; its reply is ignored and the URL is
		// still reported handled.
		Intent intent = AndroidSchemeExecutor.parseActionViewIntent(url);
		if (listener != null) {
			listener.onInterceptIntent(activity, intent, url);
		}

        return true;
	}

	/**
	 * 处理特定URL
	 * @return true:处理过 false：没有处理
	 */
	private boolean onWebViewInterceptScheme(CommonWebView commonWebView, Uri uri) {
		boolean result = false;
		if (getWebViewListener() != null) {
			result = getWebViewListener().onInterruptExecuteScript(commonWebView, uri);
		}
		return result;

	}

	/**
	 * 处理未知url
	 * @return true：处理过 false:没有处理
	 */
	private boolean onWebViewUnKnownScheme(CommonWebView commonWebView, Uri uri) {
		boolean result = false;
		if (getWebViewListener() != null) {
			result = getWebViewListener().onExecuteUnKnownScheme(commonWebView, uri);
		}
		return result;
	}

	/**
	 * Returns null until setCommonWebView has run. The listener is fetched from the WebView on
	 * each call, so callers re-check it for null every time.
	 */
	private CommonWebViewListener getWebViewListener() {
		if (mCommonWebView != null) {
			return mCommonWebView.getCommonWebViewListener();
		}
		return null;
	}

	private MTCommandScriptListener getMtCommandScriptListener() {
		if (mCommonWebView != null) {
			return mCommonWebView.getMTCommandScriptListener();
		}
		return null;
	}

	protected boolean allowInitJsMoreThanOnce() {
		return false;
	}

	/**
	 * 页面加载完成并处理完MTJS后调用
	 * @param webView 当前WebView
	 * @param url Load完成后的URL
	 */
	public void onMTjsFinished(WebView webView, String url) {
	}

	/**
	 * Only hierarchical mt-hogger-preview URIs with a non-empty "file" parameter are served here.
	 * Authority "image" returns an image with a wildcard CORS header; any other authority returns
	 * a video range response. Any exception is logged, and the request falls back to default
	 * loading.
	 */
	@Override
	public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
		try {
			Uri uri = request.getUrl();
			// Opaque URIs such as "mailto:x" do not support query parameters, so they go straight
			// to default handling.
			if( !uri.isHierarchical() ) {
				return super.shouldInterceptRequest(view, request);
			}
			String scheme = uri.getScheme();
			if( "mt-hogger-preview".equalsIgnoreCase(scheme) ) {
				String filePath = uri.getQueryParameter("file");
				if( !TextUtils.isEmpty(filePath) ) {
					if( "image".equalsIgnoreCase(uri.getAuthority()) ) {
						WebResourceResponse response = shouldInterceptRequest(view.getContext(), uri, filePath);
						Map<String, String> headers = new HashMap<>();
						headers.put("Access-Control-Allow-Origin", "*");
						response.setResponseHeaders(headers);
						return response;
					} else {
						WebResourceResponse response = getLocalVideoResponse(view.getContext(),
								filePath, request.getRequestHeaders());
						return response;
					}
				}
			}
		} catch (Exception e) {
			Utils.e(TAG, e.toString());
		}
		return super.shouldInterceptRequest(view, request);
	}

	private WebResourceResponse shouldInterceptRequest(Context context, Uri uri, String filePath) throws Exception {
		Utils.d(TAG, "shouldInterceptRequest " + uri);
		// A missing or non-numeric size parameter becomes -1, which counts as unspecified.
		int width = string2Int(uri.getQueryParameter("width"));
		int height = string2Int(uri.getQueryParameter("height"));

		// @TODO 没有判断Gif的方式
		String ext = MimeTypeMap.getFileExtensionFromUrl(filePath);
		// An unknown extension defaults to image/jpeg.
		String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
		if (TextUtils.isEmpty(mimeType)) {
			// default mime-type
			mimeType = "image/jpeg";
		}

		Utils.d(TAG, "shouldInterceptRequest mimeType " + mimeType + ", width " + width + ", height " + height);
		// 空Width、Height表示原始分辨率的清晰图
		if (width <= 0 && height <= 0) {
			// With neither size set, the original file is streamed unchanged.
			return new WebResourceResponse(mimeType, "UTF-8", openInputStream(context, filePath));
		}

		// decode bitmap bounds
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the dimensions. Each pass opens a fresh stream because a
		// consumed stream cannot be rewound.
		options.inJustDecodeBounds = true;
		try (InputStream boundsStream = openInputStream(context, filePath)) {
			BitmapFactory.decodeStream(boundsStream, null, options);
		}
		// For example, a 4000x3000 source with width 1000 and no height gives ratios 4 and 3000,
		// so the sample size is 4. BitmapFactory rounds sample sizes down to a power of two.
		int sampleSize = computeSampleSize(options.outWidth, options.outHeight, width, height);
		Utils.d(TAG, "shouldInterceptRequest sampleSize " + sampleSize);
		// A ratio of 1 or less returns the original bytes. This happens when the request is at
		// least the source size, or when the bounds could not be read and outWidth is -1.
		if (sampleSize <= 1) {
			return new WebResourceResponse(mimeType, "UTF-8", openInputStream(context, filePath));
		}

		// decode bitmap
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		Bitmap bitmap;
		try (InputStream decodeStream = openInputStream(context, filePath)) {
			bitmap = BitmapFactory.decodeStream(decodeStream, null, options);
		}
		// If the full decode fails, the raw file is returned instead.
		if (bitmap == null) {
			return new WebResourceResponse(mimeType, "UTF-8", openInputStream(context, filePath));
		}

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Only image/png is re-encoded as PNG; every other type is re-encoded as JPEG at quality
		// 100.
		if ("image/png".equals(mimeType)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
		} else {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		}

		byte[] bytes = baos.toByteArray();
		Utils.d(TAG, "shouldInterceptRequest bytes " + bytes.length);
		ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
		return new WebResourceResponse(mimeType, "UTF-8", bais);
	}

	/**
	 * Paths that start with "content" are opened through the ContentResolver; any other path is
	 * opened as a file. The caller owns and closes the stream.
	 */
	private InputStream openInputStream(Context context, String filePath) throws FileNotFoundException {
		if (filePath.startsWith("content")) {
			Uri uri = Uri.parse(filePath);
			return context.getContentResolver().openInputStream(uri);
		} else {
			return new FileInputStream(filePath);
		}
	}

	/**
	 * Integer division on each axis, with Math.max guarding against a zero or negative request.
	 * Taking the smaller ratio keeps both decoded sides at least as large as requested.
	 */
	private static int computeSampleSize(int width, int height, int reqWidth, int reqHeight) {
		final int widthRatio = width / Math.max(1, reqWidth);
		final int heightRatio = height / Math.max(1, reqHeight);
		return Math.min(widthRatio, heightRatio);
	}

	private int string2Int(String s) {
		if (TextUtils.isEmpty(s)) {
			return -1;
		}

		try {
			return Integer.parseInt(s);
		} catch (Exception e) {
			return -1;
		}
	}

	private WebResourceResponse getLocalVideoResponse(Context context, String filePath, Map<String, String> reqHeaders) throws IOException {
		FileInputStream fis = (FileInputStream)openInputStream(context, filePath);
		String ext;
		String mimeType;
		if (filePath.startsWith("content")) {
			Uri uri = Uri.parse(filePath);
			mimeType = context.getContentResolver().getType(uri);
		} else {
			ext = MimeTypeMap.getFileExtensionFromUrl(filePath);
			mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
		}
		if (TextUtils.isEmpty(mimeType)) {
			// default mime-type
			mimeType = "video/mp4";
		}
		// The total size is read from available() before seeking, so it covers the whole file.
		long totalBytes  = fis.available();
		String range = reqHeaders.get("Range");
		long start = 0;
		if (!TextUtils.isEmpty(range)) {
			// Only the start of a "bytes=start-end" header is used. For example, "bytes=1000-" on
			// a 5000-byte file seeks to 1000 and declares length 4000 with range "bytes
			// 1000-4999/5000".
			String[] ranges = range.substring("bytes=".length()).split("-");
			if (ranges.length > 0) {
				start = Long.parseLong(ranges[0]);
			}
		}
		// Moving the channel position also moves the stream, so the WebView reads from the
		// requested offset.
		fis.getChannel().position(start);
		Map<String, String> respHeaders = new HashMap<>();
		respHeaders.put("Content-Length", String.valueOf(totalBytes - start));
		respHeaders.put("Access-Control-Allow-Origin", "*");
		respHeaders.put("Accept-Ranges", "bytes");
		respHeaders.put("Content-Range", "bytes " + start + "-" + (totalBytes - 1) + "/" + totalBytes);

		Utils.d(TAG, "getLocalVideoResponse range " + range + ", " + totalBytes);
		Utils.d(TAG, "getLocalVideoResponse responseHeaders " + respHeaders);

		WebResourceResponse response = new WebResourceResponse(mimeType, "UTF-8", fis);
		// The response is always 206, even without a Range header; in that case start is 0 and the
		// whole file is sent.
		response.setStatusCodeAndReasonPhrase(206, "Partial Content");
		response.setResponseHeaders(respHeaders);
		return response;
	}
}
