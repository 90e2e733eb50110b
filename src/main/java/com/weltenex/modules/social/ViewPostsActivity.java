/*
 * Shows the posts of one topic, or with no topic id the team group's wall, read from the local
 * table by a loader, and sends new posts through SocialContent.writePost. An attachment can arrive
 * in the intent and goes with the first post only, after which it is cleared. The send button is
 * disabled while a post is sent, then enabled on both done and error.
 */
package com.weltenex.modules.social;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;

import com.weltenex.R;
import com.weltenex.activities.base.MFActivity;
import com.weltenex.adapters.CommentAdapter;
import com.weltenex.content.QueryBuilder;
import com.weltenex.content.sync.SynchronizerType;
import com.weltenex.database.tables.TableSocialPosts;
import com.weltenex.ui.MFButton;
import com.weltenex.ui.MFEditText;
import com.weltenex.ui.MFTextView;
import com.weltenex.ui.dialogs.MFDialog;
import com.weltenex.webservice.WebserviceCallError;

/**
 * The posts of a debate topic ("topicId"), or of the team group's wall, newest first, with a field
 * to write one. "start_writing" opens the field at once; "attachment_entity_code" and
 * "attachment_entity_id" (7 = a route) go with the next post.
 */
public class ViewPostsActivity extends MFActivity implements LoaderManager.LoaderCallbacks<Cursor>,
		View.OnClickListener, SocialContent.OperationCallback {

	public static final String EXTRA_TOPIC_ID = "topicId";
	public static final String EXTRA_TOPIC_TITLE = "topicTitle";
	public static final String EXTRA_START_WRITING = "start_writing";
	public static final String EXTRA_ATTACHMENT_ENTITY_CODE = "attachment_entity_code";
	public static final String EXTRA_ATTACHMENT_ENTITY_ID = "attachment_entity_id";
	/**
	 * Only this code shows the attachment note. Other nonzero codes are still sent with the post,
	 * without any note.
	 */
	public static final int ENTITY_CODE_ROUTE = 7;

	private long topicId;
	private int attachmentEntityCode;
	private long attachmentEntityId;
	private CommentAdapter adapter;
	private MFTextView txtAttachment;
	private MFEditText edtPost;
	private MFButton btnSend;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		topicId = getIntent().getLongExtra(EXTRA_TOPIC_ID, 0);
		attachmentEntityCode = getIntent().getIntExtra(EXTRA_ATTACHMENT_ENTITY_CODE, 0);
		// The id is read as a generic extra, so it works whether the caller put an int or a long.
		// Any other type, or no extras, gives 0.
		Object entityId = getIntent().getExtras() == null ? null : getIntent().getExtras().get(EXTRA_ATTACHMENT_ENTITY_ID);
		attachmentEntityId = entityId instanceof Number ? ((Number) entityId).longValue() : 0;

		actionBarSetTitle(R.string.menu_social_view_posts);
		if (getIntent().hasExtra(EXTRA_TOPIC_TITLE)) {
			actionBarSetSubtitle(getIntent().getStringExtra(EXTRA_TOPIC_TITLE));
		}
		setContentView(R.layout.activity_social_posts);
		txtAttachment = (MFTextView) findViewById(R.id.txtAttachment);
		txtAttachment.setVisibility(attachmentEntityCode == ENTITY_CODE_ROUTE ? View.VISIBLE : View.GONE);
		edtPost = (MFEditText) findViewById(R.id.edtPost);
		btnSend = (MFButton) findViewById(R.id.btnSendPost);
		btnSend.setOnClickListener(this);
		ListView list = (ListView) findViewById(R.id.list);
		list.setEmptyView(findViewById(R.id.listEmpty));
		adapter = new CommentAdapter(this, app);
		list.setAdapter(adapter);
		// With this extra the text field has focus and the keyboard shows as the screen opens.
		if (getIntent().getBooleanExtra(EXTRA_START_WRITING, false)) {
			edtPost.requestFocus();
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		}

		getSupportLoaderManager().initLoader(0, null, this);
		app.content.requestSync(SynchronizerType.Debate);
	}

	@Override
	public void onClick(View v) {
		String text = edtPost.getText().toString().trim();
		// The text is trimmed first, so a post of only spaces is refused with a dialog.
		if (text.length() == 0) {
			MFDialog.showOKDialog(this, R.string.social_posts_empty);
			return;
		}
		btnSend.setEnabled(false);
		app.content.social.writePost(topicId, text, attachmentEntityCode, attachmentEntityId, this);
	}

	@Override
	public void done() {
		btnSend.setEnabled(true);
		edtPost.setText("");
		// Only the code is cleared. writePost sends no attachment while the code is 0, so the
		// remaining id is ignored on the next post.
		attachmentEntityCode = 0;
		txtAttachment.setVisibility(View.GONE);
		hideKeyboard();
	}

	@Override
	public void error(WebserviceCallError error) {
		btnSend.setEnabled(true);
		app.informUserOfError(this, error);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		QueryBuilder qb = new QueryBuilder(TableSocialPosts._CONTENT_URI).select(TableSocialPosts._ALL_FIELDS)
				.whereTeamGroupId(app.getTeamGroupId()).orderBy("timestamp_created DESC");
		// Topic 0 reads the posts with no topic, the same posts that writePost sends with topic id
		// 0.
		if (topicId > 0) {
			qb.whereColumnEquals("topic_id", topicId);
		} else {
			qb.whereColumnNull("topic_id");
		}
		return qb.createCursorLoader(this);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		adapter.swapCursor(cursor);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		adapter.swapCursor(null);
	}

	@Override
	public String getNameForStatistics() {
		return "Indlæg";
	}
}
