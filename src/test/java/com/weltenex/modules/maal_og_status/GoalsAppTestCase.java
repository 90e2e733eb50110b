package com.weltenex.modules.maal_og_status;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.weltenex.testing.AppTestCase;
import com.weltenex.webservice.WebserviceCallError;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

/**
 * What the tests of goals, reminders, my status and settings share.
 */
public abstract class GoalsAppTestCase extends AppTestCase {

	protected void openMenu(String entry) {
		phone.tap("menuButton");
		phone.tap(entry);
	}

	/**
	 * Settles until the check holds: on a busy machine a server call may start after the phone
	 * has found everything quiet.
	 */
	protected void waitUntil(BooleanSupplier check) {
		for (int i = 0; i < 20 && !check.getAsBoolean(); i++) {
			phone.waitFor(Duration.ofMillis(100));
		}
	}

	protected boolean shows(String text) {
		return screen().contains(text);
	}

	protected void select(String spinnerId, int position) {
		((Spinner) phone.find(spinnerId)).setSelection(position);
		phone.settle();
	}

	/**
	 * A long press on the list row that shows the text.
	 */
	protected void longPress(String text) {
		View row = phone.find(text);
		assertNotNull(text, row);
		while (!(row.getParent() instanceof AdapterView)) {
			row = (View) row.getParent();
		}
		AdapterView<?> list = (AdapterView<?>) row.getParent();
		int position = list.getPositionForView(row);
		list.getOnItemLongClickListener().onItemLongClick(list, row, position, list.getItemIdAtPosition(position));
		phone.settle();
	}

	/**
	 * The server's error message for the call.
	 */
	protected void assertRefused(String message, String method, Object... keyValuePairs) {
		try {
			app.webservice.call(method, keyValuePairs);
			fail(method + " was accepted");
		} catch (WebserviceCallError e) {
			assertEquals(message, e.getMessage());
		}
	}
}
