package com.weltenex.device;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Adapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the phone: hosts the app in Robolectric the way Android would. It starts the
 * launcher activity named in the manifest, keeps the stack of screens (starting the activities the
 * app starts, finishing and resuming them, handing results back), lets background work and the
 * main looper run, and acts on the screen as a user would: tap or hold a view by its text or id
 * name, type into a field, choose in a drop-down, swipe a pager, press back, open the app again. It
 * knows no screen of the app.
 */
public class Phone {
	private final Application application = RuntimeEnvironment.getApplication();
	private final List<Screen> stack = new ArrayList<Screen>();
	private CharSequence lastToast = null;
	private Activity anyActivity = null;

	private static class Screen {
		final ActivityController<? extends Activity> controller;
		final Screen requester;
		final int requestCode;

		Screen(ActivityController<? extends Activity> controller, Screen requester, int requestCode) {
			this.controller = controller;
			this.requester = requester;
			this.requestCode = requestCode;
		}
	}

	/**
	 * Starts the activity that the manifest names as MAIN/LAUNCHER.
	 */
	public Activity launch() {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(application.getPackageName());
		List<ResolveInfo> found = application.getPackageManager().queryIntentActivities(main, 0);
		if (found.isEmpty()) {
			throw new IllegalStateException("The manifest names no launcher activity");
		}
		main.setClassName(application, found.get(0).activityInfo.name);
		start(main, null, -1);
		settle();
		return current();
	}

	/**
	 * Closes every screen and starts the launcher activity again, as when the user opens the app
	 * anew: the app's saved data (and the server) stay as they are.
	 */
	public Activity restart() {
		while (!stack.isEmpty()) {
			finishTop(false);
		}
		return launch();
	}

	/**
	 * Starts an activity of the app as if another app had asked for it.
	 */
	public Activity open(Intent intent) {
		start(intent, null, -1);
		settle();
		return current();
	}

