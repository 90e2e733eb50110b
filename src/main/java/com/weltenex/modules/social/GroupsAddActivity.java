/*
 * Creates a named group through the groups content service. The button is disabled while the call
 * runs and enabled again on failure. On success the screen starts a sync of the groups and closes
 * without waiting for that sync, so the new group shows up in the list once the sync has stored
 * it.
 */
package com.weltenex.modules.social;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.weltenex.R;
import com.weltenex.activities.base.MFActivity;
import com.weltenex.content.social.GroupsContent;
import com.weltenex.content.sync.AsyncSyncTask;
import com.weltenex.content.sync.userdata.GroupsSynchronizer;
import com.weltenex.ui.MFButton;
import com.weltenex.ui.MFEditText;
import com.weltenex.ui.dialogs.MFDialog;
import com.weltenex.webservice.WebserviceCallError;

/**
 * Creates a group with a title, open to the team group or (not for private partners) only to the
 * user's team; the user becomes its first member.
 */
public class GroupsAddActivity extends MFActivity implements View.OnClickListener,
		GroupsContent.GroupOperationCallback {

	private MFEditText edtTitle;
	private CheckBox chkTeamOnly;
	private MFButton btnCreate;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		actionBarSetTitle(R.string.social_groups_add_new_group);
		setContentView(R.layout.activity_social_groups_add);
		edtTitle = (MFEditText) findViewById(R.id.edtGroupTitle);
		chkTeamOnly = (CheckBox) findViewById(R.id.chkGroupTeamOnly);
		// The team-only option is hidden for private partners, but its checked state is still sent
		// with the request.
		chkTeamOnly.setVisibility(app.isPrivatePartner() ? View.GONE : View.VISIBLE);
		btnCreate = (MFButton) findViewById(R.id.btnCreateGroup);
		btnCreate.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String title = edtTitle.getText().toString().trim();
		// The title is trimmed first, so a title of only spaces is refused with a dialog and no
		// request is made.
		if (title.length() == 0) {
			MFDialog.showOKDialog(this, R.string.social_groups_add_title_empty);
			return;
		}
		// Disabling the button stops a second tap from sending a duplicate request before the
		// answer comes back.
		btnCreate.setEnabled(false);
		app.content.social.groups.createGroup(title, chkTeamOnly.isChecked(), this);
	}

	@Override
	public void operationCompleted(long groupId) {
		// The listener does nothing, and a sync error is not shown, since the screen is already
		// closing.
		app.startSyncTask(new AsyncSyncTask.SyncDoneListener() {
			@Override
			public void syncDoneOrErrorMessage(String optionalErrorMessage) {
			}
		}, new GroupsSynchronizer(app));
		finish();
	}

	@Override
	public void error(WebserviceCallError error) {
		btnCreate.setEnabled(true);
		app.informUserOfError(this, error);
	}

	@Override
	public String getNameForStatistics() {
		return "Grupper: Opret gruppe";
	}
}
