package com.weltenex.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/**
 * News (and which of them each user has read), gallery pictures, groups with their members, debate
 * topics and posts. A group belongs to a team group; one with a team_id is for that team only, and
 * so are its topics and their posts. Posts without a topic are the team group's wall.
 */
public class SocialHandlers {
	public static void register(StubServer server) {
		Store store = server.store();

		server.setComputed("news", call -> {
			List<JsonObject> news = new ArrayList<>();
			for (JsonObject n : store.where("news", r -> server.isVisible("news", r, call.user))) {
				JsonObject copy = n.deepCopy();
				copy.addProperty("HAS_BEEN_WATCHED", isRead(store, n.get("id").getAsLong(), call.userId()) ? 1 : 0);
				news.add(copy);
			}
			return news;
		});

		server.register("newsRead", (call, answer) -> {
			if (call.get("ids") == null || !call.get("ids").isJsonArray()) {
				throw new ServerError("Missing or wrong parameter: ids");
			}
			for (JsonElement id : call.get("ids").getAsJsonArray()) {
				JsonObject news = store.find("news", id.getAsLong());
				if (news != null && server.isVisible("news", news, call.user) && !isRead(store, id.getAsLong(), call.userId())) {
					JsonObject read = new JsonObject();
					read.addProperty("news_id", id.getAsLong());
					read.addProperty("user_id", call.userId());
					store.insert("news_read", read);
				}
			}
		});

		server.setVisibility("gallery_images", (image, user) -> image.get("partner_id").getAsLong() == user.get("partnerId").getAsLong());

		server.register("uploadGalleryImage", (call, answer) -> {
			byte[] picture;
			try {
				picture = Base64.getDecoder().decode(call.string("image"));
			} catch (IllegalArgumentException e) {
				throw new ServerError("Billedet kunne ikke læses");
			}
			if (picture.length == 0) {
				throw new ServerError("Billedet mangler");
			}
			JsonObject image = new JsonObject();
			image.addProperty("partner_id", call.partnerId());
			image.addProperty("user_id", call.userId());
			image.addProperty("title", call.has("title") ? call.string("title") : "");
			image.addProperty("timestamp_created", System.currentTimeMillis());
			store.insert("gallery_images", image);
			long id = image.get("id").getAsLong();
			// The picture is served as it was sent, in full size and as the thumbnail.
			String name = "galleri/" + id + ".jpg";
			image.addProperty("image_url", server.getPictureUrl() + name);
			image.addProperty("thumb_url", server.getPictureUrl() + name);
			JsonObject file = new JsonObject();
			file.addProperty("image_id", id);
			file.addProperty("name", name);
			file.addProperty("data", call.string("image"));
			store.insert("gallery_image_files", file);
			answer.add("image", image);
		});

		server.setVisibility("social_groups", SocialHandlers::groupVisible);
		server.setVisibility("social_group_members", (member, user) -> groupVisible(store.find("social_groups", member.get("group_id").getAsLong()), user));
		server.setVisibility("social_topics", (topic, user) -> groupVisible(store.find("social_groups", topic.get("group_id").getAsLong()), user));
		server.setVisibility("social_posts", (post, user) -> postVisible(store, post, user));

		server.register("joinGroup", (call, answer) -> {
			JsonObject group = group(store, call);
			if (members(store, group, call.userId()).isEmpty()) {
				JsonObject member = new JsonObject();
				member.addProperty("group_id", group.get("id").getAsLong());
				member.addProperty("user_id", call.userId());
				store.insert("social_group_members", member);
			}
			answer.addProperty("group_id", group.get("id").getAsLong());
		});

		server.register("leaveGroup", (call, answer) -> {
			JsonObject group = group(store, call);
			for (JsonObject member : members(store, group, call.userId())) {
				store.remove("social_group_members", member.get("id").getAsLong());
			}
			answer.addProperty("group_id", group.get("id").getAsLong());
		});

		server.register("createGroup", (call, answer) -> {
			String title = call.has("title") ? call.string("title").trim() : "";
			if (title.isEmpty()) {
				throw new ServerError("Gruppen mangler et navn");
			}
			boolean teamOnly = call.has("team_only") && call.get("team_only").getAsBoolean();
			JsonObject group = new JsonObject();
			group.addProperty("team_group_id", call.user.get("teamGroupId").getAsLong());
			group.add("team_id", teamOnly ? call.user.get("teamId") : JsonNull.INSTANCE);
			group.addProperty("type_id", 0);
			group.addProperty("title", title);
			group.addProperty("creator_id", call.userId());
			store.insert("social_groups", group);
			JsonObject member = new JsonObject();
			member.addProperty("group_id", group.get("id").getAsLong());
			member.addProperty("user_id", call.userId());
			store.insert("social_group_members", member);
			answer.addProperty("group_id", group.get("id").getAsLong());
		});

		server.register("writePost", (call, answer) -> {
			String text = call.has("text") ? call.string("text").trim() : "";
			if (text.isEmpty()) {
				throw new ServerError("Indlægget er tomt");
			}
			JsonObject topic = call.has("topic_id") ? store.find("social_topics", call.number("topic_id")) : null;
			JsonObject group = topic == null ? null : store.find("social_groups", topic.get("group_id").getAsLong());
			if (call.has("topic_id") && !groupVisible(group, call.user)) {
				throw new ServerError("Ukendt debatemne");
			}
			String html = KnowledgeHandlers.escapeHtml(text).replace("\n", "<br>");
			JsonObject post = new JsonObject();
			post.add("topic_id", topic == null ? JsonNull.INSTANCE : topic.get("id"));
			post.addProperty("team_group_id", call.user.get("teamGroupId").getAsLong());
			post.addProperty("poster_id", call.userId());
			if (call.has("attachment_entity_code")) {
				post.addProperty("attachment_entity_code", call.number("attachment_entity_code"));
				post.addProperty("attachment_entity_id", call.number("attachment_entity_id"));
				html += call.number("attachment_entity_code") == 7 ? "<br><i>Delt rute</i>" : "";
			}
			post.addProperty("html", html);
			post.addProperty("timestamp_created", System.currentTimeMillis());
			answer.add("post", store.insert("social_posts", post));

			// The group's other members hear of a post that its creator did not write.
			if (group != null && group.get("creator_id").getAsLong() != call.userId()) {
				for (JsonObject member : members(store, group, null)) {
					if (member.get("user_id").getAsLong() != call.userId()) {
						CoreHandlers.notify(store, member.get("user_id").getAsLong(), 1, post.get("topic_id").getAsLong(),
								"Nyt indlæg i " + group.get("title").getAsString());
					}
				}
			}
		});
	}

