/*
 * Implements HttpConnection on one process-wide OkHttp client and also serves as that client's DNS
 * resolver. A caller opens a URL, optionally sets headers and timeouts, then the first
 * getResponseCode or getInputStream runs the request synchronously and caches the Response that
 * later header queries read. Timeouts are static, so changing them on any instance makes the next
 * getOkHttpClient call rebuild the shared client. A static event listener records timings,
 * addresses and failures into an HttpConnectDetail stored in a weak map keyed by the Call, which
 * getHttpConnectDetail returns.
 */
package com.renvozo.chaos.http;

import android.text.TextUtils;
import android.util.Log;

import com.danikula.videocache.ProxyCacheException;
import com.danikula.videocache.lib3.FastDnsABTest;
import com.renvozo.chaos.utils.Logg;
import com.renvozo.library.dns.FastDns;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;
import java.net.URI;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import kotlin.Pair;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.Dns;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class AndroidOKHttpConnection extends HttpConnection implements Dns {
	
	/**
	 * Milliseconds, shared by all instances; the defaults equal the setters' floors.
	 */
	private static volatile long connectTimeOut = 3 * 1000;
	private static volatile long readTimeout = 5 * 1000;
	
	/**
	 * Values the current client was built with; a mismatch with the live values marks a config
	 * change.
	 */
	private static volatile long lastConnectTimeOut = connectTimeOut;
	private static volatile long lastReadTimeOut = readTimeout;
	
	/**
	 * One listener for every call on the shared client; it finds each call's record in
	 * httpConnectDetailMap.
	 */
	private static HttpEventListenerImpl sEventListener = new HttpEventListenerImpl();
	
	private static volatile OkHttpClient sHttpClient = null;
	
	private int responseCode;
	private volatile String url;
	private volatile boolean disConnected;

	private final ConcurrentHashMap<String, String> headers = new ConcurrentHashMap<>();
	private final Dns mDns;

	private volatile Request.Builder requestBuilder;
	private volatile Request request;
	private volatile Response response;
	private volatile Call call;
	
	/**
	 * Weak keys let entries for calls that are no longer referenced be collected; WeakHashMap is
	 * not thread-safe, so every access synchronizes on the map.
	 */
	private final static WeakHashMap<Call, HttpConnectDetail> httpConnectDetailMap = new WeakHashMap<>();

	public AndroidOKHttpConnection(Dns dns) {
		mDns = dns;
		requestBuilder = new Request.Builder();
	}

	private static HttpConnectDetail getDetail(Call call) {
		synchronized (httpConnectDetailMap) {
			return httpConnectDetailMap.get(call);
		}
	}

	private OkHttpClient getOkHttpClient() {
		boolean configChange = false;
		// The timeout values are compared and copied before the lock is taken, so the local flag
		// carries the change into the locked rebuild.
		if (lastConnectTimeOut != connectTimeOut || lastReadTimeOut != readTimeout) {
			lastConnectTimeOut = connectTimeOut;
			lastReadTimeOut = readTimeout;
			configChange = true;
		}
		if (sHttpClient == null || configChange) {
			synchronized (OkHttpClient.class) {
				if (sHttpClient == null || configChange) {
					// dns(this) makes the building instance the resolver for every call; its
					// lookup reads only static state, so the result does not depend on which
					// instance built it. Redirects are not followed, so 3xx responses reach the
					// caller, and the write timeout reuses the read timeout.
					sHttpClient = new OkHttpClient.Builder().followRedirects(false).dns(this)
							.eventListener(sEventListener)
							.followSslRedirects(false)
							.protocols(Collections.singletonList(Protocol.HTTP_1_1))
							.readTimeout(readTimeout, TimeUnit.MILLISECONDS).
									connectTimeout(connectTimeOut, TimeUnit.MILLISECONDS).
									writeTimeout(readTimeout, TimeUnit.MILLISECONDS)
							.retryOnConnectionFailure(true)
							.build();
					if (Logg.enable()) {
						try {
							// Any Throwable from logging is swallowed so it cannot fail client
							// creation.
							Log.d("ChaosDispatch", "Create OKHttp Instance with IOTimeout:" + readTimeout + ",ConnTimeOut:" + connectTimeOut);
						} catch (Throwable ignore) {
						}
					}
				}
			}
		}
		return sHttpClient;
	}

	@Override
	public void openConnection(String strUrl, boolean isHead) throws ProxyCacheException {
		// Cleared first so a rejected URL leaves getUrl returning "" and replaceHostToIP doing
		// nothing.
		url = null;
		if (TextUtils.isEmpty(strUrl) || !(strUrl.startsWith("http://") || strUrl.startsWith("https://"))) {
			throw new ProxyCacheException("url[" + strUrl + "] not contains http or https ");
		}
		this.url = strUrl;
		// Only the HEAD case sets the method; otherwise the builder's current method stands, which
		// is GET on a fresh builder.
		if (isHead)
			requestBuilder.head().url(strUrl);
		else
			requestBuilder.url(strUrl);
	}

	//给url的host替换成 Ip 地址 + 在请求头中加入 Host
	public void replaceHostToIP() {
		// Must run after openConnection and before the request is built in transaction. FastDns
		// returns a pair of a rewritten full URL and a success flag; on success the builder gets
		// that URL plus a Host header carrying the original name. That header bypasses the headers
		// map, so getRequestHeaderField cannot see it. Any error is printed and the URL stays
		// unchanged.
		if (FastDnsABTest.enable && !TextUtils.isEmpty(url) && requestBuilder != null) {
			try {
				URI uri = new URI(url);
				String host = uri.getHost();
				if (host == null || host.length() <= 0) {
					return;
				}

				Pair<String, Boolean> pair = FastDns.getInstance().replaceHostToIP(url);
				String newHost = pair.getFirst();
				boolean replaceResult = pair.getSecond();

				if (replaceResult && !url.equals(newHost)) {
					requestBuilder.url(newHost);
					if (Logg.enable()) {
						Logg.d("replaceHostToIP new url:" + newHost + ", host:" + host);
					}
					requestBuilder.addHeader("Host", host);
					this.url = newHost;
				}

			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void setConnectTimeout(int timeout) {
		// Clamped to at least 3000 ms, e.g. 1000 becomes 3000 and 8000 stays 8000; being static,
		// it applies to all connections through the next client rebuild.
		if (timeout < 3 * 1000)
			connectTimeOut = 3 * 1000;
		else
			connectTimeOut = timeout;
	}

	@Override
	public void setReadTimeout(int timeout) {
		// Clamped to at least 5000 ms in the same way.
		if (timeout < 5 * 1000)
			readTimeout = 5 * 1000;
		else
			readTimeout = timeout;
	}

	private void transaction() throws IOException {
		// Runs the request at most once until disconnect. The instance lock is held through the
		// blocking execute, so disconnect from another thread waits until execute returns or times
		// out.
		synchronized (this) {
			if (response != null) {
				responseCode = response.code();
				return;
			}
			request = requestBuilder.build();
			call = getOkHttpClient().newCall(request);
			// Registered before execute because the listener callbacks fire during execute and
			// look the detail up by this Call.
			final HttpConnectDetail detail = new HttpConnectDetail();
			synchronized (httpConnectDetailMap) {
				httpConnectDetailMap.put(call, detail);
			}
			// If execute throws, response stays null, so the next call builds and runs a new Call.
			response = call.execute();
			if (response != null)
				responseCode = response.code();
		}
	}

	@Override
	public int getResponseCode() throws IOException {
		// Zero means no response yet; disconnect resets it to 0, so the next call sends a fresh
		// request.
		if (responseCode != 0) return responseCode;
		transaction();
		return responseCode;
	}

	@Override
	public String getContentType() {
		return getHeaderField("Content-Type");
	}

	@Override
	public int getContentLength() {
		// A missing header gives -1; a non-numeric value makes parseInt throw
		// NumberFormatException. Before a response exists, this reads the request's header
		// instead.
		String contentLength = getHeaderField("Content-Length");
		if (!TextUtils.isEmpty(contentLength)) {
			return Integer.parseInt(contentLength);
		}
		return -1;
	}
	
	@Override
	public String getHttpHeader() {
		// Lists headers set through setRequestProperty as "name=value" lines, e.g. Range set to
		// "bytes=0-" gives "Range=bytes=0-\n"; the map's order is unspecified.
		synchronized (this) {
			StringBuilder headerBuilder = new StringBuilder();
			Iterator<Map.Entry<String, String>> it = headers.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String, String> entry = it.next();
				headerBuilder.append(entry.getKey());
				headerBuilder.append("=");
				headerBuilder.append(entry.getValue());
				headerBuilder.append("\n");
			}
			return headerBuilder.toString();
		}
	}
	
	@Override
	public Object getResponseHeader() {
		synchronized (this) {
			if (response != null) {
				// Returns the okhttp3 Headers object, or null until a response is cached.
				return response.headers();
			}
			return null;
		}
	}

	@Override
	public void setRequestProperty(String field, String newValue) {
		if (field != null && newValue != null) {
			synchronized (this) {
				// An unchanged value is skipped; remove-then-add replaces the header instead of
				// adding a duplicate. The builder is only read when a request is built, so a
				// change takes effect on the next transaction after disconnect.
				if (!newValue.equals(headers.get(field))) {
					headers.put(field, newValue);
					requestBuilder.removeHeader(field);
					requestBuilder.addHeader(field, newValue);
				}
			}
		}
	}

	@Override
	public String getRequestHeaderField(String field) {
		if (field == null)
			return null;
		synchronized (this) {
			return headers.get(field);
		}
	}

	@Override
	public String getHeaderField(String name) {
		synchronized (this) {
			// Response headers take precedence; if execute failed, the built request's headers are
			// used instead.
			if (response != null)
				return response.header(name);
			else if (request != null)
				return request.header(name);
			return null;
		}
	}

	@Override
	public String getUrl() {
		return url == null ? "" : url;
	}

	@Override
	public InputStream getInputStream() throws IOException {
		synchronized (this) {
			// Runs the request if it has not run yet; the stream belongs to the cached response,
			// which disconnect closes.
			transaction();
			if (response != null) {
				ResponseBody responseBody = response.body();
				if (responseBody != null)
					return responseBody.byteStream();
			}
			return null;
		}
	}

	@Override
	public List<InetAddress> getInetAddressList() {
		// Resolves through the system resolver directly, not through lookup, so FastDns is not
		// consulted here. Null comes back when there is no URL or host, or when resolution fails.
		if (!TextUtils.isEmpty(url)) {
			try {
				URI uri = new URI(url);
				String host = uri.getHost();
				if (host != null) {
					return Dns.SYSTEM.lookup(host);
				}
			} catch (Throwable ignore) {
			}
		}
		return null;
	}


	@Override
	public void disconnect() {
		synchronized (this) {
			try {
				// Cancel and close errors are swallowed. Clearing the fields keeps the builder's
				// URL and headers, so a later getResponseCode sends the same request again;
				// disConnected is never set back to false.
				if (call != null) {
					call.cancel();
				}
				if (response != null) {
					response.close();
				}
			} catch (Throwable e) {
			}
			response = null;
			request = null;
			call = null;
			disConnected = true;
			responseCode = 0;
		}
	}

	@Override
	public boolean isDisconnect() {
		return disConnected;
	}

	@Override
	public HttpConnectDetail getHttpConnectDetail(boolean calcCallTimeout) {
		// With calcCallTimeout true the entry is removed, so a second call returns null. After
		// disconnect, call is null and nothing is returned.
		if (call != null) {
			synchronized (httpConnectDetailMap) {
				HttpConnectDetail detail = httpConnectDetailMap.get(call);
				if (calcCallTimeout) {
					httpConnectDetailMap.remove(call);
				}
				return detail;
			}
		}
		return null;
	}

	@Override
	public List<InetAddress> lookup(String hostname) throws UnknownHostException {
		// FastDns resolves names only while its test flag is on; empty names and the off case go
		// to the system resolver.
		if (FastDnsABTest.enable && !TextUtils.isEmpty(hostname)) {
			return FastDns.getInstance().getIPByDomain(hostname);
		} else {
			return SYSTEM.lookup(hostname);
		}
	}

	private static class HttpEventListenerImpl extends EventListener {

		/**
		 * Invoked once when a call is enqueued or executed.
		 */
		@Override
		public void callStart(Call call) {
			super.callStart(call);
			// Calls not started by transaction have no registered detail and are ignored in every
			// callback.
			HttpConnectDetail detail = getDetail(call);
			if (detail != null) {
				detail.setCallStart(System.currentTimeMillis());
			}
		}

		/**
		 * Invoked
		 * <li>Once when a call is completely finished (meaning its {@linkplain Call#enqueue asynchronous},
		 * {@linkplain Call#execute synchronous}, or {@linkplain Call#cancel} was called),
		 * and the response body is closed.
		 * <li>If the call's response body is not consumed, {@code callEnd()} will be invoked
		 * immediately after {@link #responseHeadersEnd}.
		 * <li>If the call's response body <strong>is</strong> consumed, {@code callEnd()} will be invoked
		 * immediately after {@link #responseBodyEnd}.
		 * <li>No other method will be called for the same call
		 */
		@Override
		public void callEnd(Call call) {
			super.callEnd(call);
			HttpConnectDetail detail = getDetail(call);
			if (detail != null) {
				detail.setCallEnd(System.currentTimeMillis());
			}
		}

		/**
		 * Invoked
		 * <li>Once when a call fails (e.g. {@link java.net.UnknownHostException UnknownHostException})
		 * <li>No other method will be called for the same call
		 */
		@Override
		public void callFailed(Call call, IOException ioe) {
			super.callFailed(call, ioe);
			HttpConnectDetail detail = getDetail(call);
			if (detail != null) {
				if (ioe != null) {
					detail.setCallFailMessage(ioe.getMessage());
				}
			}
		}
		
		/**
		 * Invoked immediately after a new connection is assigned to the call.
		 */
		@Override
		public void connectionAcquired(Call call, Connection connection) {
			super.connectionAcquired(call, connection);
			// Covers pooled connections too, which produce no connect events, so the connect end
			// time and address are still recorded.
			Socket socket = connection.socket();
			InetAddress inetAddress = socket.getInetAddress();
			HttpConnectDetail detail = getDetail(call);
			if (detail != null) {
				if (inetAddress != null)
					detail.setPlayingIPAddress(inetAddress.toString());
				detail.setConnectEnd(System.currentTimeMillis());
			}
		}

		@Override
		public void dnsStart(Call call, String domainName) {
			super.dnsStart(call, domainName);
			HttpConnectDetail detail = getDetail(call);
			if (detail != null) {
				detail.setDnsStart(System.currentTimeMillis());
			}
		}

		@Override
		public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
			super.connectStart(call, inetSocketAddress, proxy);
			HttpConnectDetail detail = getDetail(call);
			if (detail != null) {
				// Reads the static client at event time; after a rebuild this may not be the
				// client running the call.
				OkHttpClient client = sHttpClient;
				if (client != null) {
					detail.setConnectTimeout(client.connectTimeoutMillis());
					detail.setReadTimeout(client.readTimeoutMillis());
					// The shared client sets no call timeout, so this is 0 unless one is set on
					// the call.
					detail.setCallTimeout(call.timeout().timeoutNanos() / 1000);//纳秒是1/1000000毫秒，取微秒要除1000
				}
				detail.setConnectStart(System.currentTimeMillis());
				if (inetSocketAddress != null) {
					InetAddress address = inetSocketAddress.getAddress();
					if (address != null)
						detail.setPlayingIPAddress(address.toString());
				}
			}
		}

		/**
		 * When a new connection has been created, right after protocol negotiation. If this call
		 * required a new connection, this event is between {@code connectTcpEnd} and {@code
		 * connectionAcquired}. If a pooled connection was acquired for this call, this method is
		 * called between {@code connectionAcquired} and {@code connectionReleased}
		 */
		@Override
		public void secureConnectEnd(Call call, Handshake handshake) {
			super.secureConnectEnd(call, handshake);
		}

		@Override
		public void secureConnectStart(Call call) {
			super.secureConnectStart(call);
		}

		@Override
		public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
			super.dnsEnd(call, domainName, inetAddressList);
			HttpConnectDetail detail = getDetail(call);
			if (detail != null) {
				detail.setDnsEnd(System.currentTimeMillis());
			}
		}

		@Override
		public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol, IOException ioe) {
			super.connectFailed(call, inetSocketAddress, proxy, protocol, ioe);
			HttpConnectDetail detail = getDetail(call);
			if (detail != null) {
				// The flag stays true even if retryOnConnectionFailure later succeeds on another
				// route, and each failed route overwrites the message and address.
				detail.setConnectFail(true);
				if (ioe != null) {
					detail.setConnectFailMessage(ioe.getMessage());
				}
				if (inetSocketAddress != null) {
					InetAddress address = inetSocketAddress.getAddress();
					if (address != null)
						detail.setPlayingIPAddress(address.toString());
				}
			}
		}

		@Override
		public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
			super.connectEnd(call, inetSocketAddress, proxy, protocol);
			HttpConnectDetail detail = getDetail(call);
			if (detail != null) {
				if (inetSocketAddress != null) {
					InetAddress address = inetSocketAddress.getAddress();
					if (address != null)
						detail.setPlayingIPAddress(address.toString());
				}
				// This may be overwritten by connectionAcquired, which also sets the connect end
				// time.
				detail.setConnectEnd(System.currentTimeMillis());
			}
		}

		@Override
		public void connectionReleased(Call call, Connection connection) {
			// Nothing is recorded when a connection is released.
			super.connectionReleased(call, connection);
		}
	}
}
