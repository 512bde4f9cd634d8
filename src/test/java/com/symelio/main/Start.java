/*
 * Launches the app as the launcher would, then prints the visible texts and renders the first
 * screen to a PNG. The launcher class comes from the package manager's launch intent, so it
 * follows the manifest without being named here. Native graphics mode is needed for root.draw to
 * paint real pixels into the bitmap.
 */
package com.symelio.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.symelio.other.MyPublic;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stubs.Hosts;

/**
 * The host's part: starts the stand-in servers and the manifest's launcher as Android would,
 * waits for its start-up, prints the texts that show and writes a screenshot to
 * target/start.png. Run it with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		Hosts.start();
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.symelio.main");
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class);
		// setup runs create, start, post-create, resume and visible in order, as a real launch
		// would.
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		// the start-up copies the data files and starts the engines behind a progress dialog
		Boot.waitFor(() -> !MyPublic.mpDialog.isShowing());

		View root = activity.getWindow().getDecorView();
		System.out.println("== " + launcher.getName());
		print(root);
		// The decor view is measured and laid out at exactly 800 by 480 before drawing, matching
		// the bitmap's size, so the drawing fills the image.
		root.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 800, 480);
		Bitmap bitmap = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/start.png");
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screenshot: " + png.getAbsolutePath());
	}

	/**
	 * Walks the tree depth first. A view that is not VISIBLE is skipped together with all its
	 * children. Only non-empty TextView texts are printed, which includes buttons and edit texts.
	 */
	private static void print(View v) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			System.out.println("  " + v.getClass().getSimpleName() + ": " + ((TextView) v).getText());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				print(((ViewGroup) v).getChildAt(i));
	}
}
