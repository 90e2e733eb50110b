package com.weltenex.content.tests;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.weltenex.WelteNexApplication;
import com.weltenex.content.QueryBuilder;
import com.weltenex.content.sync.AbstractSynchronizer;
import com.weltenex.database.tables.TableQuizCategories;
import com.weltenex.database.tables.TableQuizResults;
import com.weltenex.database.tables.TableQuizzes;
import com.weltenex.webservice.WebserviceCallError;
import com.weltenex.webservice.WebserviceManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Quizzes, their categories, the health test (type "SUNDHEDSTEST") and the body-age test (type
 * "BODYAGE"), read from the tables that QuizSynchronizer fills, and the user's stored results
 * (TableQuizResults: the result column holds the result object, e.g. last_score_percent and
 * answers for the health test).
 */
public class QuizContent {
	public static final String TYPE_SUNDHEDSTEST = "SUNDHEDSTEST";
	public static final String TYPE_BODYAGE = "BODYAGE";

	private static final String[] QUIZ_COLUMNS = { "_id", "type", "title", "image_url_large", "intro", "questions",
			"results" };

	private final WelteNexApplication app;

	/**
	 * Gets exactly one of its calls.
	 */
	public interface GetQuizResultCallback {
		void noQuizResultsFound();

		void quizResultRetrieved(JSONObject answersObject, long timestampFinished);
	}

	public interface StoreQuizResultCallback {
		/**
		 * The result object as the server stored it.
		 */
		void quizResultStored(JSONObject result);

		void quizResultNotStored(WebserviceCallError error);
	}

	public static class QuizCategory {
		public final long id;
		public final String name;

		QuizCategory(long id, String name) {
			this.id = id;
			this.name = name;
		}
	}

	public static class Quiz {
		public final long id;
		public final String type;
		public final String title;
		public final String imageUrlLarge;
		/** HTML, never null. */
		public final String intro;
		private final String questions;
		private final String results;

		Quiz(Cursor c) {
			id = c.getLong(0);
			type = c.getString(1);
			title = c.getString(2);
			imageUrlLarge = c.getString(3);
			intro = c.isNull(4) ? "" : c.getString(4);
			questions = c.getString(5);
			results = c.getString(6);
		}

		/**
		 * The partner's quiz with that id, or null.
		 */
		public static Quiz fromId(Context context, long quizId, long partnerId) {
			return find(context, new QueryBuilder(TableQuizzes._CONTENT_URI)
					.wherePartnerId(partnerId)
					.whereColumnEquals("_id", quizId));
		}

		private static Quiz find(Context context, QueryBuilder qb) {
			Cursor c = qb.select(QUIZ_COLUMNS).query(context);
			try {
				return c.moveToFirst() ? new Quiz(c) : null;
			} finally {
				c.close();
			}
		}

		public Question[] getQuestions(Context context) {
			try {
				JSONArray array = new JSONArray(questions == null ? "[]" : questions);
				Question[] result = new Question[array.length()];
				for (int i = 0; i < array.length(); i++) {
					result[i] = new Question(array.getJSONObject(i));
				}
				return result;
			} catch (JSONException e) {
				WelteNexApplication.LogError("Bad questions of quiz " + id);
				return new Question[0];
			}
		}

		/**
		 * The result text (HTML) for a score in percent.
		 */
		public String getResultStringForPercent(Context context, double percent) {
			return getResultString(percent);
		}

		/**
		 * The result text (HTML) of the band that the value falls in.
		 */
		public String getResultString(double value) {
			return bandText(results, value);
		}

		/**
		 * The share of right answers for a quiz; for other tests the share of the points that the
		 * chosen answers give of the most that could be had.
		 */
		public double getScorePercent(Question[] questionList, Question.Answer[] chosen) {
			double score = 0;
			double max = 0;
			for (int i = 0; i < questionList.length; i++) {
				if ("QUIZ".equals(type)) {
					max += 1;
					score += chosen[i].correct ? 1 : 0;
				} else {
					int best = 0;
					for (Question.Answer a : questionList[i].answers) {
						best = Math.max(best, a.points);
					}
					max += best;
					score += chosen[i].points;
				}
			}
			return max == 0 ? 0 : score * 100 / max;
		}

		public static class Question {
			public final int id;
			public final String text;
			private final Answer[] answers;

			Question(JSONObject o) {
				id = o.optInt("id");
				text = o.optString("text");
				JSONArray array = o.optJSONArray("answers");
				answers = new Answer[array == null ? 0 : array.length()];
				for (int i = 0; i < answers.length; i++) {
					answers[i] = new Answer(array.optJSONObject(i));
				}
			}

			public Answer[] getAnswers(Context context) {
				return answers;
			}

