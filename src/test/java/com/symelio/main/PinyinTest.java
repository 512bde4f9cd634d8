/*
 * Drives the pinyin study screens that open from Main's tile: StudyPY's four buttons, the initial
 * and final pages, the tone buttons of PYCombinations and the description page. Sound is checked
 * by reading the clip name out of item.mp3 after a tap. Use counts are checked by comparing a
 * Used_recording.Used entry before and after the tap. Every test first goes through studyPY, so
 * each later screen starts after a login and a visit to StudyPY.
 */
package com.symelio.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symelio.other.MyPublic;
import com.symelio.other.Used_recording;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PinyinTest {

	/** The name of the clip that the last sound played (all.mp3's placeholders carry it). */
	static String clip() throws Exception {
		// Reads 8 bytes at offset 21 as ASCII and trims them, so a shorter name such as "py 60"
		// padded with spaces still compares equal.
		byte[] item = Files.readAllBytes(Paths.get(MyPublic.mRootPath + "/symelio/user/item.mp3"));
		return new String(item, 21, 8, "US-ASCII").trim();
	}

	/** StudyPY from Main's learn-pinyin tile. */
	static StudyPY studyPY() throws Exception {
		Boot.login();
		Main main = Boot.start(Main.class);
		main.findViewById(R.id.main_learn_pinyin1).performClick();
		// Robolectric only records the started intent, so the test checks that StudyPY was asked
		// for and then starts it itself.
		assertEquals(StudyPY.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		return Boot.start(StudyPY.class);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The characters that PYCombinations lists for the chosen tone. */
	static String chars(PYCombinations py) {
		LinearLayout list = (LinearLayout) py.findViewById(R.id.py_add_layout);
		String chars = "";
		for (int i = 0; i < list.getChildCount(); i++)
			chars += ((Button) py.findViewById(10000 + i)).getText();
		return chars;
	}

	@Test
	public void studyPYOpensTheFourScreens() throws Exception {
		StudyPY study = studyPY();
		int[] ids = { R.id.btn_py_initials, R.id.btn_py_finals, R.id.btn_py_combinations, R.id.btn_py_introduce };
		Class<?>[] screens = { PYInitials.class, PYFinals.class, PYCombinations.class, PYDescription.class };
		for (int i = 0; i < ids.length; i++) {
			study.findViewById(ids[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(study).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void initialsAndFinalsShowTheirTextAndSound() throws Exception {
		studyPY();
		PYInitials initials = Boot.start(PYInitials.class);
		// The counter is read before the tap, so the check is a rise of exactly one whatever
		// earlier taps did.
		int used = Used_recording.Used[10].Used;
		initials.findViewById(R.id.btn_py_initial_zh).performClick();
		// The shown text keeps a leading byte order mark, which the expected string includes.
		assertEquals("\ufeff翘舌音：舌尖翘起抵住硬腭前部，气流弱。例：中 zhōng", text(initials, R.id.Initials_Intro_View).trim());
		assertEquals("py 60", clip());
		assertEquals(used + 1, Used_recording.Used[10].Used);
		initials.findViewById(R.id.btn_py_sheng_fan).performClick();
		assertTrue(initials.isFinishing());

		PYFinals finals = Boot.start(PYFinals.class);
		used = Used_recording.Used[11].Used;
		finals.findViewById(R.id.btn_py_final_ve).performClick();
		assertTrue(text(finals, R.id.Finals_Intro_View).contains("月 yuè"));
		assertEquals("py 54", clip());
		assertEquals(used + 1, Used_recording.Used[11].Used);
		finals.findViewById(R.id.btn_py_yun_fan).performClick();
		assertTrue(finals.isFinishing());
	}

	@Test
	public void combinationsShowTheTonesAndTheirCharacters() throws Exception {
		studyPY();
		PYCombinations py = Boot.start(PYCombinations.class);
		List<String> inventory = Files.readAllLines(Paths.get(MyPublic.mRootPath + "/symelio/data/eng_lean.dat"));
		int[] tones = { R.id.btn_py_tone_1, R.id.btn_py_tone_2, R.id.btn_py_tone_3, R.id.btn_py_tone_4, R.id.btn_py_tone_0 };
		// initial, final: the five tone labels; none for an impossible pair
		Object[][] cases = { { R.id.btn_py_initial_x, R.id.btn_py_final_van, "xuān xuán xuǎn xuàn " },
				{ R.id.btn_py_initial_j, R.id.btn_py_final_u, "    " },
				{ R.id.btn_py_initial_none, R.id.btn_py_final_i, "    " },
				{ R.id.btn_py_initial_m, R.id.btn_py_final_a, "mā má mǎ mà ma" } };
		// Each case taps an initial, then a final, and joins the five tone labels with single
		// spaces. For xuān the empty neutral-tone label leaves a trailing space. An impossible
		// pair gives five empty labels, which is four spaces.
		for (Object[] c : cases) {
			py.findViewById((Integer) c[0]).performClick();
			py.findViewById((Integer) c[1]).performClick();
			String labels = "";
			for (int i = 0; i < tones.length; i++)
				labels += (i == 0 ? "" : " ") + text(py, tones[i]);
			assertEquals(c[2], labels);
		}
		int used = Used_recording.Used[12].Used;
		py.findViewById(R.id.btn_py_tone_3).performClick();
		assertTrue(chars(py).contains("马"));
		assertEquals("zy " + (inventory.indexOf("mǎ") - inventory.indexOf("[pinyin]")), clip());
		assertEquals(used + 1, Used_recording.Used[12].Used);
		py.findViewById(R.id.btn_py_tone_0).performClick();
		assertTrue(chars(py).contains("吗"));
		assertEquals("zy " + (inventory.indexOf("ma") - inventory.indexOf("[pinyin]")), clip());
	}

	@Test
	public void descriptionShowsPyDat() throws Exception {
		// The introduce button is clicked first, so PYDescription starts as it would from StudyPY.
		studyPY().findViewById(R.id.btn_py_introduce).performClick();
		PYDescription d = Boot.start(PYDescription.class);
		assertTrue(text(d, R.id.IntroView).startsWith("\ufeff拼音入门\n"));
	}
}
