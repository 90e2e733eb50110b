/*
 * Tests the social features reached from the menu: news, the picture gallery, groups, debate
 * topics and posts, and the notifications and attachments posts can carry. Most tests drive the
 * screens with taps and typing, then check screen() text or the server store. records selects
 * store entries by one numeric field, and inOrder checks the order of texts on screen. Two tests
 * bind a list adapter to a MatrixCursor and reuse the first row's view for the second item, to
 * check that what was pending for the first item does not show in the reused row. Refusals on the
 * server are checked by changing the store under an open screen.
 */
package com.weltenex.modules.social;

import android.app.Activity;
import android.content.Intent;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.weltenex.R;
import com.weltenex.actionbar.NotificationsContent;
import com.weltenex.adapters.CommentAdapter;
import com.weltenex.content.UsersContent;
import com.weltenex.testing.AppTestCase;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * News, gallery, groups and debate, from the app's menu.
 */
public class SocialTest extends AppTestCase {

	private void openMenu(String entry) {
		phone.tap("menuButton");
		phone.tap(entry);
	}

	/** Opens the top bar's overflow list and taps the item. */
	private void tapTopBarItem(String title) {
		phone.tap("actionbar_menu_button_icon");
		phone.tap(title);
	}

	private List<JsonObject> records(String collection, String key, long value) {
		// Records that lack the key or hold JSON null are skipped, so posts with a null topic_id
		// do not break the filter.
		return server.store().where(collection, r -> r.has(key) && !r.get(key).isJsonNull() && r.get(key).getAsLong() == value);
	}

	/**
	 * Each part must occur, with its first occurrence no later than that of the next part. A
	 * missing later part gives -1 and also fails. For text "a b c" and parts a, c, the indexes 0
	 * and 4 pass. A single part returns true without any search.
	 */
	private static boolean inOrder(String text, String... parts) {
		for (int i = 1; i < parts.length; i++) {
			if (text.indexOf(parts[i - 1]) < 0 || text.indexOf(parts[i - 1]) > text.indexOf(parts[i])) {
				return false;
			}
		}
		return true;
	}

