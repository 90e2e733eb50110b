package com.weltenex;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Knows whether the web service can be reached: a call that gets no answer marks the connection
 * as lost, the next answer as back. Listeners are told of each change on the main thread.
 */
public class ConnectionManager {
	public interface ConnectionListener {
		void onGotNetworkConnection();

		void onLostNetworkConnection();
	}

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final List<ConnectionListener> listeners = new ArrayList<ConnectionListener>();
	private boolean connected = true;

	public synchronized void addListener(ConnectionListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public synchronized void removeListener(ConnectionListener listener) {
		listeners.remove(listener);
	}

	public synchronized boolean isConnected() {
		return connected;
	}

	public void setConnected(final boolean nowConnected) {
		synchronized (this) {
			if (connected == nowConnected) {
				return;
			}
			connected = nowConnected;
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				List<ConnectionListener> copy;
				synchronized (ConnectionManager.this) {
					copy = new ArrayList<ConnectionListener>(listeners);
				}
				for (ConnectionListener listener : copy) {
					if (nowConnected) {
						listener.onGotNetworkConnection();
					} else {
						listener.onLostNetworkConnection();
					}
				}
			}
		});
	}
}