			public static class Answer {
				public final int id;
				public final String text;
				public final boolean correct;
				public final int points;
				/** HTML, never null. */
				public final String advice;

				Answer(JSONObject o) {
					id = o.optInt("id");
					text = o.optString("text");
					correct = o.optBoolean("correct");
					points = o.optInt("points");
					advice = o.optString("advice");
				}
			}
		}
	}

	public QuizContent(WelteNexApplication app) {
		this.app = app;
	}

	/**
	 * The text of the band with the highest "from" that is at most the value; bands is a JSON
	 * array of {from, text}. Empty when no band fits.
	 */
	public static String bandText(String bands, double value) {
		String text = "";
		double from = Double.NEGATIVE_INFINITY;
		try {
			JSONArray array = new JSONArray(bands == null ? "[]" : bands);
			for (int i = 0; i < array.length(); i++) {
				JSONObject band = array.getJSONObject(i);
				double f = band.optDouble("from", 0);
				if (f <= value && f >= from) {
					from = f;
					text = band.optString("text");
				}
			}
		} catch (JSONException e) {
			WelteNexApplication.LogError("Bad result bands: " + bands);
		}
		return text;
	}

	/**
	 * The partner's category with that id, or null.
	 */
	public QuizCategory getQuizCategoryFromId(int id) {
		Cursor c = new QueryBuilder(TableQuizCategories._CONTENT_URI)
				.select("_id", "name")
				.wherePartnerId(app.getPartnerId())
				.whereColumnEquals("_id", id)
				.query(app);
		try {
			return c.moveToFirst() ? new QuizCategory(c.getLong(0), c.getString(1)) : null;
		} finally {
			c.close();
		}
	}

	/**
	 * The partner's health test, or null when none is synced.
	 */
	public Quiz getSundhedstest() {
		return getQuizOfType(TYPE_SUNDHEDSTEST);
	}

	/**
	 * The partner's first quiz of that type, or null.
	 */
	public Quiz getQuizOfType(String type) {
		return Quiz.find(app, new QueryBuilder(TableQuizzes._CONTENT_URI)
				.wherePartnerId(app.getPartnerId())
				.whereColumnEquals("type", type)
				.orderBy("rank_priority"));
	}

	public void getLatestSundhedsscoreResult(WelteNexApplication app, GetQuizResultCallback callback) {
		getLatestResult(TYPE_SUNDHEDSTEST, callback);
	}

	/**
	 * The user's latest stored result of that quiz type.
	 */
	public void getLatestResult(String quizType, GetQuizResultCallback callback) {
		Cursor c = new QueryBuilder(TableQuizResults._CONTENT_URI)
				.select("result", "timestamp_finished")
				.whereUserId(app.getUserId_2())
				.whereColumnEquals("quiz_type", quizType)
				.orderBy("timestamp_finished DESC")
				.limit("1")
				.query(app);
		JSONObject result = null;
		long timestamp = 0;
		try {
			if (c.moveToFirst()) {
				result = new JSONObject(c.getString(0));
				timestamp = c.getLong(1);
			}
		} catch (JSONException e) {
			app.logError(e, "Result of " + quizType);
		} finally {
			c.close();
		}
		if (result == null) {
			callback.noQuizResultsFound();
		} else {
			callback.quizResultRetrieved(result, timestamp);
		}
	}

	/**
	 * Sends the chosen answer of each question (and the result the app computed, if any) to the
	 * server, which completes and stores the result; the stored record is kept locally too.
	 */
	public void storeQuizResult(Quiz quiz, Quiz.Question[] questions, Quiz.Question.Answer[] chosen,
			JSONObject result, final StoreQuizResultCallback callback) {
		JSONArray answers = new JSONArray();
		try {
			for (int i = 0; i < questions.length; i++) {
				answers.put(new JSONObject().put("questionId", questions[i].id).put("answerId", chosen[i].id));
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		app.webservice.callAsync("storeQuizResult", new WebserviceManager.Callback() {
			@Override
			public void onSuccess(JSONObject answer) {
				JSONObject record = answer.optJSONObject("quiz_result");
				if (record == null) {
					callback.quizResultNotStored(new WebserviceCallError("No quiz_result in answer", false));
					return;
				}
				ContentValues values = AbstractSynchronizer.toContentValues(TableQuizResults.TABLE, record);
				app.getContentResolver().insert(TableQuizResults._CONTENT_URI, values);
				callback.quizResultStored(record.optJSONObject("result"));
			}

			@Override
			public void onError(WebserviceCallError error) {
				callback.quizResultNotStored(error);
			}
		}, "quiz_id", quiz.id, "answers", answers, "result", result);
	}
}