	/** A picture of the gallery grid's first row. */
	private static View gridCell(View view, int index) {
		// Returns the child at the given index in the first TableRow found depth first.
		// ViewGroup.getChildAt gives null for an index out of range, and null also comes back when
		// there is no TableRow.
		if (view instanceof TableRow) {
			return ((TableRow) view).getChildAt(index);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = gridCell(((ViewGroup) view).getChildAt(i), index);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void newsNewestFirstReadOnePieceAndListReportedRead() throws Exception {
		startAs("anna");
		openMenu("Nyheder");
		String list = screen();
		assertTrue(list, inOrder(list, "Sund kantine", "Ny sæson i motionsløbet", "Velkommen til appen"));
		assertTrue(list, list.contains("Kantinen serverer nu grønt hver dag. Smag på det!") && !list.contains("Firmaidræt"));
		// Opening the list reports the three visible pieces as read for user 1.
		assertEquals(3, records("news_read", "user_id", 1).size());

		phone.tap("Ny sæson i motionsløbet");
		assertTrue(screen(), screen().contains("24-11-2025 17:00") && !screen().contains("Sund kantine"));
		// The article body is the HTML last loaded into the WebView, read from its Robolectric
		// shadow.
		String body = shadowOf((WebView) phone.find("webviewContent")).getLastLoadDataWithBaseURL().data;
		assertTrue(body, body.contains("<b>motionsløb</b>"));

		phone.back();
		assertTrue(screen(), screen().contains("Sund kantine"));
	}

	@Test
	public void newsRowReusedForAPieceWithoutThumbnailShowsTheDefaultIcon() throws Exception {
		Activity main = startAs("anna");
		// The cursor has the adapter's columns and holds two pieces: the first with a thumbnail
		// URL, the second without one.
		MatrixCursor news = new MatrixCursor(new String[] {"_id", "title", "text", "html", "thumb_url", "image_url", "timestamp_added"});
		news.addRow(new Object[] {1, "Med billede", "", "", "http://stubserver/pictures/nyhed.png", null, 0L});
		news.addRow(new Object[] {2, "Uden billede", "", "", null, null, 0L});
		NewsListFragment.NewsAdapter adapter = new NewsListFragment.NewsAdapter(main);
		adapter.swapCursor(news);
		ListView list = new ListView(main);
		// The first piece's thumbnail is still loading when its row is reused.
		View row = adapter.getView(1, adapter.getView(0, null, list), list);
		// The default icon must be visible and the loading spinner hidden, even though this row
		// last served a piece whose thumbnail was loading.
		assertEquals(View.VISIBLE, row.findViewById(R.id.imgIcon).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.progress).getVisibility());
	}

	@Test
	public void galleryAddTakenPictureThenSwipeThroughFullSize() throws Exception {
		startAs("anna");
		openMenu("Galleri");
		tapTopBarItem("Tilføj billede");
		phone.tap("Kamera");
		Intent camera = phone.outside.get(phone.outside.size() - 1);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// A small bitmap returned as the data extra fakes the camera's result for the capture
		// intent sent just before.
		Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		shadowOf(phone.current()).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		phone.settle();

		assertTrue(phone.current() instanceof GalleryReviewNewPictureActivity);
		phone.type("edtPictureTitle", "Trappeløb");
		phone.tap("Gem i galleriet");
		assertTrue(phone.current() instanceof GalleryMainActivity);
		List<JsonObject> mine = records("gallery_images", "user_id", 1);
		assertEquals(2, mine.size());
		// User 1 already had one picture, so index 1 is the new one, and its file data must not be
		// empty.
		long id = mine.get(1).get("id").getAsLong();
		assertEquals("Trappeløb", mine.get(1).get("title").getAsString());
		assertFalse(records("gallery_image_files", "image_id", id).get(0).get("data").getAsString().isEmpty());

		// The grid holds the partner's three pictures, the new one first.
		phone.tap(gridCell(phone.current().getWindow().getDecorView(), 1));
		Gallery gallery = (Gallery) phone.find("gallery");
		// The full-size gallery receives all three grid pictures, and the tapped cell 1 becomes
		// its selected item.
		assertEquals(3, gallery.getCount());
		assertEquals("Frokostgåtur", ((SocialContent.GalleryImage) gallery.getSelectedItem()).title);
		// Swiping goes through them in the grid's order.
		assertEquals("Trappeløb", ((SocialContent.GalleryImage) gallery.getItemAtPosition(0)).title);
		assertEquals("Løbetur ved søen", ((SocialContent.GalleryImage) gallery.getItemAtPosition(2)).title);
	}

	@Test
	public void groupsAllMineFilterDetailsJoinLeaveMembersAndCreate() throws Exception {
		startAs("anna");
		openMenu("Grupper");
		phone.tap("social_groups_all_groups_button");
		assertTrue(screen(), screen().contains("Løbeklubben") && screen().contains("Frokostgåturen") && !screen().contains("Yoga"));
		tapTopBarItem("Filter");
		phone.tap("Kun mit hold");
		assertTrue(screen(), !screen().contains("Løbeklubben") && screen().contains("Frokostgåturen"));
		phone.back();
		phone.tap("social_groups_my_groups_button");
		assertTrue(screen(), !screen().contains("Løbeklubben") && screen().contains("Frokostgåturen"));
		phone.back();

		phone.tap("social_groups_all_groups_button");
		phone.tap("Løbeklubben");
		// The closing quote after "1 medlem" keeps the check from matching a longer word such as
		// medlemmer.
		assertTrue(screen(), screen().contains("1 medlem\"") && screen().contains("Bliv medlem"));
		phone.tap("Bliv medlem");
		// Joining adds a member row on the server, making two for group 1, and leaving below
		// removes it again.
		assertEquals(2, records("social_group_members", "group_id", 1).size());
		assertTrue(screen(), screen().contains("2 medlemmer") && screen().contains("Forlad gruppen"));
		phone.tap("Se medlemmer");
		assertTrue(screen(), screen().contains("Bo Jensen (opretter)") && screen().contains("Anna Hansen"));
		phone.back();
		phone.tap("Forlad gruppen");
		assertEquals(1, records("social_group_members", "group_id", 1).size());
		assertTrue(screen(), screen().contains("Bliv medlem"));

		phone.back();
		phone.back();
		tapTopBarItem("Opret gruppe");
		phone.type("edtGroupTitle", "Cykelholdet");
		phone.tap("chkGroupTeamOnly");
		// Ticking chkGroupTeamOnly makes the server store team_id 1, and the creator becomes the
		// group's only member.
		phone.tap("btnCreateGroup");
		JsonObject group = server.store().where("social_groups", g -> g.get("title").getAsString().equals("Cykelholdet")).get(0);
		assertEquals(1, group.get("team_id").getAsLong());
		assertEquals(1, records("social_group_members", "group_id", group.get("id").getAsLong()).size());
		phone.tap("social_groups_my_groups_button");
		assertTrue(screen(), screen().contains("Cykelholdet") && screen().contains("Frokostgåturen"));
	}

	@Test
	public void debateGroupTopicsThenReadAndWritePosts() throws Exception {
		startAs("anna");
		openMenu("Debat");
		assertTrue(screen(), inOrder(screen(), "De bedste løbesko", "Træning før maraton", "Ruter i frokostpausen")
				&& !screen().contains("Morgenyoga"));

		openMenu("Grupper");
		phone.tap("social_groups_all_groups_button");
		phone.tap("Løbeklubben");
		phone.tap("Debatemner");
		// Inside the group, only that group's topics are listed.
		assertTrue(screen(), screen().contains("Træning før maraton") && !screen().contains("Ruter i frokostpausen"));
		phone.tap("Træning før maraton");
		assertTrue(screen(), inOrder(screen(), "Husk hviledagene!", "Jeg løber tre gange om ugen.") && screen().contains("Bo Jensen"));

		phone.type("edtPost", "Jeg er med!");
		phone.tap("btnSendPost");
		JsonObject post = records("social_posts", "poster_id", 1).get(0);
		assertEquals(1, post.get("topic_id").getAsLong());
		// The new post shows above older ones, and the post field is emptied after sending.
		assertTrue(screen(), inOrder(screen(), "Jeg er med!", "Husk hviledagene!") && screen().contains("field #edtPost = \"\""));
	}

	@Test
	public void postInAGroupItsCreatorDidNotWriteNotifiesTheOtherMembers() throws Exception {
		startAs("anna");
		// Counting the seeded notifications first lets the test find the new one at that index.
		int seeded = server.store().all("notifications").size();
		openMenu("Debat");
		phone.tap("Træning før maraton");
		phone.type("edtPost", "Hvem løber med?");
		phone.tap("btnSendPost");
		List<JsonObject> notifications = server.store().all("notifications");
		assertEquals(seeded + 1, notifications.size());
		JsonObject notification = notifications.get(seeded);
		// The other member, user 2, is the one notified, under the social category.
		assertEquals(2, notification.get("user_id").getAsLong());
		assertEquals(NotificationsContent.CATEGORY_SOCIAL, notification.get("category").getAsLong());
		assertEquals("Nyt indlæg i Løbeklubben", notification.get("text").getAsString());

		// Anna made Frokostgåturen: her post there tells no one.
		phone.back();
		phone.tap("Ruter i frokostpausen");
		phone.type("edtPost", "Rundt om søen");
		phone.tap("btnSendPost");
		assertEquals(seeded + 1, server.store().all("notifications").size());
	}

	@Test
	public void sharedRouteIsAttachedToTheNextWallPost() throws Exception {
		Activity main = startAs("anna");
		// The extras ask the posts screen to start writing, with an attachment of entity code 7
		// and id 12.
		main.startActivity(new Intent(main, ViewPostsActivity.class).putExtra("start_writing", true)
				.putExtra("attachment_entity_code", 7).putExtra("attachment_entity_id", 12L));
		phone.settle();
		assertTrue(screen(), screen().contains("Din rute deles med indlægget") && screen().contains("Hvem tager trappen i dag?")
				&& !screen().contains("Husk hviledagene!"));
		// start_writing is expected to put focus in the post field.
		assertTrue(phone.find("edtPost").hasFocus());

		phone.type("edtPost", "Min nye rute");
		phone.tap("btnSendPost");
		JsonObject post = records("social_posts", "poster_id", 1).get(0);
		// A wall post belongs to no topic, so topic_id is JSON null while the attachment fields
		// are kept.
		assertTrue(post.get("topic_id").isJsonNull());
		assertEquals(7, post.get("attachment_entity_code").getAsLong());
		assertEquals(12, post.get("attachment_entity_id").getAsLong());
		// After sending, the attachment notice is gone, so the attachment applies to one post
		// only.
		assertTrue(screen(), screen().contains("Min nye rute Delt rute") && !screen().contains("Din rute deles med indlægget"));
	}

	@Test
	public void topicFilterKeepsTheOwnTeamsTopics() throws Exception {
		startAs("anna");
		openMenu("Debat");
		phone.tap("actionbar_menu_button_icon");
		phone.tap("Kun mit hold");
		assertTrue(screen(), screen().contains("Ruter i frokostpausen") && !screen().contains("Træning før maraton"));
		phone.tap("actionbar_menu_button_icon");
		phone.tap("Alle");
		assertTrue(screen(), screen().contains("Træning før maraton"));
	}

	@Test
	public void emptyPostEmptyGroupNameAndVanishedGroupAreRefused() throws Exception {
		startAs("anna");
		openMenu("Debat");
		phone.tap("Træning før maraton");
		// The app refuses an empty post, and nothing is stored.
		phone.tap("btnSendPost");
		assertTrue(screen(), screen().contains("Skriv et indlæg først"));
		assertTrue(records("social_posts", "poster_id", 1).isEmpty());
		phone.back();

		openMenu("Grupper");
		tapTopBarItem("Opret gruppe");
		phone.tap("btnCreateGroup");
		assertTrue(screen(), screen().contains("Giv gruppen et navn"));
		phone.back();
		phone.back();

		phone.tap("social_groups_all_groups_button");
		phone.tap("Løbeklubben");
		// The group is deleted on the server after its page is open, so joining must fail with
		// Ukendt gruppe and add no member.
		server.store().remove("social_groups", 1);
		phone.tap("Bliv medlem");
		assertTrue(screen(), screen().contains("Ukendt gruppe"));
		assertEquals(1, records("social_group_members", "group_id", 1).size());
		phone.back();
		// Back on the groups screen, the unsub button must be enabled after the failed join.
		assertTrue(phone.find("social_groups_unsub_button").isEnabled());
	}

	@Test
	public void aReusedCommentRowKeepsItsNewPostersName() throws Exception {
		startAs("anna");
		// User 1's info is requested, with callbacks that do nothing, and settled before the
		// adapter is built. This way poster 1's info has already been requested when the rows
		// bind.
		app.content.users.getUserInfo(app, 1, new UsersContent.GetUserInfoCallback() {
			public void userInfoReceived(UsersContent.UserInfo userInfo) {
			}

			public void noUserInfoReceived(long userId) {
			}
		});
		phone.settle();
		MatrixCursor comments = new MatrixCursor(new String[] { "_id", "timestamp_created", "html", "poster_id" });
		comments.addRow(new Object[] { 1, System.currentTimeMillis(), "Husk hviledagene!", 2 });
		comments.addRow(new Object[] { 2, System.currentTimeMillis(), "Jeg er med!", 1 });
		CommentAdapter adapter = new CommentAdapter(phone.current(), app);
		adapter.swapCursor(comments);
		ListView list = new ListView(phone.current());
		// Bo's name is still on its way when the row is bound to Anna's comment.
		View row = adapter.getView(1, adapter.getView(0, null, list), list);
		phone.settle();
		// After settle, the reused row must show the name of poster 1, whose comment it now holds,
		// and not the name that was pending for its earlier comment.
		assertEquals("Anna Hansen", ((TextView) row.findViewById(R.id.txtUsername)).getText().toString());
	}
}
