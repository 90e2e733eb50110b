package com.weltenex.ui;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.weltenex.R;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

/**
 * A search field placed above a list. It starts hidden; the screen's search button
 * ({@link #searchPressed(Activity)}) shows or hides it. Every change of its text goes to the
 * listener, which filters its adapter with it (adapter.getFilter().filter(text), through the
 * adapter's FilterQueryProvider). An empty text, and hiding the field, bring back the normal
 * list.
 * <p>
 * One field is kept per activity, so the static {@link #searchPressed(Activity)} and
 * {@link #onBackPressed(Activity)} reach the field that the activity (or one of its fragments)
 * attached last.
 * <p>
 * The field goes into the list's parent, right above the list: directly when the parent is a
 * vertical LinearLayout, otherwise the list is wrapped in a vertical LinearLayout (with the list's
 * own layout params) that holds the field and the list.
 */
public class ListSearchField extends EditText {

	/**
	 * Told about every change of the search text, also when the field is hidden (then with an
	 * empty text and {@link ListSearchField#isShowing()} false).
	 */
	public interface ListSearchFieldListener {
		void searchFieldTextChanged(CharSequence newText);
	}

	private static final WeakHashMap<Activity, WeakReference<ListSearchField>> sFields = new WeakHashMap<Activity, WeakReference<ListSearchField>>();

	private ListSearchFieldListener mListener;
	private ListView mList;
	private boolean mHideEmptyFieldOnBackButton = false;
	private boolean mNotifyListener = true;

	public ListSearchField(Context context) {
		super(context);
		init();
	}

	public ListSearchField(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ListSearchField(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		setSingleLine(true);
		setHint(R.string.list_search_field_hint);
		setImeOptions(EditorInfo.IME_ACTION_SEARCH);

		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// A copy, so a listener that keeps the text does not see later edits.
				if (mNotifyListener && mListener != null) {
					mListener.searchFieldTextChanged(s.toString());
				}
			}
		});

		// The search key of the keyboard only closes the keyboard; the list is already filtered.
		setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				hideKeyboard();
				return true;
			}
		});
	}

	/**
	 * Puts a (hidden) search field above the list and returns it. Calling it again for the same
	 * list returns the same field with the new listener.
	 */
	public static ListSearchField attachToList(ListView list, ListSearchFieldListener listener) {
		Activity activity = findActivity(list.getContext());
		ListSearchField field = activity == null ? null : findField(activity);

		if (field == null || field.mList != list) {
			field = new ListSearchField(list.getContext());
			field.mList = list;
			field.setVisibility(View.GONE);
			field.insertAbove(list);
			if (activity != null) {
				sFields.put(activity, new WeakReference<ListSearchField>(field));
			}
		}
		field.mListener = listener;
		return field;
	}

	/**
	 * With true, Back hides the field when its text is empty (see {@link #onBackPressed(Activity)}).
	 * Returns this field, for chaining.
	 */
	public ListSearchField setHideEmptyFieldOnBackButton(boolean hide) {
		mHideEmptyFieldOnBackButton = hide;
		return this;
	}

	/**
	 * True while the field is visible and holds search text, i.e. while the list shows search
	 * results. An empty or hidden field is "not showing": the normal list is back.
	 */
	public boolean isShowing() {
		return getVisibility() == View.VISIBLE && getText().length() > 0;
	}

	/**
	 * The current search text ("" when empty).
	 */
	public String getQuery() {
		return getText().toString();
	}

	/**
	 * Makes the field visible and puts the cursor and the keyboard in it.
	 */
	public void show() {
		setVisibility(View.VISIBLE);
		requestFocus();
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	/**
	 * For the activity's search button: shows the field when it is hidden, hides (and empties)
	 * it when it is visible. Does nothing when the activity has no field.
	 */
	public static void searchPressed(Activity activity) {
		ListSearchField field = findField(activity);
		if (field == null) {
			return;
		}
		if (field.getVisibility() == View.VISIBLE) {
			field.hide();
		} else {
			field.show();
		}
	}

	/**
	 * For the activity's onBackPressed. Returns true when the field used the Back press: a
	 * visible field with text is emptied; a visible empty field is hidden when
	 * setHideEmptyFieldOnBackButton(true) was set. Otherwise (no field, hidden field, or an empty
	 * field without that setting) returns false and the activity handles Back.
	 */
	public static boolean onBackPressed(Activity activity) {
		ListSearchField field = findField(activity);
		if (field == null || field.getVisibility() != View.VISIBLE) {
			return false;
		}
		if (field.getText().length() > 0) {
			// The text watcher tells the listener about the empty text.
			field.setText("");
			return true;
		}
		if (field.mHideEmptyFieldOnBackButton) {
			field.hide();
			return true;
		}
		return false;
	}

	private void hide() {
		// Emptied without telling the listener, so it hears of the change once, after the field
		// is hidden.
		mNotifyListener = false;
		setText("");
		mNotifyListener = true;
		setVisibility(View.GONE);
		hideKeyboard();
		if (mListener != null) {
			mListener.searchFieldTextChanged("");
		}
	}

	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(getWindowToken(), 0);
		}
	}

	private void insertAbove(final ListView list) {
		ViewParent parent = list.getParent();
		if (parent instanceof ViewGroup) {
			placeAbove((ViewGroup) parent, list);
		} else {
			// The list is not in a layout yet: place the field once it is.
			list.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
				@Override
				public void onViewAttachedToWindow(View v) {
					list.removeOnAttachStateChangeListener(this);
					list.post(new Runnable() {
						@Override
						public void run() {
							if (getParent() == null && list.getParent() instanceof ViewGroup) {
								placeAbove((ViewGroup) list.getParent(), list);
							}
						}
					});
				}

				@Override
				public void onViewDetachedFromWindow(View v) {
				}
			});
		}
	}

	private void placeAbove(ViewGroup parent, ListView list) {
		int index = parent.indexOfChild(list);
		if (parent instanceof LinearLayout && ((LinearLayout) parent).getOrientation() == LinearLayout.VERTICAL) {
			parent.addView(this, index, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		} else {
			ViewGroup.LayoutParams listParams = list.getLayoutParams();
			LinearLayout column = new LinearLayout(getContext());
			column.setOrientation(LinearLayout.VERTICAL);
			parent.removeView(list);
			column.addView(this, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			column.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
			if (listParams != null) {
				parent.addView(column, index, listParams);
			} else {
				parent.addView(column, index);
			}
		}
	}

	private static ListSearchField findField(Activity activity) {
		if (activity == null) {
			return null;
		}
		WeakReference<ListSearchField> ref = sFields.get(activity);
		return ref == null ? null : ref.get();
	}

	private static Activity findActivity(Context context) {
		while (context != null) {
			if (context instanceof Activity) {
				return (Activity) context;
			}
			if (!(context instanceof ContextWrapper)) {
				return null;
			}
			Context base = ((ContextWrapper) context).getBaseContext();
			if (base == context) {
				return null;
			}
			context = base;
		}
		return null;
	}
}
