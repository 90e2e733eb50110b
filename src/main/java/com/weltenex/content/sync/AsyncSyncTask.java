package com.weltenex.content.sync;

import android.os.AsyncTask;

import com.weltenex.WelteNexApplication;
import com.weltenex.webservice.WebserviceCallError;

/**
 * Runs synchronizers one after the other off the main thread. A failing one does not stop the
 * others; the listener then gets the first error message (null when all went well), and an error
 * the server answered is shown to the user on the screen in front.
 */
public class AsyncSyncTask extends AsyncTask<Void, Void, WebserviceCallError> {
	public interface SyncDoneListener {
		void syncDoneOrErrorMessage(String optionalErrorMessage);
	}

	private final WelteNexApplication app;
	private final SyncDoneListener listener;
	private final AbstractSynchronizer[] synchronizers;

	public AsyncSyncTask(WelteNexApplication app, SyncDoneListener listener, AbstractSynchronizer... synchronizers) {
		this.app = app;
		this.listener = listener;
		this.synchronizers = synchronizers;
	}

	@Override
	protected WebserviceCallError doInBackground(Void... params) {
		WebserviceCallError firstError = null;
		for (AbstractSynchronizer synchronizer : synchronizers) {
			try {
				synchronizer.synchronize();
			} catch (WebserviceCallError e) {
				app.logError("Sync of %s failed: %s", synchronizer.getType(), e.getMessage());
				if (firstError == null) {
					firstError = e;
				}
			}
		}
		return firstError;
	}

	@Override
	protected void onPostExecute(WebserviceCallError error) {
		if (error != null && !error.isNetworkError() && WelteNexApplication.activeActivity != null) {
			app.informUserOfError(WelteNexApplication.activeActivity, error);
		}
		if (listener != null) {
			listener.syncDoneOrErrorMessage(error == null ? null : error.getMessage());
		}
	}
}
