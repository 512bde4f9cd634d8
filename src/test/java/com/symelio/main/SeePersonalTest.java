/*
 * Checks See_personal, which turns the stored profile into an introduction page, personal.htm,
 * with pinyin above each character. The test fills Settings and reopens the screen, then rebuilds
 * the sentence from the page's cells. It picks the second reading of two polyphones through the
 * WebView's "demo" JavaScript interface. It then checks that each choice is kept in Settings and
 * shown on the next page, and that Set_personal still selects the place.
 */
package com.symelio.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.Spinner;

import com.symelio.main.set.Set_personal;
import com.symelio.other.MyPublic;
import com.symelio.other.Settings;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SeePersonalTest {

	/** The page's cells: a(pinyin, character) or d(pinyin, character, phrase). */
	static String page() throws Exception {
		return new String(Files.readAllBytes(Paths.get(MyPublic.mRootPath + "/symelio/data/personal.htm")), "UTF-8");
	}

	@Test
	public void profileBecomesTheIntroductionAndKeepsTheChosenReadings() throws Exception {
		Boot.login();
		Main main = Boot.start(Main.class);
		// the shipped profile: name, class, province, city, county and address empty
		See_personal p = ExamTest.open(main, R.id.main_introduce1, See_personal.class);
		p.findViewById(R.id.btn_return).performClick();
		assertTrue(p.isFinishing());
		for (int i : new int[] { 1, 8, 9, 10, 11, 15 })
			assertEquals("", Settings.SET[i]);

		// the profile as Set_personal stores it (and a father's name, which the page does not use);
		// born 2010-01-01, before that year's Spring Festival
		for (String s : Arrays.asList("1 王小行", "2 1", "3 2010", "4 1", "5 1", "8 四川省", "9 成都市", "10 武侯区", "11 中山路",
				"12 13800138000", "15 一年级", "6 王大山"))
			Settings.SET[Integer.parseInt(s.split(" ")[0])] = s.split(" ")[1];
		p = ExamTest.open(main, R.id.main_introduce1, See_personal.class);

		String text = "";
		// Cells whose pinyin is empty or starts with a space do not match, and group 2 is always
		// exactly one character.
		Matcher cell = Pattern.compile("[ad]\\('([^' ][^']*)','(.)'").matcher(page());
		while (cell.find()) {
			text += cell.group(2);
			// pinyin over every character, none over digits and punctuation
			assertEquals(cell.group(), Character.isIdeographic(cell.group(2).charAt(0)), !cell.group(1).equals("&nbsp;"));
		}
		// The age is the current year minus 2010, so the expected sentence is built at run time
		// rather than fixed.
		assertEquals("我叫王小行，今年" + (Calendar.getInstance().get(Calendar.YEAR) - 2010) + "岁，我属牛。是一个勤奋好学，活泼开朗的男孩。"
				+ "现在上一年级了。我家的电话号是13800138000。我家住在四川省成都市武侯区中山路。我的生日是1月1日。", text);

		assertTrue(page().contains("d('xíng','行','"));
		String xing = chooseReading(p, '行');
		chooseReading(p, '省');
		p.findViewById(R.id.btn_return).performClick();
		// A chosen reading is stored as its index in brackets after the field, as in 王小行[1] and
		// 四川省[1]. Fields where nothing was chosen stay plain.
		assertEquals("王小行[1]", Settings.SET[1]);
		assertEquals(Arrays.asList("四川省[1]", "成都市", "武侯区", "中山路", "一年级", "王大山"),
				Arrays.asList(Settings.SET[8], Settings.SET[9], Settings.SET[10], Settings.SET[11], Settings.SET[15], Settings.SET[6]));

		ExamTest.open(main, R.id.main_introduce1, See_personal.class);
		assertTrue(page().contains("d('háng','行','" + xing + "')"));
		// Set_personal still selects the place whose reading was chosen
		Set_personal set = Boot.start(Set_personal.class);
		assertEquals(Arrays.asList("四川省", "成都市", "武侯区"), Arrays.asList(
				((Spinner) set.findViewById(R.id.set_per_Spinner_province)).getSelectedItem(),
				((Spinner) set.findViewById(R.id.set_per_Spinner_shi)).getSelectedItem(),
				((Spinner) set.findViewById(R.id.set_per_Spinner_xian)).getSelectedItem()));
	}

	/** Clicks the polyphone c of the introduction page, chooses its second reading; c's index. */
	static String chooseReading(See_personal p, char c) throws Exception {
		// Finds the d(...) cell of the character and captures its third argument, the number that
		// clickOnAndroid receives.
		Matcher cell = Pattern.compile("d\\('[^']*','" + c + "','(\\d+)'\\)").matcher(page());
		assertTrue(cell.find());
		Object demo = shadowOf((WebView) p.findViewById(R.id.personal_webView)).getJavascriptInterface("demo");
		Method click = demo.getClass().getMethod("clickOnAndroid", int.class);
		// setAccessible lets the reflective call reach the method even if the interface's class is
		// not public.
		click.setAccessible(true);
		click.invoke(demo, Integer.parseInt(cell.group(1)));
		Boot.idle();
		// Item 1 is the second entry of the newest alert dialog, which the click is expected to
		// have opened once Boot.idle has returned.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		return cell.group(1);
	}
}
