/*
 * An autocomplete field offering mail recipients. setPartnerAndUserId fills the recipient list in
 * two steps: the partner's supervisors at once, then the users returned by the "getMailboxUsers"
 * call, leaving out the given user id. Every change to that list or to the filter rebuilds the
 * adapter through showRecipients, so the suggestions follow both. Picking a suggestion clears the
 * field and passes the recipient to the listener.
 */
package com.weltenex.modules.mailbox;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import com.weltenex.R;
import com.weltenex.WelteNexApplication;
import com.weltenex.content.mailbox.RecipientContent.MailboxRecipient;
import com.weltenex.content.mailbox.RecipientContent.MailboxRecipientType;
import com.weltenex.content.mailbox.SupervisorContent;
import com.weltenex.webservice.WebserviceCallError;
import com.weltenex.webservice.WebserviceManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A field that suggests recipients by name as the user types: the partner's supervisors and its
 * other users (from the server). A filter limits the suggestions to one type and leaves out the
 * ids already chosen. A picked recipient goes to the listener and the field is cleared.
 */
public class MailboxRecipientEditText extends AutoCompleteTextView implements AdapterView.OnItemClickListener {

	public interface RecipientSelectedListener {
		void onRecipientSelected(MailboxRecipient recipient);
	}

	private final List<MailboxRecipient> recipients = new ArrayList<MailboxRecipient>();
	private RecipientSelectedListener listener;
	private MailboxRecipientType filterType;
	/**
	 * Ids to hide while a type filter is set; null hides none.
	 */
	private long[] filterIds;

	public MailboxRecipientEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Suggestions open after the first typed character.
		setThreshold(1);
		setOnItemClickListener(this);
	}

	public void setOnRecipientSelectedListener(RecipientSelectedListener listener) {
		this.listener = listener;
	}

	public void setPartnerAndUserId(long partnerId, final long userId) {
		final WelteNexApplication app = (WelteNexApplication) getContext().getApplicationContext();
		// Earlier recipients are dropped so a new partner starts from an empty list.
		recipients.clear();
		for (SupervisorContent.Supervisor supervisor : app.content.mailbox.supervisors.getSupervisors(partnerId, false)) {
			recipients.add(new MailboxRecipient(MailboxRecipientType.Supervisor, supervisor.id, supervisor.name));
		}
		// Shown now so supervisors can be suggested before the server answers.
		showRecipients();
		app.webservice.callAsync("getMailboxUsers", new WebserviceManager.Callback() {
			@Override
			public void onSuccess(JSONObject result) {
				// A missing users array adds nothing, as the loop condition checks it before each
				// read.
				JSONArray users = result.optJSONArray("users");
				for (int i = 0; users != null && i < users.length(); i++) {
					JSONObject user = users.optJSONObject(i);
					// The user whose id was passed in is not offered as a recipient.
					if (user.optLong("id") != userId) {
						recipients.add(new MailboxRecipient(MailboxRecipientType.User, user.optLong("id"), user.optString("name")));
					}
				}
				showRecipients();
			}

			@Override
			public void onError(WebserviceCallError error) {
				app.informUserOfError(getContext(), error);
			}
		});
	}

	/**
	 * Only recipients of the type, except those ids; (null, null) offers all again.
	 */
	public void setRecipientFilter(MailboxRecipientType type, long[] ids) {
		filterType = type;
		filterIds = ids;
		showRecipients();
	}

	private void showRecipients() {
		List<MailboxRecipient> shown = new ArrayList<MailboxRecipient>();
		for (MailboxRecipient recipient : recipients) {
			// With no type set, every recipient shows and filterIds is not consulted; otherwise a
			// recipient shows only if it has that type and its id is not listed.
			if (filterType == null || (recipient.recipientType == filterType && !isFilteredOut(recipient.recipientId))) {
				shown.add(recipient);
			}
		}
		// A new ArrayAdapter each time; ArrayAdapter shows and matches typed text against each
		// item's toString().
		setAdapter(new ArrayAdapter<MailboxRecipient>(getContext(), R.layout.spinneritem_simple_dropdown, R.id.txt, shown));
	}

	private boolean isFilteredOut(long id) {
		for (long filterId : filterIds == null ? new long[0] : filterIds) {
			if (filterId == id) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The recipient comes from the list being shown, so it is one that passed the filter.
		MailboxRecipient recipient = (MailboxRecipient) parent.getItemAtPosition(position);
		// Clearing the text leaves the field ready for the next recipient.
		setText("");
		if (listener != null) {
			listener.onRecipientSelected(recipient);
		}
	}
}