	private static boolean isRead(Store store, long newsId, long userId) {
		return !store.where("news_read", r -> r.get("news_id").getAsLong() == newsId && r.get("user_id").getAsLong() == userId).isEmpty();
	}

	static boolean groupVisible(JsonObject group, JsonObject user) {
		return group != null && group.get("team_group_id").getAsLong() == user.get("teamGroupId").getAsLong()
				&& (!group.has("team_id") || group.get("team_id").isJsonNull()
						|| group.get("team_id").getAsLong() == user.get("teamId").getAsLong());
	}

	private static boolean postVisible(Store store, JsonObject post, JsonObject user) {
		if (!post.has("topic_id") || post.get("topic_id").isJsonNull()) {
			return post.get("team_group_id").getAsLong() == user.get("teamGroupId").getAsLong();
		}
		JsonObject topic = store.find("social_topics", post.get("topic_id").getAsLong());
		return topic != null && groupVisible(store.find("social_groups", topic.get("group_id").getAsLong()), user);
	}

	private static JsonObject group(Store store, Call call) throws ServerError {
		JsonObject group = store.find("social_groups", call.number("group_id"));
		if (!groupVisible(group, call.user)) {
			throw new ServerError("Ukendt gruppe");
		}
		return group;
	}

	/**
	 * The group's member rows, or only the user's when userId is given.
	 */
	private static List<JsonObject> members(Store store, JsonObject group, Long userId) {
		long groupId = group.get("id").getAsLong();
		return store.where("social_group_members", m -> m.get("group_id").getAsLong() == groupId
				&& (userId == null || m.get("user_id").getAsLong() == userId));
	}
}
