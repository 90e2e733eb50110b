package com.weltenex.modules.tests;

import android.content.Context;
import android.database.Cursor;

import com.weltenex.WelteNexApplication;
import com.weltenex.content.QueryBuilder;
import com.weltenex.content.tests.QuizContent;
import com.weltenex.database.tables.TableTestItems;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One motion self test (TableTestItems); raw holds its steps, timer settings and result texts.
 */
public class TestItem {
	public final int id;
	public final String title;
	public final String image_url;
	public final JSONObject raw;

	private TestItem(int id, String title, String image_url, JSONObject raw) {
		this.id = id;
		this.title = title;
		this.image_url = image_url;
		this.raw = raw;
	}

	/**
	 * The partner's test with that id, or null.
	 */
	public static TestItem fromId(Context context, int testId, long partnerId) {
		Cursor c = new QueryBuilder(TableTestItems._CONTENT_URI)
				.select("_id", "title", "image_url", "raw")
				.wherePartnerId(partnerId)
				.whereColumnEquals("_id", testId)
				.query(context);
		try {
			if (!c.moveToFirst()) {
				return null;
			}
			JSONObject raw = new JSONObject(c.isNull(3) ? "{}" : c.getString(3));
			return new TestItem(c.getInt(0), c.getString(1), c.getString(2), raw);
		} catch (JSONException e) {
			WelteNexApplication.LogError("Bad test " + testId);
			return null;
		} finally {
			c.close();
		}
	}

	/**
	 * The result text (HTML) for the time the test took, from raw.results ({from: seconds, text}).
	 */
	public String getResultStringForSeconds(long seconds) {
		return QuizContent.bandText(raw.optString("results", "[]"), seconds);
	}
}
