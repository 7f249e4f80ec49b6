// Stand-in for afinal's AjaxCallBack (net.tsz.afinal.http): the callbacks FinalHttp calls for one
// request. onStart runs on the requesting thread, onSuccess/onFailure on the main thread.
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {

	/** Called at once, on the thread that made the request. */
	public void onStart() {
	}

	/** Called on the main thread with the response body (a UTF-8 String) of an HTTP 2xx answer. */
	public void onSuccess(T t) {
	}

	/**
	 * Called on the main thread when the request fails. errorNo is the HTTP status code of a
	 * non-2xx answer, or 0 when no answer came (network error, timeout).
	 */
	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
