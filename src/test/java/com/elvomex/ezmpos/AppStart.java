package com.elvomex.ezmpos;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README), not a test: runs the app in its host as Android starts it — the Application from the
 * manifest, then the launcher activity — lets it move on by itself, and writes a PNG of each screen it reaches
 * under target/screens. Run with {@code mvn -B test -Dtest=AppStart}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		Intent next = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		for (int n = 0; next != null && n < 10; n++) {
			Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			Activity activity = Robolectric.buildActivity(cls, next).setup().get();
			System.out.println("screen: " + cls.getName());
			shot(activity, cls.getSimpleName());
			ViewPager pager = find(activity.getWindow().getDecorView());
			if (pager != null) {
				for (int i = 1; i < pager.getAdapter().getCount(); i++) {
					pager.setCurrentItem(i, false);
					shot(activity, cls.getSimpleName() + "-" + (i + 1));
				}
			}
			next = null;
			for (int wait = 0; next == null && wait < 30; wait++) { // the app's own timers (e.g. the 1 s splash)
				Thread.sleep(100);
				shadowOf(Looper.getMainLooper()).idle();
				next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			}
		}
	}

	private static ViewPager find(View v) {
		if (v instanceof ViewPager) {
			return (ViewPager) v;
		}
		if (v instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				ViewPager p = find(g.getChildAt(i));
				if (p != null) {
					return p;
				}
			}
		}
		return null;
	}

	private static void shot(Activity activity, String name) throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		View root = activity.getWindow().getDecorView();
		int w = 480, h = 800;
		root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, w, h);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		root.draw(canvas);
		File out = new File("target/screens", name + ".png");
		out.getParentFile().mkdirs();
		try (FileOutputStream os = new FileOutputStream(out)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
		}
		System.out.println("  -> " + out.getPath());
	}
}
