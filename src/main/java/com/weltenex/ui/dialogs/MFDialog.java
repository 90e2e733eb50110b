package com.weltenex.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.weltenex.R;

/**
 * The app's dialog: a title, a message (HTML allowed), an optional view of the caller and up to
 * three buttons (neutral, negative, positive from left to right), laid out in code.
 * <p>
 * A button with a listener calls it with (this dialog, DialogInterface.BUTTON_POSITIVE /
 * BUTTON_NEUTRAL / BUTTON_NEGATIVE) and does not close the dialog; the listener calls dismiss()
 * when it wants to. A button without a listener just closes the dialog. The static helpers make
 * and show the common dialogs; their buttons close the dialog and then run the given action.
 */
public class MFDialog extends Dialog {

	private static final int TEXT_COLOR = 0xFF212121;
	private static final int TITLE_COLOR = 0xFF2E7D32;

	private final float mDensity;
	private final TextView mTitleView;
	private final ScrollView mMessageScroll;
	private final TextView mMessageView;
	private final FrameLayout mCustomViewContainer;
	private final LinearLayout mButtonBar;
	private final Button mNeutralButton;
	private final Button mNegativeButton;
	private final Button mPositiveButton;

	public MFDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		Context c = getContext();
		mDensity = c.getResources().getDisplayMetrics().density;

		LinearLayout root = new LinearLayout(c);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		root.setPadding(dp(20), dp(16), dp(20), dp(8));

