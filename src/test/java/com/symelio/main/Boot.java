/*
 * Helpers used by the tests in this package to start activities through Robolectric, drain the
 * main looper and poll until a condition holds. login is the usual first call, because it sets
 * trial mode, starts Hosts and media playback, and waits for the start-up work that other screens
 * depend on.
 */
package com.symelio.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.symelio.login.Login;
import com.symelio.other.MyPublic;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;

import stubs.Hosts;

/** Test support: starts screens as the program does and waits for its worker threads. */
public final class Boot {

	private Boot() {
	}

	/**
	 * Starts the launcher, Login, with the stand-in servers running, and waits until its start-up
	 * has copied the data files and started the engines. Each sound prepares and plays for 100 ms.
	 * As in a new process, the app starts in trial mode.
	 */
	public static Login login() throws Exception {
		MyPublic.try_pay = MyPublic.TryPay._try;
		Hosts.start();
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
		Login login = start(Login.class);
		// Start-up counts as finished once MyPublic.mpDialog is no longer showing.
		waitFor(() -> !MyPublic.mpDialog.isShowing());
		return login;
	}

	public static <T extends Activity> T start(Class<T> screen) {
		// setup carries the activity through create, start, resume and visible. idle then runs
		// whatever those steps posted.
		T activity = Robolectric.buildActivity(screen).setup().get();
		idle();
		return activity;
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Runs the main looper, its clock 20 ms on each turn (so that sounds complete), until the
	 * condition holds; fails after ten seconds.
	 */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// The looper clock advances 20 ms per turn while the wall clock bounds the wait. The
			// sleep gives worker threads real time to progress between turns.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.call())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting");
			Thread.sleep(20);
		}
	}
}
