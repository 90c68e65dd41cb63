/*
 * Runs the app's launcher Activity under Robolectric from a plain main method. main hands the
 * nested Launch test to JUnit and turns its result into the exit code. Launch finds the launcher
 * through the package manager, builds that Activity, prints any showing dialog and then closes it,
 * prints the title and every list row, and draws the window into a PNG file. The text helper
 * flattens a view tree into one line for those printouts.
 */
package com.lorberia;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command: does the host's part of starting the app. It starts the manifest's launcher
 * Activity in Robolectric as the system would, prints what the screen shows and saves a
 * screenshot to target/start.png. Run it with: mvn -q test-compile exec:exec@start
 */
public class Start {

	public static void main(String[] args) {
		// Exit code 0 is returned only when the JUnit run reports success; any failed assertion or
		// thrown exception gives 1.
		System.exit(JUnitCore.runClasses(Launch.class).wasSuccessful() ? 0 : 1);
	}

	@RunWith(RobolectricTestRunner.class)
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public static class Launch {
		@Test
		public void launch() throws Exception {
			// Setting the package limits the query to this app's own launcher entries.
			Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(RuntimeEnvironment.getApplication().getPackageName());
			// Only the first match is used, and a manifest with no launcher Activity makes get(0)
			// throw, which fails the run.
			ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
			main.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
			// setup() takes the Activity through create, start and resume so its views are laid
			// out before anything is read from them.
			Activity activity = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(launcher.activityInfo.name), main).setup().get();
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (dialog != null && dialog.isShowing()) {
				System.out.println("Dialog: " + text(dialog.getWindow().getDecorView()));
				dialog.dismiss();
			}
			System.out.println("Screen: " + activity.getTitle());
			// This assumes the launcher screen holds a ListView with the platform list id; without
			// one, list is null and the loop throws.
			ListView list = activity.findViewById(android.R.id.list);
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				// Rows come from the adapter with no recycled view, so every row is printed,
				// including those below the visible area.
				System.out.println("Row " + i + ": " + text(list.getAdapter().getView(i, null, list)));
			}
			View root = activity.getWindow().getDecorView();
			// createBitmap throws on a zero width or height, so the decor view must already be
			// laid out; NATIVE graphics mode makes draw produce real pixels.
			Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(shot));
			// The path is relative to the working directory, so the target folder must already
			// exist there.
			try (FileOutputStream out = new FileOutputStream("target/start.png")) {
				shot.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Screenshot: target/start.png");
		}

		/**
		 * Walks the tree depth first: a TextView, including any subclass, gives its trimmed text;
		 * a group joins its children's non-empty texts with " | "; any other view gives "". For
		 * example, a group holding TextView " A ", an ImageView and TextView "B" gives "A | B".
		 */
		static String text(View view) {
			if (view instanceof TextView) return ((TextView) view).getText().toString().trim();
			String text = "";
			if (view instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					String child = text(((ViewGroup) view).getChildAt(i));
					if (!child.isEmpty()) text += (text.isEmpty() ? "" : " | ") + child;
				}
			}
			return text;
		}
	}
}
