/*
 * Exercises the download buttons on Set_update, Set_update_wen and Login. Each download first asks
 * about 3G, may then ask whether to replace an existing file, and reports its outcome in toasts.
 * answer and click drive those dialogs by polling the main looper through Boot. Files land in the
 * download folder under MyPublic.mRootPath and are read back through PlayMusic and Read_Wen to
 * prove they are used.
 */
package com.symelio.main;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import com.symelio.login.Login;
import com.symelio.main.set.Set_update;
import com.symelio.main.set.Set_update_wen;
import com.symelio.other.MyPublic;
import com.symelio.other.PlayMusic;
import com.symelio.other.Read_Wen;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

	/**
	 * Dialog and toast texts that are matched exactly.
	 */
	static final String G3 = "您现在是以3G方式上网，建议您更换其他方式", THERE = "文件已经存在是否升级下载", DONE = "文件下载完成";

	static File download(String name) {
		return new File(MyPublic.mRootPath + "/symelio/download/" + name);
	}

	/** Waits for the dialog with the message and clicks its button. */
	static void answer(String message, int which) throws Exception {
		Boot.waitFor(() -> {
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			// The message must match exactly, so a dialog still up with other text keeps the wait
			// going.
			return dialog != null && dialog.isShowing() && message.equals(shadowOf(dialog).getMessage().toString());
		});
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		Boot.idle();
	}

	/** Clicks a download button, goes on past the 3G question and waits until it is done. */
	static void click(Activity screen, int button) throws Exception {
		// Clears old toasts so that showedToast(DONE) cannot match one from an earlier download.
		ShadowToast.reset();
		screen.findViewById(button).performClick();
		answer(G3, BUTTON_POSITIVE);
		Boot.waitFor(() -> ShadowToast.showedToast(DONE));
	}

	@Test
	public void setUpdateDownloadsThePacksAndReReadsThem() throws Exception {
		Boot.login();
		PlayMusic.IMG_charArr = PlayMusic.JU_charArr = null; // left by an earlier test of this JVM
		Set_update screen = Boot.start(Set_update.class);
		click(screen, R.id.set_update_data);
		assertTrue(PlayMusic.isExists('一'));
		// The bytes returned for the character pass through MyPublic.mi. Bytes 1 to 3 of a PNG
		// signature spell PNG.
		byte[] png = MyPublic.mi(PlayMusic.getImg(download("img.png").getPath(), '一'));
		assertEquals("PNG", new String(png, 1, 3, "ASCII"));
		click(screen, R.id.set_update_sentencemp3);
		byte[] mp3 = MyPublic.mi(PlayMusic.getSentence(download("sentence.mp3").getPath(), '行'));
		// The clip's name starts at offset 21; 884c is the Unicode code point of 行 in hex.
		assertEquals("ju 884c", new String(mp3, 21, 7, "ASCII"));
		click(screen, R.id.set_update_version);
		// The saved apk has the length of target/resources.ap_, and the package check reports a
		// failure.
		assertTrue(ShadowToast.showedToast("安装包校验失败"));
		assertEquals(new File("target/resources.ap_").length(), download("symelio.apk").length());
	}

	@Test
	public void aFileThereAsksAgainAndCancelStops() throws Exception {
		Boot.login();
		Set_update screen = Boot.start(Set_update.class);
		View panel = screen.findViewById(R.id.Layout_show_update);
		click(screen, R.id.set_update_data);
		byte[] pack = Files.readAllBytes(download("img.png").toPath());
		screen.findViewById(R.id.set_update_data).performClick();
		answer(G3, BUTTON_POSITIVE);
		// Holding the DownloadServer class monitor holds back the data, so the cancel lands while
		// the download is under way.
		synchronized (Class.forName("stubs.DownloadServer")) { // the stand-in answers once it is let go
			answer(THERE, BUTTON_NEGATIVE);
			assertEquals(View.VISIBLE, panel.getVisibility());
			screen.findViewById(R.id.set_update_undo).performClick();
		}
		Boot.waitFor(() -> ShadowToast.showedToast("取消文件下载"));
		// The cancel leaves no itemimg.png behind.
		assertFalse(download("itemimg.png").exists());
		// Cleared so that isExists below needs the pack to be read again.
		PlayMusic.IMG_charArr = null;
		ShadowToast.reset();
		screen.findViewById(R.id.set_update_data).performClick();
		answer(G3, BUTTON_POSITIVE);
		answer(THERE, BUTTON_NEGATIVE);
		Boot.waitFor(() -> ShadowToast.showedToast(DONE));
		assertTrue(PlayMusic.isExists('一'));
		assertEquals(View.GONE, panel.getVisibility());
		// The replacement file is byte for byte the same as the first download.
		assertTrue(Arrays.equals(pack, Files.readAllBytes(download("img.png").toPath())));
		assertFalse(download("itemimg.png").exists());
		// the server out of reach when the download starts: the failure is told
		screen.findViewById(R.id.set_update_data).performClick();
		answer(G3, BUTTON_POSITIVE);
		String port = System.getProperty("http.proxyPort");
		// Port 1 is set after the 3G answer but before the replace answer, so the connection fails
		// just as the download starts.
		System.setProperty("http.proxyPort", "1");
		answer(THERE, BUTTON_NEGATIVE);
		Boot.waitFor(() -> ShadowToast.showedToast("文件下载失败"));
		// The property outlives this test in the JVM, so the old port is put back.
		System.setProperty("http.proxyPort", port);
	}

	@Test
	public void setUpdateWenDownloadsTheNineLessonPacks() throws Exception {
		Boot.login();
		Set_update update = Boot.start(Set_update.class);
		update.findViewById(R.id.set_update_textmp3).performClick();
		assertEquals(Set_update_wen.class.getName(), shadowOf(update).getNextStartedActivity().getComponent().getClassName());
		Set_update_wen screen = Boot.start(Set_update_wen.class);
		int[] buttons = { R.id.set_wen1, R.id.set_wen2, R.id.set_wen3, R.id.set_wen4, R.id.set_wen5, R.id.set_wen6,
				R.id.set_wen7, R.id.set_wen8, R.id.set_wen9 };
		for (int button : buttons)
			click(screen, button);
		// The clip name read at offset 21 of the item.mp3 written for these arguments must be V09
		// 4-3-1.
		Read_Wen.wen_read(9, 4, 3, 1, 0);
		byte[] mp3 = Files.readAllBytes(new File(MyPublic.mRootPath + "/symelio/user/item.mp3").toPath());
		assertEquals("V09 4-3-1", new String(mp3, 21, 9, "ASCII"));
	}

	@Test
	public void loginUpdateDownloadsTheApp() throws Exception {
		Login login = Boot.login();
		// update is private, so it is fetched with getDeclaredMethod and made accessible.
		Method update = Login.class.getDeclaredMethod("update");
		update.setAccessible(true);
		update.invoke(login);
		answer(G3, BUTTON_POSITIVE);
		Boot.waitFor(() -> ShadowToast.showedToast(DONE));
		// The finished file is handed on in an intent typed as an Android package archive.
		assertEquals("application/vnd.android.package-archive", shadowOf(login).getNextStartedActivity().getType());
		assertEquals(new File("target/resources.ap_").length(), download("symelio.apk").length());
	}
}
