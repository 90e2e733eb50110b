package com.weltenex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.Set;

/**
 * Quizzes and tests: storing a user's result of a test. Every question must have one of its own
 * answers; for the health test ("SUNDHEDSTEST") the server computes the score, the points of the
 * chosen answers in percent of the most points possible (one decimal). A body-age result
 * ("BODYAGE") carries the body age that the app computed. The stored record goes to the
 * "quiz_results" collection (synced with type QuizResult) and back to the app.
 */
public class TestsHandlers {
	public static void register(StubServer server) {
		Store store = server.store();

		server.register("storeQuizResult", (call, answer) -> {
			JsonObject quiz = store.find("quizzes", call.number("quiz_id"));
			if (quiz == null || quiz.get("partner_id").getAsLong() != call.partnerId()) {
				throw new ServerError("Testen findes ikke");
			}
			String type = quiz.get("type").getAsString();
			JsonArray answers = chosenAnswers(quiz, call);
			JsonElement given = call.get("result");
			JsonObject result = given != null && given.isJsonObject() ? given.getAsJsonObject().deepCopy() : new JsonObject();
			if ("SUNDHEDSTEST".equals(type)) {
				result.addProperty("last_score_percent", scorePercent(quiz, answers));
			} else if ("BODYAGE".equals(type) && !(result.has("bodyage") && result.get("bodyage").isJsonPrimitive()
					&& result.get("bodyage").getAsJsonPrimitive().isNumber())) {
				throw new ServerError("Kropsalderen mangler");
			}
			result.add("answers", answers);

			JsonObject record = new JsonObject();
			record.addProperty("user_id", call.userId());
			record.addProperty("quiz_id", quiz.get("id").getAsLong());
			record.addProperty("quiz_type", type);
			record.addProperty("timestamp_finished", System.currentTimeMillis());
			record.add("result", result);
			answer.add("quiz_result", store.insert("quiz_results", record));
		});
	}

	/**
	 * The call's answers as [{questionId, answerId}], one per question of the quiz, in the quiz's
	 * order; an unknown, missing or repeated answer is refused.
	 */
	private static JsonArray chosenAnswers(JsonObject quiz, Call call) throws ServerError {
		JsonElement given = call.get("answers");
		if (given == null || !given.isJsonArray()) {
			throw new ServerError("Missing or wrong parameter: answers");
		}
		JsonArray answers = new JsonArray();
		Set<Long> answered = new HashSet<>();
		for (JsonElement q : quiz.getAsJsonArray("questions")) {
			long questionId = q.getAsJsonObject().get("id").getAsLong();
			JsonObject chosen = null;
			for (JsonElement a : given.getAsJsonArray()) {
				JsonObject pair = a.getAsJsonObject();
				if (pair.get("questionId").getAsLong() == questionId) {
					if (chosen != null) {
						throw new ServerError("Kun ét svar pr. spørgsmål");
					}
					chosen = pair;
				}
			}
			if (chosen == null || answerOf(q.getAsJsonObject(), chosen.get("answerId").getAsLong()) == null) {
				throw new ServerError("Besvar alle spørgsmål");
			}
			answered.add(questionId);
			JsonObject pair = new JsonObject();
			pair.addProperty("questionId", questionId);
			pair.addProperty("answerId", chosen.get("answerId").getAsLong());
			answers.add(pair);
		}
		if (answered.size() != given.getAsJsonArray().size()) {
			throw new ServerError("Ukendt spørgsmål");
		}
		return answers;
	}

	private static JsonObject answerOf(JsonObject question, long answerId) {
		for (JsonElement a : question.getAsJsonArray("answers")) {
			if (a.getAsJsonObject().get("id").getAsLong() == answerId) {
				return a.getAsJsonObject();
			}
		}
		return null;
	}

	private static double scorePercent(JsonObject quiz, JsonArray answers) {
		double points = 0;
		double max = 0;
		int i = 0;
		for (JsonElement q : quiz.getAsJsonArray("questions")) {
			JsonObject question = q.getAsJsonObject();
			double best = 0;
			for (JsonElement a : question.getAsJsonArray("answers")) {
				best = Math.max(best, points(a.getAsJsonObject()));
			}
			max += best;
			points += points(answerOf(question, answers.get(i++).getAsJsonObject().get("answerId").getAsLong()));
		}
		return max == 0 ? 0 : Math.round(points / max * 1000) / 10.0;
	}

	private static double points(JsonObject answer) {
		return answer.has("points") ? answer.get("points").getAsDouble() : 0;
	}
}
