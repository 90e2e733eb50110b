package com.weltenex.webservice;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.weltenex.WelteNexApplication;
import com.weltenex.webservice.json.JSONCall;
import com.weltenex.webservice.json.JSONTask;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the calls to the web service and tells its listeners (on the main thread) when calls
 * start, when the last one ends and when one fails. A call that reaches no server marks the
 * connection as lost, the next answer marks it as back.
 */
public class WebserviceManager {
	private final WelteNexApplication app;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final List<WebserviceManagerListener> listeners = new ArrayList<WebserviceManagerListener>();
	private int activeCalls = 0;

	public interface Callback {
		void onSuccess(JSONObject result);

		void onError(WebserviceCallError error);
	}

	public WebserviceManager(WelteNexApplication app) {
		this.app = app;
	}

	public synchronized boolean areAnyCallsActive() {
		return activeCalls > 0;
	}

	public void addWebserviceManagerListener(WebserviceManagerListener listener) {
		synchronized (listeners) {
			if (!listeners.contains(listener)) {
				listeners.add(listener);
			}
		}
	}

	public void removeWebserviceManagerListener(WebserviceManagerListener listener) {
		synchronized (listeners) {
			listeners.remove(listener);
		}
	}

	private List<WebserviceManagerListener> copyOfListeners() {
		synchronized (listeners) {
			return new ArrayList<WebserviceManagerListener>(listeners);
		}
	}

	private void callStarted() {
		boolean first;
		synchronized (this) {
			first = activeCalls++ == 0;
		}
		if (first) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					for (WebserviceManagerListener listener : copyOfListeners()) {
						listener.onWebserviceCallActive();
					}
				}
			});
		}
	}

	private void callEnded(final WebserviceCallError error) {
		final boolean last;
		synchronized (this) {
			last = --activeCalls == 0;
		}
		app.connectionManager.setConnected(error == null || !error.isNetworkError());
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				for (WebserviceManagerListener listener : copyOfListeners()) {
					if (error != null) {
						listener.onWebserviceCallError(error);
					}
					if (last) {
						listener.onWebserviceCallInactive();
					}
				}
			}
		});
	}

	/**
	 * Calls a method of the web service and waits for the answer; not on the main thread.
	 */
	public JSONObject call(String method, Object... keyValuePairs) throws WebserviceCallError {
		callStarted();
		try {
			JSONObject result = JSONCall.post(JSONTask.StandardRequest(method, keyValuePairs));
			app.content.setServerTime(result.optLong("server_time", 0));
			callEnded(null);
			return result;
		} catch (JSONCall.JSONCallError e) {
			WebserviceCallError error = new WebserviceCallError(e.getMessage(), e.networkError);
			callEnded(error);
			throw error;
		}
	}

	/**
	 * Calls a method of the web service in the background; the callback runs on the main thread.
	 */
	public void callAsync(final String method, final Callback callback, final Object... keyValuePairs) {
		new AsyncTask<Void, Void, Object>() {
			@Override
			protected Object doInBackground(Void... params) {
				try {
					return call(method, keyValuePairs);
				} catch (WebserviceCallError e) {
					return e;
				}
			}

			@Override
			protected void onPostExecute(Object result) {
				if (callback == null) {
					return;
				}
				if (result instanceof WebserviceCallError) {
					callback.onError((WebserviceCallError) result);
				} else {
					callback.onSuccess((JSONObject) result);
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
}
