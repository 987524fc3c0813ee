package com.elvomex.ezmpos.login;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.elvomex.ezmpos.activity.LoginActivity;
import com.elvomex.ezmpos.activity.MainActivity;
import com.elvomex.ezmpos.utils.AppManager;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** What a user does on the log-in screens, and waiting for the app's own threads. */
final class Steps {
	private Steps() {
	}

	/** Statics a screen leaves behind in this JVM. */
	static void reset() throws Exception {
		LoginActivity.roles = null;
		LoginActivity.userid = null;
		LoginActivity.user_roles = null;
		MainActivity.userType = null;
		Field stack = AppManager.class.getDeclaredField("activityStack");
		stack.setAccessible(true);
		// Clears AppManager's private activityStack by reflection, so no activity from an earlier
		// test is carried into the next one. Renaming that field makes getDeclaredField throw
		// NoSuchFieldException.
		stack.set(null, null);
		ShadowToast.reset();
	}

	/** Lets the app's threads and main looper run until {@code done} (at most 10 s). */
	static void until(BooleanSupplier done) throws InterruptedException {
		// 200 rounds of 50 ms make the 10 s bound. A timeout returns quietly, so callers check the
		// outcome themselves.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			// Idling after each sleep runs what the app's threads posted to the main looper, which
			// {@code done} may depend on.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/**
	 * Waits until no other thread runs the app's code (MainActivity's start-up threads open the database with
	 * exclusive transactions: a screen that opens meanwhile waits on SQLite's lock).
	 */
	static void settle() throws InterruptedException {
		until(() -> {
			for (java.util.Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
				if (e.getKey() == Thread.currentThread()) {
					continue;
				}
				for (StackTraceElement f : e.getValue()) {
					String c = f.getClassName();
					// && binds tighter than ||, so the stub exclusion applies only to the
					// com.elvomex.ezmpos. prefix. A frame of either other prefix always keeps the
					// wait going.
					if (c.startsWith("com.elvomex.ezmpos.") && !c.startsWith("com.elvomex.ezmpos.stub.")
							|| c.startsWith("com.ez.") || c.startsWith("com.welmedor.")) {
						return false;
					}
				}
			}
			return true;
		});
	}

	/** The home screen, opened once its own start-up threads are done. */
	static MainActivity home(Intent intent) throws InterruptedException {
		// Only create() runs before settle(). start and resume run after it, so resume's database
		// reads do not queue behind the start-up threads' exclusive transactions.
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, intent).create();
		settle();
		return c.start().postCreate(null).resume().visible().get();
	}

	/** The activity the app starts next (waits for it). */
	static Intent next() throws InterruptedException {
		Intent[] next = new Intent[1];
		// getNextStartedActivity removes the intent it returns. The array carries that intent out
		// of the lambda.
		until(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		assertNotNull("no activity started", next[0]);
		return next[0];
	}

	/** The toast shown after the user's action (waits for it). */
	static String toast(Runnable action) throws InterruptedException {
		// Resetting first keeps a toast from an earlier step from ending the wait at once.
		ShadowToast.reset();
		action.run();
		// On timeout the latest toast is null, and that null is returned.
		until(() -> ShadowToast.shownToastCount() > 0);
		return ShadowToast.getTextOfLatestToast();
	}

	@SuppressWarnings("unchecked")
	static <T extends Activity> T open(Intent intent) throws Exception {
		Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	static <T extends Activity> T open(Class<T> cls) {
		return Robolectric.buildActivity(cls).setup().get();
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}
}
