/*
 * Composes a mailbox message. Recipients picked in the recipient field collect in a list and
 * appear as a line of clickable names; tapping a name offers to remove it or every recipient.
 * recipientsChanged runs after every change to the list. It redraws the names, filters or disables
 * the recipient field according to the first recipient's type, and moves focus and the keyboard.
 * The action-bar send item checks that the message and the recipient list are both non-empty.
 */
package com.weltenex.modules.mailbox;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.weltenex.R;
import com.weltenex.actionbar.ActionbarMenuItem;
import com.weltenex.activities.base.MFActivity;
import com.weltenex.content.mailbox.RecipientContent.MailboxRecipient;
import com.weltenex.content.mailbox.RecipientContent.MailboxRecipientType;
import com.weltenex.modules.mailbox.MailboxRecipientEditText.RecipientSelectedListener;
import com.weltenex.ui.MFEditText;
import com.weltenex.ui.MFTextView;
import com.weltenex.ui.dialogs.MFDialog;

import java.util.ArrayList;
import java.util.List;

public class NewMessageActivity extends MFActivity implements RecipientSelectedListener
{
	/**
	 * Insertion order is display order, and element 0 decides how the recipient field is filtered.
	 */
	private List<MailboxRecipient> recipients = new ArrayList<MailboxRecipient>();
	MFActivity context = this;
	private RelativeLayout layoutRecipients;
	private MailboxRecipientEditText editRecipients;
	private MFTextView txtRecipients;
	private MFEditText editMessage;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mailbox_new_message);
		actionBarSetTitle(R.string.mailbox);
		actionBarSetSubtitle(R.string.mailbox_new_message_title);

		initializeViews();
	}

	private void initializeViews()
	{
		editRecipients = (MailboxRecipientEditText)findViewById(R.id.editRecipients);
		layoutRecipients = (RelativeLayout)findViewById(R.id.layoutRecipients);
		txtRecipients = (MFTextView)findViewById(R.id.txtRecipients);
		// Without a LinkMovementMethod the ClickableSpans in this view would not receive taps.
		txtRecipients.setMovementMethod(LinkMovementMethod.getInstance());
		editMessage = (MFEditText)findViewById(R.id.editMessage);

		editRecipients.setOnRecipientSelectedListener(this);
		editRecipients.setPartnerAndUserId(app.getPartnerId(), app.getUserId_2());
	}

	private void sendClicked()
	{
		// The text is trimmed, so a message of spaces only counts as empty. An empty message is
		// reported before missing recipients.
		String message = editMessage.getText().toString().trim();
		if (TextUtils.isEmpty(message))
		{
			MFDialog.showOKDialog(this, R.string.mailbox_new_message_message_empty);
			return;
		}
		else if (recipients.size() == 0)
		{
			MFDialog.showOKDialog(this, R.string.mailbox_new_message_recipients_empty);
			return;
		}
		
		Toast.makeText(this, "Din besked blev sendt (ikke rigtigt, webservice er ikke klar)", Toast.LENGTH_LONG).show();
	}

	@Override
	public void onRecipientSelected(MailboxRecipient recipient)
	{
		// The recipient is appended to the end of the list, so it is shown last in the recipient
		// line.
		recipients.add(recipient);
		recipientsChanged();
	}

	private void recipientsChanged()
	{
		refreshRecipientsView();
		// An empty list, for example after "remove all", clears the filter and re-enables the
		// field.
		if (recipients.size() == 0)
		{
			editRecipients.setRecipientFilter(null, null);
			editRecipients.setEnabled(true);
		}
		else
		{
			MailboxRecipient firstRecipient = recipients.get(0);
			MailboxRecipientType recipientType = firstRecipient.recipientType;
			switch (recipientType)
			{
			// A supervisor as the first recipient disables the field, so no more recipients can be
			// added.
			case Supervisor:
				editRecipients.setEnabled(false);
				break;
			case User:
				// Every recipient's id goes into the filter, not only the first recipient's.
				long[] recipientUserIds = new long[recipients.size()];
				int index = 0;
				for (MailboxRecipient recipient : recipients)
					recipientUserIds[index++] = recipient.recipientId;
				editRecipients.setRecipientFilter(recipientType, recipientUserIds);
				break;
			default:
				break;
			}
		}

		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		// Focus goes to the recipient field while it is enabled and to the message otherwise.
		// After picking a supervisor, for example, the keyboard opens on the message.
		EditText focusTarget = editRecipients.isEnabled() ? editRecipients : editMessage;
		focusTarget.requestFocus();
		imm.showSoftInput(focusTarget, InputMethodManager.SHOW_IMPLICIT);
	}

	private void refreshRecipientsView()
	{
		int recipientCount = recipients.size();
		if (recipientCount == 0)
		{
			txtRecipients.setText(null);
			layoutRecipients.setVisibility(View.GONE);
		}
		else
		{
			SpannableStringBuilder builder = new SpannableStringBuilder();
			// For two recipients A and B the text becomes the label, a space, "A, B" and a
			// trailing space, with a comma after every name but the last.
			builder.append(getString(R.string.mailbox_new_message_recipients_to));
			builder.append(' ');
			for (int i = 0; i < recipientCount; ++i)
			{
				MailboxRecipient recipient = recipients.get(i);
				int start = builder.length();
				builder.append(recipient.name);
				// The span covers only the name, so the comma and spaces are not clickable.
				builder.setSpan(new RecipientSpan(this, recipient), start, builder.length(), 0);
				if (i < recipientCount - 1)
				{
					builder.append(",");
				}
				builder.append(' ');
			}
			txtRecipients.setText(builder);
			layoutRecipients.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * An inner, non-static class, so it can change the activity's recipient list and call
	 * recipientsChanged.
	 */
	private class RecipientSpan extends ClickableSpan
	{
		private final MailboxRecipient recipient;
		private final Context context;

		public RecipientSpan(Context context, MailboxRecipient recipient)
		{
			this.context = context;
			this.recipient = recipient;
		}

		/**
		 * String resource ids serve as both the dialog labels and the codes that identify the
		 * choice. "Remove all" is offered only when there is more than one recipient.
		 */
		private int[] getDialogOptions() {
			List<Integer> items = new ArrayList<Integer>();
			items.add(R.string.mailbox_new_message_remove_recipient);
			if (recipients.size() > 1)
				items.add(R.string.mailbox_new_message_remove_all_recipients);

			int[] res = new int[items.size()];
			int index = 0;
			for (int item : items)
				res[index++] = item;
			return res;
		}

		@Override
		public void onClick(View widget)
		{
			final int[] dialogItems = getDialogOptions();
			CharSequence[] items = new CharSequence[dialogItems.length];
			for (int i = 0; i < items.length; ++i)
				items[i] = context.getString(dialogItems[i]);

			MFDialog.showSingleChoiceDialog(context, recipient.name, items, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					// which is an index into the items built from dialogItems in the same order,
					// so it maps back to the chosen resource id.
					int selected = dialogItems[which];
					if (selected == R.string.mailbox_new_message_remove_recipient)
					{
						// List.remove(Object) removes the first element equal to this recipient.
						recipients.remove(recipient);
						recipientsChanged();
					}
					else if (selected == R.string.mailbox_new_message_remove_all_recipients)
					{
						recipients.clear();
						recipientsChanged();
					}
				}
			});
		}

		@Override
		public void updateDrawState(TextPaint ds)
		{
			ds.setUnderlineText(true);
			// linkColor is set before super.updateDrawState because ClickableSpan takes the text
			// colour from linkColor there; the names are therefore drawn black.
			ds.linkColor = Color.BLACK;
			super.updateDrawState(ds);
		}
	}

	@Override
	public ArrayList<ActionbarMenuItem> getMenuItems()
	{
		ArrayList<ActionbarMenuItem> menuItems = new ArrayList<ActionbarMenuItem>();
		menuItems.add(new ActionbarMenuItem(getString(R.string.mailbox_new_message_send), new Runnable()
		{
			@Override
			public void run()
			{
				sendClicked();
			}
		}));
		return menuItems;
	}

	@Override
	public String getNameForStatistics()
	{
		return null;
	}
}
