/*
 * Walks the app's screens starting from the launcher Intent. Each screen is built visible, then
 * the loop waits for the next activity it starts. It prints the screen's visible text and writes a
 * screenshot PNG under target/start, numbered in order. It stops at the first screen that starts
 * nothing within the wait.
 */
package com.cs.csgamecenter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The README's start: the launcher activity, then each screen the app itself starts; prints its text, writes its PNG. */
public class StartApp extends TestBase {

	@Test
	public void start() throws Exception {
		File dir = new File("target/start");
		dir.mkdirs();
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.cs.csgamecenter");
		for (int n = 1; intent != null; n++) {
			Activity screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().visible().get();
			intent = null;
			// Up to 200 rounds of 15 ms, about 3 seconds; intent was nulled above, so a screen
			// that starts nothing ends the outer loop.
			for (int i = 0; i < 200 && intent == null; i++) {
				Thread.sleep(15);
				shadowOf(Looper.getMainLooper()).idle();
				intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			}
			View root = screen.getWindow().getDecorView();
			StringBuilder text = new StringBuilder();
			collect(root, text);
			System.out.println("== " + n + " " + screen.getClass().getSimpleName() + ":" + text);
			Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(shot));
			try (FileOutputStream out = new FileOutputStream(new File(dir, n + "-" + screen.getClass().getSimpleName() + ".png"))) {
				shot.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		}
	}

	/**
	 * Depth first in child order; a hidden view's whole subtree is skipped, and every TextView
	 * with text, buttons included, adds a bracketed entry.
	 */
	private static void collect(View view, StringBuilder text) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			text.append(" [").append(((TextView) view).getText()).append(']');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), text);
			}
		}
	}
}
