package com.elvomex.ezmpos.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elvomex.ezmpos.BehindLicence;
import com.elvomex.ezmpos.activity.MainActivity;

import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** What the store and setting tests do on screen, as the user does it. */
final class Screens {
	private Screens() {
	}

	/** The home screen, as it opens after log-in (loads the config into sysConMap). */
	static MainActivity main() throws InterruptedException {
		// Only create here, so the wait below runs between onCreate and onResume.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
		appThreadsDone(); // onCreate's threads first, then onResume's queries on the main thread
		controller.start().postCreate(null).resume().visible();
		// Waits again after resume so nothing the screen started still holds the database when the
		// caller goes on.
		appThreadsDone();
		return controller.get();
	}

	/**
	 * Waits until the app's own background threads (MainActivity starts two: DB version check, printer preload) have
	 * ended, so the test's next service call does not race them for the database file.
	 */
	static void appThreadsDone() throws InterruptedException {
		// Waits at most 200 × 25 ms = 5 s; after that the test goes on anyway, without failing
		// here.
		for (int i = 0; i < 200 && appThreadRunning(); i++) {
			Thread.sleep(25);
		}
		idle();
	}

	private static boolean appThreadRunning() {
		// Any thread other than the caller with a frame in these packages counts. The test classes
		// are under com.elvomex. too, so a second test thread would also hold this for the full 5
		// s.
		for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
			if (t.getKey() == Thread.currentThread()) {
				continue;
			}
			for (StackTraceElement e : t.getValue()) {
				if (e.getClassName().startsWith("com.elvomex.") || e.getClassName().startsWith("com.teltetra.")) {
					return true;
				}
			}
		}
		return false;
	}

	/** Clicks the view and opens the screen it starts. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T open(Activity from, int id) throws Exception {
		from.findViewById(id).performClick();
		// Null when the click started nothing, and start() then fails with "no screen started".
		// Reading the intent consumes it, so a later call sees the next one.
		return (T) start(shadowOf(from).getNextStartedActivity());
	}

	static Activity start(Intent intent) throws Exception {
		assertNotNull("no screen started", intent);
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// setup() runs the whole create, start, resume and visible cycle.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for a background service answer delivered on the main looper. */
	static void waitUntil(BooleanSupplier done) throws InterruptedException {
		// Waits at most 100 × 50 ms = 5 s; on timeout it returns quietly and the caller's
		// assertion reports.
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			idle();
		}
	}

	static String toast() {
		// Idles first so a toast posted to the main looper has been shown.
		idle();
		return ShadowToast.getTextOfLatestToast();
	}

	static void assertToast(String expected) {
		assertEquals(expected, toast());
	}

	/** Clicks the list row whose item (adapter.getItem) contains {@code end}. */
	static void pick(ListView list, String end) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (String.valueOf(list.getAdapter().getItem(i)).contains(end)) {
				// Matching uses the string form of getItem, not what the row shows. The row view
				// is built fresh with no convertView.
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
				idle();
				return;
			}
		}
		// The first match wins; no match at all fails the test.
		throw new AssertionError("no row " + end);
	}

	/** First column of the first row, or null. */
	static String value(String sql) throws Exception {
		return BehindLicence.value(sql);
	}

	static View child(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}
}
