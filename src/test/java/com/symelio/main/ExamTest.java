/*
 * Tests the screens behind Main's test tile: choosing the pinyin for a shown character, choosing
 * the character for a heard pinyin, and the writing test. Values are put into Settings.SET before
 * the tile is clicked. Each screen is then built from the intent the click recorded. Options,
 * question texts and actions are found by the numeric view ids the screens assign, where question
 * i uses ids from i*7+1 to i*7+7.
 */
package com.symelio.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.symelio.other.MyPublic;
import com.symelio.other.Settings;
import com.symelio.other.Used_recording;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import zalvatro.android.easycn.engine.LearnEngine;

@RunWith(RobolectricTestRunner.class)
public class ExamTest {

	/** Clicks the view and starts the screen that the click asked for. */
	static <T extends Activity> T open(Activity from, int id, Class<T> screen) {
		from.findViewById(id).performClick();
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		// Building from the recorded intent passes its extras to the new screen.
		T activity = Robolectric.buildActivity(screen, next).setup().get();
		Boot.idle();
		return activity;
	}

	/** Main's test tile, with settings (index, value, ...) set as Set_test sets them. */
	static Test test(int... set) {
		Main main = Boot.start(Main.class);
		for (int i = 0; i < set.length; i += 2)
			Settings.SET[set[i]] = "" + set[i + 1];
		return open(main, R.id.main_test1, Test.class);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static int background(Activity a, int id) {
		return shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId();
	}

	/** Question i's options 0-3 (ids i*7+7, i*7+1, +2, +3). */
	static List<String> options(Activity a, int i) {
		// Option 0 is the odd one out: for question 1 the options are ids 14, 8, 9 and 10.
		return Arrays.asList(text(a, i * 7 + 7), text(a, i * 7 + 1), text(a, i * 7 + 2), text(a, i * 7 + 3));
	}

	static int id(int i, int option) {
		// For i = 2, option 0 gives 21 and option 3 gives 17.
		return i * 7 + (option == 0 ? 7 : option);
	}

	@org.junit.Test
	public void testOpensTheThreeTests() throws Exception {
		Boot.login();
		Test test = test();
		open(test, R.id.Button_test_see_word_choose_pinyin, Test_choose.class);
		// Both choose tests use one screen class; pinyin_true records which one the click chose.
		assertFalse(Test_choose.pinyin_true);
		open(test, R.id.Button_test_hear_pinyin_choose_word, Test_choose.class);
		assertTrue(Test_choose.pinyin_true);
		open(test, R.id.Button_test_writing_test, Test_writing_test.class);
		// the new-word book, still empty, as the pool: nothing to test, the screen closes
		test = test(16, 4);
		for (int id : new int[] { R.id.Button_test_see_word_choose_pinyin, R.id.Button_test_hear_pinyin_choose_word })
			assertTrue(open(test, id, Test_choose.class).isFinishing());
	}

	@org.junit.Test
	public void seeTheCharacterChooseItsPinyin() throws Exception {
		Boot.login();
		// three questions on this version's characters, distractors from this version
		Test_choose t = open(test(16, 3, 17, 3, 20, 3), R.id.Button_test_see_word_choose_pinyin, Test_choose.class);
		int[] right = new int[3];
		for (int i = 0; i < 3; i++) {
			// Question i's text is in view i*7+5.
			Matcher m = Pattern.compile("第" + (i + 1) + "题：选择  “(.)” 的读音").matcher(text(t, i * 7 + 5));
			assertTrue(m.matches());
			List<String> readings = Arrays.asList(LearnEngine.LearnEngine_Chars2Pys(m.group(1)).split(","));
			List<String> options = options(t, i);
			// The four options must be distinct and non-empty, with exactly one of them a reading
			// of the character.
			assertEquals(4, new HashSet<String>(options).size());
			assertFalse(options.contains(""));
			right[i] = -1;
			for (int o = 0; o < 4; o++)
				if (readings.contains(options.get(o))) {
					// Fails if a second option is also a reading.
					assertEquals(-1, right[i]);
					right[i] = o;
				}
			assertTrue(right[i] >= 0);
		}
		t.findViewById(id(0, right[0])).performClick();
		// (right + 1) % 4 is always a wrong option; for example, right 3 gives 0.
		int wrong = (right[1] + 1) % 4;
		t.findViewById(id(1, wrong)).performClick();
		// A picked option turns green before submission.
		assertEquals(R.drawable.green, background(t, id(1, wrong)));
		t.findViewById(R.id.Button_test_choose_submit).performClick();

		// One right answer out of three scores 33.
		assertEquals("你的第  2,3 题错误\n你的得分为 33 分，总分为100分", text(t, R.id.TextView_test_choose_submit));
		assertEquals(View.VISIBLE, t.findViewById(6).getVisibility());
		assertEquals(R.drawable.red, background(t, id(1, right[1])));
		assertEquals(R.drawable.red_c, background(t, id(1, wrong)));
		assertEquals(R.drawable.red, background(t, id(2, right[2])));
		assertEquals(3, Used_recording.Used[3].Used);
		assertEquals(1, Used_recording.Used[4].Used);
		assertEquals(2, Used_recording.Used[5].Used);
	}

	@org.junit.Test
	public void hearThePinyinChooseTheCharacter() throws Exception {
		// the shipped settings: this lesson (lesson 1: 一二三), distractors from the lessons learned
		Boot.login();
		Test_choose t = open(test(), R.id.Button_test_hear_pinyin_choose_word, Test_choose.class);
		String[] right = new String[3];
		for (int i = 0; i < 3; i++) {
			Matcher m = Pattern.compile("第" + (i + 1) + "题：选择读  “(.*)” 的字").matcher(text(t, i * 7 + 5));
			assertTrue(m.matches());
			List<String> options = options(t, i);
			// every character of the pool is offered
			assertEquals(new HashSet<String>(Arrays.asList("一", "二", "三", "")), new HashSet<String>(options));
			for (String c : options)
				if (LearnEngine.LearnEngine_Chars2Pys(c).equals(m.group(1)))
					right[i] = c;
			// The right option is clicked through its position in the list.
			t.findViewById(id(i, options.indexOf(right[i]))).performClick();
		}
		final String item = MyPublic.mRootPath + "/symelio/user/item.mp3";
		Files.deleteIfExists(Paths.get(item));
		// View 4 plays the questions' sounds; the wait ends once clip zy 165 has been written.
		t.findViewById(4).performClick();
		Boot.waitFor(() -> Files.exists(Paths.get(item)) && clips(item).contains("zy 165"));
		// The whole expected sequence, with the first question's reading in fifth place.
		assertEquals(Arrays.asList("zy 613", "zy 658", "zy 727", "zy 211", "zy " + LearnEngine.LearnEngine_Chars2Idxs(right[0])[0],
				"zy 576", "zy 78", "zy 165"), clips(item));
		t.findViewById(R.id.Button_test_choose_submit).performClick();
		// All three right gives 100, with no line naming wrong questions.
		assertEquals("你的得分为 100 分，总分为100分", text(t, R.id.TextView_test_choose_submit));
	}

	@org.junit.Test
	public void writingTestPagesItsStripAndRewrites() throws Exception {
		Boot.login();
		// the eighteen characters of this grade, in random order: c0 .. c17
		Test_writing_test w = open(test(16, 2, 20, 18), R.id.Button_test_writing_test, Test_writing_test.class);
		String first = strip(w), all = first;
		w.findViewById(R.id.test_char_btn_zi_2).performClick(); // c1
		w.findViewById(R.id.test_char_btn_down_zi).performClick(); // c9 .. c16
		all += strip(w);
		w.findViewById(R.id.test_char_btn_up).performClick(); // c8, shown after c1 .. c7
		// After paging back, the strip starts at c1, so it equals the first strip without its
		// first character.
		assertEquals(first.substring(1), strip(w).substring(0, 7));
		all += strip(w);
		w.findViewById(R.id.test_char_btn_down_zi).performClick(); // c10 .. c17
		all += strip(w);
		// The strips seen together must cover all 18 distinct characters.
		assertEquals(18, all.chars().distinct().count());

		String c = text(w, R.id.test_char_btn_zi_1); // the current character, c10
		View pad = w.findViewById(R.id.Button_charView_up);
		View grid = w.findViewById(R.id.test_char_charView);
		List<String> strokes = WriteCharTest.strokes(c);
		// Only the last stroke is written first; chong clears it so that the full rewrite is what
		// counts.
		WriteCharTest.write(pad, grid, strokes.get(strokes.size() - 1));
		w.findViewById(R.id.test_char_btn_chong).performClick();
		for (String stroke : strokes)
			WriteCharTest.write(pad, grid, stroke);
		w.findViewById(R.id.test_char_btn_submit).performClick();
		String said = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		// Only the current character was written, so 17 are wrong and c is not among the
		// characters named after the colon.
		assertTrue(said, said.startsWith("你写错了17个字。其中有 ：") && !said.substring(said.indexOf("：")).contains(c));
	}

	static String strip(Activity a) {
		String s = "";
		for (int id : new int[] { R.id.test_char_btn_zi_1, R.id.test_char_btn_zi_2, R.id.test_char_btn_zi_3, R.id.test_char_btn_zi_4,
				R.id.test_char_btn_zi_5, R.id.test_char_btn_zi_6, R.id.test_char_btn_zi_7, R.id.test_char_btn_zi_8 })
			s += text(a, id);
		return s;
	}

	/** The names of the clips in a sound file made of all.mp3's clips. */
	static List<String> clips(String file) throws Exception {
		// ISO-8859-1 maps each byte to one char, so binary audio decodes without loss.
		Matcher clip = Pattern.compile("zy \\d+").matcher(new String(Files.readAllBytes(Paths.get(file)), "ISO-8859-1"));
		List<String> clips = new ArrayList<String>();
		// Each clip carries its name in two frames, so repeats in a row are collapsed into one
		// entry.
		while (clip.find())
			if (clips.isEmpty() || !clips.get(clips.size() - 1).equals(clip.group()))
				clips.add(clip.group());
		return clips;
	}
}
