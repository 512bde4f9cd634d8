/*
 * Checks that the app reports storage where its data folder cannot be made, and that Main then
 * opens on the course from settings with the matching PlayMusic section marks, even when that
 * course is missing. It also checks that PlayMusic writes a sentence into item.mp3 by joining
 * clips from all.mp3. The storage case blocks the folder with a plain file of the same name and
 * deletes it before the normal login.
 */
package com.symelio.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import com.symelio.login.Login;
import com.symelio.other.MyHelper;
import com.symelio.other.MyPublic;
import com.symelio.other.PlayMusic;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DataTest {

	@Test
	public void mainOpensOnTheSettingsCourseWithTheSoundSections() throws Exception {
		// storage where the data folder cannot be made: the failed copy and the engines' failed start show the error
		File data = new File(RuntimeEnvironment.getApplication().getCacheDir(), "symelio/data");
		data.getParentFile().mkdirs();
		// A plain file at the folder's path makes creating the directory fail.
		data.createNewFile();
		Boot.start(Login.class);
		// count() == 2 keeps waiting until both error alerts are showing at once.
		Boot.waitFor(() -> ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing() && d instanceof AlertDialog
				&& "数据文件无法复制或读取，请检查存储卡后重新启动。".equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))).count() == 2);
		data.delete();
		Boot.login();
		Main main = Boot.start(Main.class);

		int[] tiles = { R.id.main_learn_chinese1, R.id.main_learn_pinyin1, R.id.main_test1,
				R.id.main_sheng_zi_ben1, R.id.main_introduce1, R.id.main_buy1, R.id.main_set1,
				R.id.main_about1, R.id.main_help1 };
		for (int id : tiles)
			assertEquals(View.VISIBLE, main.findViewById(id).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.TextView_main).getVisibility());
		// settings.dat's trial course is lesson 1: version 1, grade 1
		assertEquals("1", MyHelper.VERSION);
		assertEquals("1", MyHelper.LEVEL);
		assertEquals(0, PlayMusic.BH_Mark);
		assertEquals(33, PlayMusic.CW_Mark);
		assertEquals(35, PlayMusic.PY_Mark);
		assertEquals(95, PlayMusic.ZY_Mark);
		// All_IdxArr ends 1347 entries after ZY_Mark's 95, giving 1442 in all.
		assertEquals(95 + 1346 + 1, PlayMusic.All_IdxArr.length);
		// without lesson 1, the course that an unknown one falls back to, Main still opens
		SQLiteDatabase db = new MyHelper(main).getWritableDatabase();
		// Removes row 1 from tb_course in the app's own database before Main starts again.
		db.execSQL("delete from tb_course where _id = 1");
		db.close();
		assertEquals(View.VISIBLE, Boot.start(Main.class).findViewById(R.id.main_learn_chinese1).getVisibility());
	}

	@Test
	public void aSentenceOfClipsIsWrittenFromAllMp3() throws Exception {
		Boot.login();
		// One id from GetPYID and one from GetZYID make a two-clip sentence.
		PlayMusic.du_ju_zi(new int[] { PlayMusic.GetPYID("a"), PlayMusic.GetZYID(78) });

		byte[] item = Files.readAllBytes(new File(MyPublic.mRootPath + "/symelio/user/item.mp3").toPath());
		ByteArrayOutputStream expected = new ByteArrayOutputStream();
		expected.write(clip("py 1"));
		expected.write(clip("zy 78"));
		// item.mp3 must be exactly the two clips in order, with nothing between or around them.
		assertArrayEquals(expected.toByteArray(), item);
		assertTrue(PlayMusic.mp.isPlaying());
	}

	/** A placeholder clip as all.mp3 holds it: two silent frames that carry their name. */
	private static byte[] clip(String name) {
		// Each 104-byte frame is a four-byte header followed by zeros, with the name copied in at
		// offset 21.
		byte[] frame = new byte[104];
		frame[0] = (byte) 0xff;
		frame[1] = (byte) 0xfb;
		frame[2] = 0x10;
		frame[3] = (byte) 0xc0;
		// name.length() equals the byte count only for ASCII names such as "py 1".
		System.arraycopy(name.getBytes(), 0, frame, 21, name.length());
		byte[] two = new byte[208];
		System.arraycopy(frame, 0, two, 0, 104);
		System.arraycopy(frame, 0, two, 104, 104);
		return two;
	}
}
