/*
 * Collects a URL, a method, ordered params and headers and an optional body, then sends them by
 * passing the request itself to HttpResponse on a new thread and reporting the outcome to an
 * AsyncCallback. The with methods change this object and return it, so calls chain. The
 * single-argument getResourceAsync delivers the answer on the worker thread.
 */
package com.quaratra.dond.http;

import com.badlogic.gdx.Gdx;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An HTTP request built fluently (get/post, params, headers, body) and sent off the calling
 * thread through HttpResponse.
 */
public class HttpRequest {

	public interface AsyncCallback {
		void onSuccess(byte[] result);

		void onFailure();
	}

	private final String url;
	private final Method method;
	/**
	 * Insertion order is kept, and setting the same name twice keeps only the later value.
	 */
	private final Map<String, String> params = new LinkedHashMap<String, String>();
	private final Map<String, String> headers = new LinkedHashMap<String, String>();
	private Object body;

	private HttpRequest(String url, Method method) {
		this.url = url;
		this.method = method;
	}

	public static HttpRequest get(String url) {
		return new HttpRequest(url, Method.GET);
	}

	public static HttpRequest post(String url) {
		return new HttpRequest(url, Method.POST);
	}

	public HttpRequest withParam(String name, String value) {
		params.put(name, value);
		return this;
	}

	public HttpRequest withHeader(String name, String value) {
		headers.put(name, value);
		return this;
	}

	public HttpRequest withBody(String body) {
		this.body = body;
		return this;
	}

	public String getUrl() {
		return url;
	}

	public Method getMethod() {
		return method;
	}

	public Map<String, String> getParams() {
		return params;
	}

	public Map<String, String> getHeaders() {
		return headers;
	}

	public Object getBody() {
		return body;
	}

	public void getResourceAsync(AsyncCallback callback) {
		getResourceAsync(callback, false);
	}

	/**
	 * Sends the request on a worker thread. A 2xx answer goes to onSuccess with the body, anything
	 * else to onFailure; with onRenderThread the callback runs on the render thread.
	 */
	public void getResourceAsync(final AsyncCallback callback, final boolean onRenderThread) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				byte[] result = null;
				try {
					HttpResponse response = new HttpResponse(HttpRequest.this);
					int status = response.getStatus();
					// Only a 2xx status fills result: a 404 or 500, like a thrown exception below,
					// leaves it null and ends in onFailure.
					if (status >= 200 && status < 300) {
						result = response.getResultBytes();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// A null callback still sends the request, and the answer is dropped.
				if (callback != null) {
					deliver(callback, result, onRenderThread);
				}
			}
		}, "HttpRequest").start();
	}

	private static void deliver(final AsyncCallback callback, final byte[] result, boolean onRenderThread) {
		Runnable answer = new Runnable() {
			@Override
			public void run() {
				if (result != null) {
					callback.onSuccess(result);
				} else {
					callback.onFailure();
				}
			}
		};
		// postRunnable queues the answer for the render thread's next frame; otherwise it runs
		// right here on the worker thread.
		if (onRenderThread) {
			Gdx.app.postRunnable(answer);
		} else {
			answer.run();
		}
	}
}