		mTitleView = new TextView(c);
		mTitleView.setTextColor(TITLE_COLOR);
		mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		mTitleView.setTypeface(Typeface.DEFAULT_BOLD);
		mTitleView.setPadding(0, 0, 0, dp(8));
		mTitleView.setVisibility(View.GONE);
		root.addView(mTitleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		// Message and custom view share the space left by title and buttons, and scroll or shrink
		// when the screen is too small for them.
		mMessageScroll = new ScrollView(c);
		mMessageView = new TextView(c);
		mMessageView.setTextColor(TEXT_COLOR);
		mMessageView.setLinkTextColor(TITLE_COLOR);
		mMessageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		mMessageView.setPadding(0, 0, 0, dp(8));
		mMessageScroll.addView(mMessageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		mMessageScroll.setVisibility(View.GONE);
		root.addView(mMessageScroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

		mCustomViewContainer = new FrameLayout(c);
		mCustomViewContainer.setVisibility(View.GONE);
		root.addView(mCustomViewContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

		mButtonBar = new LinearLayout(c);
		mButtonBar.setOrientation(LinearLayout.HORIZONTAL);
		mButtonBar.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
		mButtonBar.setPadding(0, dp(8), 0, 0);
		mButtonBar.setVisibility(View.GONE);
		mNeutralButton = addButton(c);
		mNegativeButton = addButton(c);
		mPositiveButton = addButton(c);
		root.addView(mButtonBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		setContentView(root);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	private Button addButton(Context c) {
		Button button = new Button(c);
		button.setVisibility(View.GONE);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = dp(4);
		mButtonBar.addView(button, lp);
		return button;
	}

	private int dp(int value) {
		return (int) (value * mDensity + 0.5f);
	}

	// --------------------------------------------------------
	// Content
	// --------------------------------------------------------

	/**
	 * Shows the title; 0 shows none.
	 */
	@Override
	public void setTitle(int titleRes) {
		setTitle(titleRes == 0 ? null : getContext().getText(titleRes));
	}

	/**
	 * Shows the title; null or an empty text shows none.
	 */
	@Override
	public void setTitle(CharSequence title) {
		if (title == null || title.length() == 0) {
			mTitleView.setVisibility(View.GONE);
		} else {
			mTitleView.setText(title);
			mTitleView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Shows the message of a string resource; 0 shows none.
	 */
	public void setMessage(int messageRes) {
		showMessage(messageRes == 0 ? null : getContext().getText(messageRes));
	}

	/**
	 * Shows the message. Text with HTML tags is shown as HTML (e.g. "<br />", "<b>", links);
	 * other text as it is. Null or an empty text shows none.
	 */
	@SuppressWarnings("deprecation")
	public void setMessage(String message) {
		if (message != null && message.indexOf('<') >= 0) {
			showMessage(Html.fromHtml(message));
			mMessageView.setMovementMethod(LinkMovementMethod.getInstance());
		} else {
			showMessage(message);
		}
	}

	private void showMessage(CharSequence message) {
		if (message == null || message.length() == 0) {
			mMessageScroll.setVisibility(View.GONE);
		} else {
			mMessageView.setText(message);
			mMessageScroll.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Shows the caller's view below the message (e.g. a text field); null removes it.
	 */
	public void setView(View view) {
		mCustomViewContainer.removeAllViews();
		if (view == null) {
			mCustomViewContainer.setVisibility(View.GONE);
			return;
		}
		ViewParent parent = view.getParent();
		if (parent instanceof ViewGroup) {
			((ViewGroup) parent).removeView(view);
		}
		mCustomViewContainer.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		mCustomViewContainer.setVisibility(View.VISIBLE);
	}

	// --------------------------------------------------------
	// Buttons
	// --------------------------------------------------------

	public void setPositiveButton(int textRes, DialogInterface.OnClickListener listener) {
		setButton(mPositiveButton, textRes, listener, DialogInterface.BUTTON_POSITIVE);
	}

	public void setNeutralButton(int textRes, DialogInterface.OnClickListener listener) {
		setButton(mNeutralButton, textRes, listener, DialogInterface.BUTTON_NEUTRAL);
	}

	public void setNegativeButton(int textRes, DialogInterface.OnClickListener listener) {
		setButton(mNegativeButton, textRes, listener, DialogInterface.BUTTON_NEGATIVE);
	}

	private void setButton(Button button, int textRes, final DialogInterface.OnClickListener listener,
			final int which) {
		button.setText(textRes);
		button.setVisibility(View.VISIBLE);
		mButtonBar.setVisibility(View.VISIBLE);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(MFDialog.this, which);
				} else {
					dismiss();
				}
			}
		});
	}

	/**
	 * A button listener that closes the dialog and then runs the action (if any).
	 */
	private static DialogInterface.OnClickListener dismissThenRun(final Runnable action) {
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (action != null) {
					action.run();
				}
			}
		};
	}

	// --------------------------------------------------------
	// Ready-made dialogs
	// --------------------------------------------------------

	/**
	 * Shows a message with an OK button, without a title.
	 */
	public static MFDialog showOKDialog(Context context, int messageRes) {
		return showOKDialog(context, 0, messageRes);
	}

	/**
	 * Shows a title (0 = none) and a message with an OK button.
	 */
	public static MFDialog showOKDialog(Context context, int titleRes, int messageRes) {
		MFDialog dialog = new MFDialog(context);
		dialog.setTitle(titleRes);
		dialog.setMessage(messageRes);
		dialog.setPositiveButton(R.string.ok, null);
		dialog.show();
		return dialog;
	}

	/**
	 * Shows a title and a message (HTML allowed) with an OK button.
	 */
	public static MFDialog showOKDialog(Context context, String title, String message) {
		MFDialog dialog = new MFDialog(context);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setPositiveButton(R.string.ok, null);
		dialog.show();
		return dialog;
	}

	/**
	 * Asks a yes/no question. The title 0 shows none. Each button closes the dialog, then runs its
	 * action; either action may be null.
	 */
	public static MFDialog showYesNoDialog(Context context, int titleRes, int messageRes, Runnable yes,
			Runnable no) {
		MFDialog dialog = new MFDialog(context);
		dialog.setTitle(titleRes);
		dialog.setMessage(messageRes);
		dialog.setNegativeButton(R.string.nej, dismissThenRun(no));
		dialog.setPositiveButton(R.string.ja, dismissThenRun(yes));
		dialog.show();
		return dialog;
	}

	/**
	 * Asks a yes/no question (message may be HTML; an empty title or message shows none). Each
	 * button closes the dialog, then runs its action; either action may be null.
	 */
	public static MFDialog showYesNoDialog(Context context, String title, String message, Runnable yes,
			Runnable no) {
		MFDialog dialog = new MFDialog(context);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setNegativeButton(R.string.nej, dismissThenRun(no));
		dialog.setPositiveButton(R.string.ja, dismissThenRun(yes));
		dialog.show();
		return dialog;
	}

	/**
	 * Shows a list of choices under the title. A tap closes the dialog, then calls the listener
	 * with the index of the choice.
	 */
	public static MFDialog showSingleChoiceDialog(Context context, String title, CharSequence[] items,
			final DialogInterface.OnClickListener listener) {
		final MFDialog dialog = new MFDialog(context);
		dialog.setTitle(title);
		dialog.setCanceledOnTouchOutside(true);

		Context c = dialog.getContext();
		TypedValue selectable = new TypedValue();
		boolean hasSelectable = c.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, selectable, true);

		ScrollView scroll = new ScrollView(c);
		LinearLayout list = new LinearLayout(c);
		list.setOrientation(LinearLayout.VERTICAL);
		scroll.addView(list, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		for (int i = 0; i < items.length; i++) {
			final int which = i;
			TextView item = new TextView(c);
			item.setText(items[i]);
			item.setTextColor(TEXT_COLOR);
			item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			item.setMinHeight(dialog.dp(48));
			item.setGravity(Gravity.CENTER_VERTICAL);
			item.setPadding(dialog.dp(4), dialog.dp(8), dialog.dp(4), dialog.dp(8));
			if (hasSelectable && selectable.resourceId != 0) {
				item.setBackgroundResource(selectable.resourceId);
			}
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					if (listener != null) {
						listener.onClick(dialog, which);
					}
				}
			});
			list.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}

		dialog.setView(scroll);
		dialog.show();
		return dialog;
	}
}
