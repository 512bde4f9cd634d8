/*
 * Tests the stroke-writing exam by replaying each character's strokes from char_show.dat as finger
 * moves on the pad. The first test writes the three characters once in order, expecting all right.
 * It writes them again with one character's first stroke moved last, expecting exactly that
 * character wrong. It then appends a character, reloads the engine, adds the character to tb_sheng
 * and points the exam at that pool. The second test checks the engine's answer for a character
 * with no stroke data.
 */
package com.symelio.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.sqlite.SQLiteDatabase;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.symelio.other.MyHelper;
import com.symelio.other.MyPublic;
import com.symelio.other.Settings;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import zalvatro.android.easycn.engine.WriteCharEngine;

@RunWith(RobolectricTestRunner.class)
public class WriteCharTest {

	/** The strokes of a character as char_show.dat (copied to storage at start) gives them. */
	static List<String> strokes(String c) throws Exception {
		List<String> list = new ArrayList<String>();
		// Each matching line is one stroke, kept in file order, and only lines starting with the
		// character and a space count.
		for (String line : Files.readAllLines(Paths.get(MyPublic.mRootPath + "/symelio/data/char_show.dat")))
			if (line.startsWith(c + " "))
				list.add(line);
		return list;
	}

	/** Writes a stroke along its centre line with a finger on the view, a move every 8 grid units. */
	static void write(View v, View grid, String stroke) {
		// Fields split on spaces and commas. After the character and one more value, points run
		// from index 2 as x,y pairs, so "唱 12 14,60 14,124" gives (14,60) and (14,124).
		String[] p = stroke.split("[ ,]+");
		touch(v, MotionEvent.ACTION_DOWN, grid, p[2], p[3]);
		touch(v, MotionEvent.ACTION_MOVE, grid, p[2], p[3]);
		for (int i = 2; i + 3 < p.length; i += 2) {
			int x = Integer.parseInt(p[i]), y = Integer.parseInt(p[i + 1]);
			int dx = Integer.parseInt(p[i + 2]) - x, dy = Integer.parseInt(p[i + 3]) - y;
			int n = Math.max(Math.abs(dx), Math.abs(dy));
			// Each segment is walked in steps of 8 along its longer axis, with the last step
			// clamped to the end. From (14,60) to (14,124), n is 64, and moves go to y 68, 76, …
			// up to 124.
			for (int k = 8; k < n + 8; k += 8)
				touch(v, MotionEvent.ACTION_MOVE, grid, "" + (x + dx * Math.min(k, n) / n), "" + (y + dy * Math.min(k, n) / n));
		}
		touch(v, MotionEvent.ACTION_UP, grid, p[p.length - 2], p[p.length - 1]);
	}

	static void touch(View v, int action, View grid, String x, String y) {
		// Grid units span 168 across the char view, and adding 0.5 aims at a unit's centre. For
		// example, x 14 on a 336-pixel grid lands at 14.5 × 336 / 168 = 29 pixels.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, (Integer.parseInt(x) + 0.5f) * grid.getWidth() / 168, (Integer.parseInt(y) + 0.5f) * grid.getHeight() / 168, 0));
	}

	@Test
	public void writingTestGradesStrokeOrder() throws Exception {
		Boot.login();
		Boot.start(Main.class);
		Test_writing_test test = Boot.start(Test_writing_test.class);
		View pad = test.findViewById(R.id.Button_charView_up);
		View grid = test.findViewById(R.id.test_char_charView);
		int[] ids = { R.id.test_char_btn_zi_1, R.id.test_char_btn_zi_2, R.id.test_char_btn_zi_3 };
		String wrong = "";
		for (int round = 0; round < 2; round++) {
			for (int id : ids) {
				Button zi = (Button) test.findViewById(id);
				zi.performClick();
				List<String> s = strokes(zi.getText().toString());
				// Only the first character of the second round with more than one stroke is
				// changed, so the grader must count exactly one wrong character.
				if (round == 1 && wrong.equals("") && s.size() > 1) {
					wrong = zi.getText().toString();
					s.add(s.remove(0));
				}
				for (String stroke : s)
					write(pad, grid, stroke);
			}
			test.findViewById(R.id.test_char_btn_submit).performClick();
			assertEquals(round == 0 ? "你真厉害，全写对了" : "你写错了1个字。其中有 ：" + wrong,
					shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		}
		assertEquals(1, wrong.length());

		// 唱, eleven strokes (index 10 has two digits), added to char_show.dat as a fuller one holds it and
		// to the new-word book, the test's pool 4: written in order, it is right
		String data = MyPublic.mRootPath + "/symelio/data/char_show.dat";
		Files.write(Paths.get(data), Arrays.asList("唱 12 14,60 14,124", "唱 12 18,60 54,60 54,124", "唱 12 18,120 50,120",
				"唱 12 76,12 76,76", "唱 12 80,12 148,12 148,76", "唱 12 80,44 144,44", "唱 12 80,72 144,72", "唱 12 70,92 70,160",
				"唱 12 74,92 154,92 154,160", "唱 12 74,126 150,126", "唱 12 74,156 150,156"), StandardOpenOption.APPEND);
		// The engine is initialised again after the append, so 唱 is known to it.
		WriteCharEngine.WriteCharEngine_Init(data);
		SQLiteDatabase db = new MyHelper(test).getWritableDatabase();
		db.execSQL("insert into tb_sheng values (1, '唱', 'chàng')");
		db.close();
		Settings.SET[16] = "4";
		test = Boot.start(Test_writing_test.class);
		for (String stroke : strokes("唱"))
			write(test.findViewById(R.id.Button_charView_up), test.findViewById(R.id.test_char_charView), stroke);
		test.findViewById(R.id.test_char_btn_submit).performClick();
		assertEquals("你真厉害，全写对了", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void charWithoutStrokeDataIsNotSet() throws Exception {
		Boot.login();
		// Set_Char returns 1 for 木 and 0 for 我. After the failing call the engine holds no
		// strokes, and stroke 0 gives a negative value.
		assertEquals(1, WriteCharEngine.Set_Char("木"));
		assertEquals(0, WriteCharEngine.Set_Char("我"));
		assertEquals(0, WriteCharEngine.WriteCharEngine_GetStrokeCnt());
		assertTrue(WriteCharEngine.WriteCharEngine_GetBHOfStroke(0) < 0);
	}
}