	public Activity current() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
	}

	/**
	 * The intents for other apps (a browser, a viewer, a share chooser) that the app started.
	 */
	public final List<Intent> outside = new ArrayList<Intent>();
	private int outsideShown = 0;

	@SuppressWarnings("unchecked")
	private void start(Intent intent, Screen requester, int requestCode) {
		if (intent.getComponent() == null || !application.getPackageName().equals(intent.getComponent().getPackageName())) {
			outside.add(intent);
			return;
		}
		Class<? extends Activity> cls;
		try {
			cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException("No activity " + intent.getComponent(), e);
		}
		if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
			while (!stack.isEmpty()) {
				finishTop(false);
			}
		} else if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
			for (int i = stack.size() - 1; i >= 0; i--) {
				if (stack.get(i).controller.get().getClass() == cls) {
					while (stack.size() > i) {
						finishTop(false);
					}
					break;
				}
			}
		}
		Screen previous = stack.isEmpty() ? null : stack.get(stack.size() - 1);
		if (previous != null && !previous.controller.get().isFinishing()) {
			previous.controller.pause();
		}
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
		stack.add(new Screen(controller, requester, requestCode));
		anyActivity = controller.get();
		controller.setup();
		if (previous != null && !previous.controller.get().isFinishing()) {
			previous.controller.stop();
		}
	}

	private void finishTop(boolean resumePrevious) {
		Screen top = stack.remove(stack.size() - 1);
		Activity activity = top.controller.get();
		ShadowActivity shadow = shadowOf(activity);
		top.controller.pause().stop().destroy();
		if (top.requester != null && top.requestCode >= 0 && stack.contains(top.requester)) {
			deliverResult(top.requester.controller.get(), top.requestCode, shadow.getResultCode(),
					shadow.getResultIntent());
		}
		if (resumePrevious && !stack.isEmpty()) {
			ActivityController<? extends Activity> previous = stack.get(stack.size() - 1).controller;
			previous.restart().resume();
		}
	}

	private static void deliverResult(Activity activity, int requestCode, int resultCode, Intent data) {
		try {
			java.lang.reflect.Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class,
					Intent.class);
			m.setAccessible(true);
			m.invoke(activity, requestCode, resultCode, data);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Starts what the screens started (in order; one started for a result answers the screen in
	 * front) and removes what they finished.
	 */
	private boolean processScreens() {
		boolean changed = false;
		if (anyActivity != null) {
			List<ShadowActivity.IntentForResult> started = new ArrayList<ShadowActivity.IntentForResult>();
			ShadowActivity.IntentForResult next;
			while ((next = shadowOf(anyActivity).getNextStartedActivityForResult()) != null) {
				started.add(0, next);
			}
			while (shadowOf(anyActivity).getNextStartedActivity() != null) {
				// the same starts, also kept in this list
			}
			for (ShadowActivity.IntentForResult intent : started) {
				Screen requester = null;
				for (int i = stack.size() - 1; i >= 0 && intent.requestCode >= 0; i--) {
					if (!stack.get(i).controller.get().isFinishing()) {
						requester = stack.get(i);
						break;
					}
				}
				start(intent.intent, requester, intent.requestCode);
				changed = true;
			}
		}
		for (int i = stack.size() - 1; i >= 0; i--) {
			if (stack.get(i).controller.get().isFinishing()) {
				if (i == stack.size() - 1) {
					finishTop(true);
				} else {
					Screen gone = stack.remove(i);
					ShadowActivity shadow = shadowOf(gone.controller.get());
					gone.controller.pause().stop().destroy();
					// As on Android, the screen that asked gets the result (it acts on it before it shows).
					if (gone.requester != null && gone.requestCode >= 0 && stack.contains(gone.requester)) {
						deliverResult(gone.requester.controller.get(), gone.requestCode, shadow.getResultCode(),
								shadow.getResultIntent());
					}
				}
				changed = true;
			}
		}
		return changed;
	}

	private static boolean busy(Executor executor) {
		if (executor instanceof ThreadPoolExecutor) {
			ThreadPoolExecutor pool = (ThreadPoolExecutor) executor;
			return pool.getActiveCount() > 0 || !pool.getQueue().isEmpty();
		}
		return false;
	}

	/**
	 * A pool thread that was just handed a task, and not yet run by a busy machine, is runnable
	 * but not yet active; an idle one waits.
	 */
	private static boolean poolThreadScheduled() {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getName().contains("AsyncTask #") && (thread.getState() == Thread.State.RUNNABLE
					|| thread.getState() == Thread.State.BLOCKED)) {
				return true;
			}
		}
		return false;
	}

	private static Executor loaderExecutor() {
		try {
			Field f = Class.forName("android.support.v4.content.ModernAsyncTask").getDeclaredField("THREAD_POOL_EXECUTOR");
			f.setAccessible(true);
			return (Executor) f.get(null);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Lets the main looper and the background work run until everything is quiet. A task handed to
	 * a new pool thread shows as work only once the thread runs it, so quiet must last a while.
	 */
	public void settle() {
		Executor loaders = loaderExecutor();
		int quiet = 0;
		for (int round = 0; round < 3000 && quiet < 4; round++) {
			shadowOf(Looper.getMainLooper()).idle();
			boolean working = busy(AsyncTask.THREAD_POOL_EXECUTOR) || busy(loaders) || poolThreadScheduled()
					|| !shadowOf(Looper.getMainLooper()).isIdle();
			boolean changed = processScreens();
			sleep(working ? 10 : 5);
			quiet = working || changed ? 0 : quiet + 1;
		}
	}

	/**
	 * Lets the clock run on (delayed work, animations), then settles.
	 */
	public void waitFor(Duration duration) {
		settle();
		shadowOf(Looper.getMainLooper()).idleFor(duration);
		settle();
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	// The views on the screen

	/**
	 * The root views of the current screen, the topmost window (a dialog) first.
	 */
	public List<View> roots() {
		List<View> roots = new ArrayList<View>();
		Activity activity = current();
		if (activity == null) {
			return roots;
		}
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing() && dialog.getWindow() != null && activityOf(dialog.getContext()) == activity) {
				roots.add(0, dialog.getWindow().getDecorView());
			}
		}
		roots.add(activity.getWindow().getDecorView());
		return roots;
	}

	private static Activity activityOf(android.content.Context context) {
		while (context instanceof android.content.ContextWrapper) {
			if (context instanceof Activity) {
				return (Activity) context;
			}
			context = ((android.content.ContextWrapper) context).getBaseContext();
		}
		return null;
	}

	public String idName(View view) {
		if (view.getId() == View.NO_ID || view.getId() <= 0) {
			return null;
		}
		try {
			return view.getResources().getResourceEntryName(view.getId());
		} catch (Resources.NotFoundException e) {
			return null;
		}
	}

	private static String text(View view) {
		if (view instanceof TextView) {
			CharSequence t = ((TextView) view).getText();
			return t == null ? "" : t.toString().trim();
		}
		return "";
	}

	private static final Pattern NTH = Pattern.compile("(.*?)\\s*\\[(\\d+)\\]");

	/**
	 * A shown view whose id name is the given one, or whose text is (or, failing that, contains)
	 * it; views in the topmost window first. A row of a list counts as a view of that list. Of
	 * several such views the first that a touch reaches; "text [n]" takes the n-th (from 1), in
	 * the order of the screen print, those a touch reaches first.
	 */
	public View find(String textOrId) {
		Matcher nth = NTH.matcher(textOrId);
		if (nth.matches() && !nth.group(1).isEmpty()) {
			View view = find(nth.group(1), Integer.parseInt(nth.group(2)));
			return view != null ? view : find(textOrId, 1);
		}
		return find(textOrId, 1);
	}

	private View find(String textOrId, int n) {
		for (int pass = 0; pass < 3; pass++) {
			List<View> found = new ArrayList<View>();
			for (View root : roots()) {
				find(root, textOrId, pass, found);
			}
			List<View> ordered = new ArrayList<View>();
			for (View view : found) {
				if (reachable(view)) {
					ordered.add(view);
				}
			}
			for (View view : found) {
				if (!ordered.contains(view)) {
					ordered.add(view);
				}
			}
			if (!ordered.isEmpty()) {
				return n >= 1 && n <= ordered.size() ? ordered.get(n - 1) : null;
			}
		}
		return null;
	}

	/**
	 * Whether a touch on the middle of the view reaches it, and no view above it (an open menu, a
	 * cover) takes the touch.
	 */
	private boolean reachable(View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		View top = topClickableAt(view.getRootView(), at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2);
		return top == null || isWithin(top, view) || isWithin(view, top);
	}

	private static boolean isWithin(View inner, View outer) {
		for (View v = inner; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
			if (v == outer) {
				return true;
			}
		}
		return false;
	}

	private static View topClickableAt(View view, int x, int y) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		if (!view.isShown() || x < at[0] || y < at[1] || x >= at[0] + view.getWidth() || y >= at[1] + view.getHeight()) {
			return null;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = group.getChildCount() - 1; i >= 0; i--) {
				View top = topClickableAt(group.getChildAt(i), x, y);
				if (top != null) {
					return top;
				}
			}
		}
		return view.isClickable() ? view : null;
	}

	private void find(View view, String key, int pass, List<View> found) {
		if (!view.isShown()) {
			return;
		}
		String text = text(view);
		if (pass == 0 ? key.equals(idName(view)) : !text.isEmpty() && (pass == 1 ? text.equalsIgnoreCase(key)
				: text.toLowerCase().contains(key.toLowerCase()))) {
			found.add(view);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				find(group.getChildAt(i), key, pass, found);
			}
		}
	}

	public void tap(String textOrId) {
		View view = find(textOrId);
		if (view == null) {
			throw new IllegalArgumentException("Nothing to tap on the screen: " + textOrId);
		}
		tap(view);
	}

	/**
	 * Clicks the view: the nearest clickable view that holds it, or the row of a list.
	 */
	public void tap(View view) {
		View v = view;
		while (v != null) {
			if (v.getParent() instanceof AdapterView && !(v.getParent() instanceof android.widget.Spinner)) {
				AdapterView<?> list = (AdapterView<?>) v.getParent();
				int position = list.getPositionForView(v);
				list.performItemClick(v, position, list.getItemIdAtPosition(position));
				settle();
				return;
			}
			if (v.isClickable() && v.isEnabled()) {
				v.performClick();
				settle();
				return;
			}
			v = v.getParent() instanceof View ? (View) v.getParent() : null;
		}
		view.performClick();
		settle();
	}

	public void hold(String textOrId) {
		View view = find(textOrId);
		if (view == null) {
			throw new IllegalArgumentException("Nothing to hold on the screen: " + textOrId);
		}
		hold(view);
	}

	/**
	 * A long press on the view: on the row of a list (its long-click listener, else its context
	 * menu, as the list does), or the nearest long-clickable view that holds it.
	 */
	public void hold(View view) {
		for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
			if (v.getParent() instanceof AdapterView && !(v.getParent() instanceof Spinner)) {
				AdapterView<?> list = (AdapterView<?>) v.getParent();
				int position = list.getPositionForView(v);
				AdapterView.OnItemLongClickListener listener = list.getOnItemLongClickListener();
				if (listener == null || !listener.onItemLongClick(list, v, position, list.getItemIdAtPosition(position))) {
					list.showContextMenuForChild(v);
				}
				settle();
				return;
			}
			if (v.isLongClickable() && v.isEnabled()) {
				v.performLongClick();
				settle();
				return;
			}
		}
		view.performLongClick();
		settle();
	}

	/**
	 * Chooses the item that shows that text (or, failing that, contains it) in the drop-down with
	 * that id name, as a tap on it in the opened drop-down does: the drop-down's selection changes
	 * and its listener runs.
	 */
	public void pick(String id, String text) {
		View view = find(id);
		if (!(view instanceof Spinner)) {
			throw new IllegalArgumentException("No drop-down " + id);
		}
		Spinner spinner = (Spinner) view;
		SpinnerAdapter adapter = spinner.getAdapter();
		List<String> choices = new ArrayList<String>();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			choices.add(allText(adapter.getDropDownView(i, null, spinner)));
		}
		for (int pass = 0; pass < 2; pass++) {
			for (int i = 0; i < choices.size(); i++) {
				if (pass == 0 ? choices.get(i).equalsIgnoreCase(text.trim())
						: choices.get(i).toLowerCase().contains(text.trim().toLowerCase())) {
					spinner.setSelection(i);
					settle();
					return;
				}
			}
		}
		throw new IllegalArgumentException("No choice \"" + text + "\" in " + id + ", only \""
				+ String.join("\", \"", choices) + "\"");
	}

	private static String allText(View view) {
		if (view instanceof ViewGroup) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				String t = allText(((ViewGroup) view).getChildAt(i));
				sb.append(sb.length() > 0 && !t.isEmpty() ? " " : "").append(t);
			}
			return sb.toString();
		}
		return text(view);
	}

	/**
	 * Drags a finger across the pager or gallery with that id name (else the first shown one) to
	 * turn it one page: "left" to the next page, "right" to the one before. The drag goes to the
	 * window as touch events; should it not turn from them, it turns itself as after a drag.
	 */
	public void swipe(String direction, String id) {
		if (!direction.equals("left") && !direction.equals("right")) {
			throw new IllegalArgumentException("swipe left or right, not " + direction);
		}
		View found = id.isEmpty() ? firstShown(v -> v instanceof ViewPager || v instanceof Gallery) : find(id);
		if (!(found instanceof ViewPager) && !(found instanceof Gallery)) {
			throw new IllegalArgumentException("No pager or gallery " + id);
		}
		int before = page(found);
		int target = before + (direction.equals("left") ? 1 : -1);
		int count = found instanceof Gallery ? ((Gallery) found).getCount()
				: ((ViewPager) found).getAdapter() == null ? 0 : ((ViewPager) found).getAdapter().getCount();
		if (target < 0 || target >= count) {
			throw new IllegalArgumentException("The " + (found instanceof Gallery ? "gallery" : "pager")
					+ " has no page further " + direction);
		}
		int[] at = new int[2];
		found.getLocationInWindow(at);
		float y = at[1] + found.getHeight() / 2f;
		float from = at[0] + found.getWidth() * (direction.equals("left") ? 0.8f : 0.2f);
		float to = at[0] + found.getWidth() * (direction.equals("left") ? 0.2f : 0.8f);
		long down = SystemClock.uptimeMillis();
		for (int step = 0; step <= 10; step++) {
			int action = step == 0 ? MotionEvent.ACTION_DOWN : step == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			fingerAt(found.getRootView(), down, down + step * 10, action, from + (to - from) * step / 10f, y);
		}
		if (page(found) == before) {
			if (found instanceof ViewPager) {
				((ViewPager) found).setCurrentItem(target, true);
			} else {
				((Gallery) found).setSelection(target, true);
			}
		}
		// Robolectric draws no frames: the settling scroll runs here as frames would run it. A
		// gallery's scroll step posts the next step at once, so a frame runs a few due tasks only.
		for (int frame = 0; frame < 60; frame++) {
			ShadowSystemClock.advanceBy(Duration.ofMillis(16));
			for (int task = 0; task < 20 && !shadowOf(Looper.getMainLooper()).isIdle(); task++) {
				shadowOf(Looper.getMainLooper()).runOneTask();
			}
			found.computeScroll();
		}
		settle();
	}

	private static int page(View pagerOrGallery) {
		return pagerOrGallery instanceof ViewPager ? ((ViewPager) pagerOrGallery).getCurrentItem()
				: ((Gallery) pagerOrGallery).getSelectedItemPosition();
	}

	/**
	 * The first shown view that matches, views in the topmost window first.
	 */
	private View firstShown(Predicate<View> match) {
		for (View root : roots()) {
			View found = firstShown(root, match);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static View firstShown(View view, Predicate<View> match) {
		if (!view.isShown()) {
			return null;
		}
		if (match.test(view)) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = firstShown(((ViewGroup) view).getChildAt(i), match);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * Types into the field with that id name or text, or else the one with that hint.
	 */
	public void type(String id, String text) {
		View view = find(id);
		if (!(view instanceof EditText)) {
			view = firstShown(v -> v instanceof EditText && ((EditText) v).getHint() != null
					&& id.equalsIgnoreCase(((EditText) v).getHint().toString()));
		}
		if (!(view instanceof EditText)) {
			throw new IllegalArgumentException("No field " + id);
		}
		view.requestFocus();
		((EditText) view).setText(text);
		settle();
	}

	/**
	 * A finger's tap at that point of the topmost window (in the pixels of the screenshot): touch
	 * down, then up, sent to the window, so that whatever view lies there gets it.
	 */
	public void touch(int x, int y) {
		View root = roots().get(0);
		long down = SystemClock.uptimeMillis();
		fingerAt(root, down, down, MotionEvent.ACTION_DOWN, x, y);
		fingerAt(root, down, down + 50, MotionEvent.ACTION_UP, x, y);
		settle();
	}

	/**
	 * Sends the window one event of a finger's touch that began at the time down.
	 */
	private static void fingerAt(View root, long down, long time, int action, float x, float y) {
		MotionEvent event = MotionEvent.obtain(down, time, action, x, y, 0);
		root.dispatchTouchEvent(event);
		event.recycle();
	}

	/**
	 * The phone's camera: answers the camera that the app opened last with a photo (one colour).
	 */
	public void photo() {
		for (int i = outside.size() - 1; i >= 0; i--) {
			if (MediaStore.ACTION_IMAGE_CAPTURE.equals(outside.get(i).getAction())) {
				Bitmap photo = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
				photo.eraseColor(0xFFE65100);
				shadowOf(current()).receiveResult(outside.get(i), Activity.RESULT_OK, new Intent().putExtra("data", photo));
				settle();
				return;
			}
		}
		throw new IllegalStateException("No camera is open");
	}

	/**
	 * Presses the phone's Back key: its down and up events go to the open dialog, else to the
	 * current screen, whose own key handling runs before onBackPressed.
	 */
	public void back() {
		Window.Callback target = current();
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing()) {
				target = dialog;
			}
		}
		if (target != null) {
			target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		}
		settle();
	}

	public CharSequence newToast() {
		CharSequence toast = ShadowToast.getTextOfLatestToast();
		if (toast != null && toast != lastToast) {
			lastToast = toast;
			return toast;
		}
		return null;
	}

	/**
	 * What the screen shows: the activity, its title, then the texts, buttons and fields of each
	 * window, a line each.
	 */
	public String describe() {
		StringBuilder sb = new StringBuilder();
		Activity activity = current();
		if (activity == null) {
			return "(no screen)\n";
		}
		sb.append("screen ").append(activity.getClass().getName()).append(" \"").append(activity.getTitle())
				.append("\"\n");
		List<View> roots = roots();
		for (int i = 0; i < roots.size(); i++) {
			if (i < roots.size() - 1) {
				sb.append("[dialog]\n");
			}
			describe(roots.get(i), sb, "  ");
		}
		for (; outsideShown < outside.size(); outsideShown++) {
			sb.append("outside the app: ").append(outside.get(outsideShown)).append('\n');
		}
		CharSequence toast = newToast();
		if (toast != null) {
			sb.append("toast \"").append(toast).append("\"\n");
		}
		return sb.toString();
	}

	private void describe(View view, StringBuilder sb, String indent) {
		if (!view.isShown()) {
			return;
		}
		String id = idName(view);
		String idPart = id == null ? "" : " #" + id;
		if (view instanceof EditText) {
			EditText field = (EditText) view;
			sb.append(indent).append("field").append(idPart).append(" = \"").append(field.getText()).append("\"");
			if (field.getHint() != null) {
				sb.append(" (").append(field.getHint()).append(")");
			}
			sb.append('\n');
		} else if (view instanceof CompoundButton) {
			sb.append(indent).append(((CompoundButton) view).isChecked() ? "[x] " : "[ ] ").append(text(view))
					.append(idPart).append('\n');
		} else if (view instanceof Button) {
			sb.append(indent).append("button").append(idPart).append(" \"").append(text(view)).append("\"")
					.append(view.isEnabled() ? "" : " (disabled)").append('\n');
		} else if (view instanceof TextView) {
			if (!text(view).isEmpty()) {
				sb.append(indent).append(view.isClickable() ? "link" : "text").append(idPart).append(" \"")
						.append(text(view).replace('\n', ' ')).append("\"\n");
			}
		} else if (view instanceof WebView) {
			sb.append(indent).append("web").append(idPart).append(" \"").append(webText((WebView) view)).append("\"\n");
			return;
		} else if (view instanceof Spinner) {
			Adapter adapter = ((Spinner) view).getAdapter();
			sb.append(indent).append("choice").append(idPart).append(" (").append(adapter == null ? 0 : adapter.getCount())
					.append(" choices)\n");
		} else if (view instanceof ImageView && view.isClickable()) {
			sb.append(indent).append("button").append(idPart).append(" (image)\n");
		} else if (view instanceof AdapterView && !(view instanceof android.widget.Spinner)) {
			AdapterView<?> list = (AdapterView<?>) view;
			Adapter adapter = list.getAdapter();
			sb.append(indent).append("list").append(idPart).append(" (").append(adapter == null ? 0 : adapter.getCount())
					.append(" rows)\n");
		} else if (view.isClickable() && !(view instanceof ViewGroup && hasText((ViewGroup) view))) {
			String name = id != null ? id : firstIdName(view);
			sb.append(indent).append("button").append(name == null ? "" : " #" + name).append('\n');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				// A gallery prints the picture that it shows, not the edges of those beside it.
				if (!(view instanceof Gallery) || group.getChildAt(i) == ((Gallery) view).getSelectedView()) {
					describe(group.getChildAt(i), sb, view instanceof AdapterView ? indent + "  - " : indent);
				}
			}
		}
	}

	/**
	 * The text of the page the web view loaded last: its HTML without head, scripts and tags, on
	 * one line.
	 */
	private static String webText(WebView view) {
		ShadowWebView shadow = shadowOf(view);
		String html = shadow.getLastLoadDataWithBaseURL() != null ? shadow.getLastLoadDataWithBaseURL().data
				: shadow.getLastLoadData() != null ? shadow.getLastLoadData().data : null;
		if (html == null) {
			return shadow.getLastLoadedUrl() == null ? "" : shadow.getLastLoadedUrl();
		}
		html = html.replaceAll("(?is)<(head|script|style)\\b.*?</\\1\\s*>", " ");
		return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY).toString().replace('\uFFFC', ' ')
				.replaceAll("\\s+", " ").trim();
	}

	private String firstIdName(View view) {
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				String name = idName(group.getChildAt(i));
				if (name == null) {
					name = firstIdName(group.getChildAt(i));
				}
				if (name != null) {
					return name;
				}
			}
		}
		return null;
	}

	private static boolean hasText(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof TextView && !text(child).isEmpty()) {
				return true;
			}
			if (child instanceof ViewGroup && hasText((ViewGroup) child)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Draws the current screen (its topmost window) into a PNG file.
	 */
	public void screenshot(String file) throws IOException {
		View root = roots().get(0);
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
				Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
