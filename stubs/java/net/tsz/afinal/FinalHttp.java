// Stand-in for afinal's FinalHttp: asynchronous GET/POST over one Apache DefaultHttpClient per
// instance (so its cookies persist), with callbacks delivered on the main thread.
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class FinalHttp {

	private static final int TIMEOUT_MS = 10 * 1000;

	/** Shared by every FinalHttp; daemon threads, so they never keep the process alive. */
	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(5, new ThreadFactory() {
		private int count = 0;

		@Override
		public synchronized Thread newThread(Runnable r) {
			Thread t = new Thread(r, "FinalHttp #" + (++count));
			t.setDaemon(true);
			return t;
		}
	});

	private final DefaultHttpClient httpClient;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public FinalHttp() {
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, TIMEOUT_MS);
		HttpConnectionParams.setSoTimeout(params, TIMEOUT_MS);
		SchemeRegistry schemes = new SchemeRegistry();
		schemes.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		schemes.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		// Requests of one instance may run at the same time on the executor, so the client
		// needs a thread-safe connection manager.
		httpClient = new DefaultHttpClient(new ThreadSafeClientConnManager(params, schemes), params);
	}

	/** The DefaultHttpClient every request of this instance goes through. */
	public HttpClient getHttpClient() {
		return httpClient;
	}

	public void get(String url, AjaxCallBack<? extends Object> callBack) {
		get(url, null, callBack);
	}

	public void get(String url, AjaxParams params, AjaxCallBack<? extends Object> callBack) {
		String query = params == null ? "" : params.getParamString();
		if (query.length() > 0) {
			if (url.indexOf('?') < 0) {
				url = url + "?" + query;
			} else if (url.endsWith("?") || url.endsWith("&")) {
				url = url + query;
			} else {
				url = url + "&" + query;
			}
		}
		send(callBack, url, false, null);
	}

	public void post(String url, AjaxParams params, AjaxCallBack<? extends Object> callBack) {
		send(callBack, url, true, params);
	}

	private void send(AjaxCallBack<? extends Object> callBack, final String url, final boolean isPost,
			final AjaxParams form) {
		@SuppressWarnings("unchecked")
		final AjaxCallBack<Object> cb = (AjaxCallBack<Object>) callBack;
		cb.onStart();
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				HttpUriRequest request = null;
				try {
					if (isPost) {
						HttpPost post = new HttpPost(url);
						post.setEntity(new UrlEncodedFormEntity(form.getParamsList(), "UTF-8"));
						request = post;
					} else {
						request = new HttpGet(url);
					}
					// Each request is tried once and a failure goes straight to onFailure, unlike
					// afinal's FinalHttp, which retries failed requests through its retry handler.
					HttpResponse response = httpClient.execute(request);
					int status = response.getStatusLine().getStatusCode();
					HttpEntity entity = response.getEntity();
					// Reading the body to the end also hands the connection back to the pool.
					String body = entity == null ? "" : EntityUtils.toString(entity, "UTF-8");
					if (status >= 200 && status < 300) {
						deliverSuccess(cb, body);
					} else {
						String reason = response.getStatusLine().getReasonPhrase();
						deliverFailure(cb, new HttpResponseException(status, reason), status, reason);
					}
				} catch (Throwable t) {
					if (request != null) {
						request.abort();
					}
					String msg = t.getMessage() != null ? t.getMessage() : t.toString();
					deliverFailure(cb, t, 0, msg);
				}
			}
		});
	}

	private void deliverSuccess(final AjaxCallBack<Object> cb, final String body) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				cb.onSuccess(body);
			}
		});
	}

	private void deliverFailure(final AjaxCallBack<Object> cb, final Throwable t, final int errorNo,
			final String msg) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				cb.onFailure(t, errorNo, msg);
			}
		});
	}
}
