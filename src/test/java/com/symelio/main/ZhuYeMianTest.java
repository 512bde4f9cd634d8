/*
 * Robolectric tests that drive the Zhu_ye_mian screen, opened from Main's tiles either on the
 * trial course (main_learn_chinese1) or on the new-word book (main_sheng_zi_ben1). Each check
 * reads results back through small helpers: button and label text, clip tags found in
 * user/item.mp3, pixel colours of WriteCharView.bmpChar, the text spoken through
 * Zhu_ye_mian.mSpeech and the latest dialog. Tests call Boot.login before starting Main and often
 * wait with Boot.waitFor on background players and timers. Static fields such as Settings.SET,
 * Used_recording.Used and Zhu_ye_mian.mStrChars carry state between steps of one test.
 */
package com.symelio.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.webkit.WebView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.symelio.main.set.Set_update;
import com.symelio.main.set.Set_update_wen;
import com.symelio.other.MyHelper;
import com.symelio.other.MyPublic;
import com.symelio.other.PlayMusic;
import com.symelio.other.Settings;
import com.symelio.other.Used_recording;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import zalvatro.android.easycn.engine.LearnEngine;
import zalvatro.android.easycn.engine.WriteCharEngine;

@RunWith(RobolectricTestRunner.class)
public class ZhuYeMianTest {

	/**
	 * Opaque ARGB colours compared with bitmap pixels; the tests expect GREEN on a stroke not yet
	 * drawn, RED once it has been drawn, and BLUE at one point of the practice grid.
	 */
	static final int RED = 0xFFFF0000, GREEN = 0xFF00FF00, BLUE = 0xFF0000FF;
	/**
	 * The eight character buttons in strip order; text(a, STRIP) joins their labels, so an empty
	 * button adds its own label, one space each in "一二三     ".
	 */
	static final int[] STRIP = { R.id.btn_zi_1, R.id.btn_zi_2, R.id.btn_zi_3, R.id.btn_zi_4, R.id.btn_zi_5, R.id.btn_zi_6,
			R.id.btn_zi_7, R.id.btn_zi_8 };

	/**
	 * Runs before every test, because static fields outlive the activities of the test before.
	 */
	@Before
	public void forgetPacks() {
		PlayMusic.IMG_charArr = PlayMusic.JU_charArr = null; // read from an earlier test's storage
	}

	/** Main's tile, then the screen it starts. */
	static Zhu_ye_mian open(Main main, int tile) {
		// Robolectric records the started intent without launching it, so the tile's target class
		// is checked and the screen is then started directly; no started intent makes the chained
		// call throw and fail the test.
		main.findViewById(tile).performClick();
		assertEquals(Zhu_ye_mian.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		return Boot.start(Zhu_ye_mian.class);
	}

	/** Course mode on the trial course, lesson 1 (一二三). */
	static Zhu_ye_mian course() throws Exception {
		Boot.login();
		// The course tile, as opposed to main_sheng_zi_ben1, which opens the same class on the
		// new-word book.
		return open(Boot.start(Main.class), R.id.main_learn_chinese1);
	}

	/**
	 * Clicks the ids in order with no idle between them and idles once after the last; it returns
	 * the same activity so the call can nest inside text(...).
	 */
	static Zhu_ye_mian click(Zhu_ye_mian zhu, int... ids) {
		for (int id : ids)
			zhu.findViewById(id).performClick();
		Boot.idle();
		return zhu;
	}

	/**
	 * Joins getText of each view with no separator, so every id must be a TextView or subclass
	 * such as Button, or the cast throws.
	 */
	static String text(Activity a, int... ids) {
		String s = "";
		for (int id : ids)
			s += ((TextView) a.findViewById(id)).getText();
		return s;
	}

	/** The names of the clips in user/item.mp3 (each placeholder clip names itself in its two frames). */
	static String clips() throws Exception {
		// ISO-8859-1 maps every byte to one char, so the binary frames decode without error; a
		// missing file is scanned as an empty string and gives "".
		File f = new File(MyPublic.mRootPath + "/symelio/user/item.mp3");
		Matcher m = Pattern.compile("(zy|py|bh|cw|ju|V\\d\\d) [0-9a-f-]+")
				.matcher(f.exists() ? new String(Files.readAllBytes(f.toPath()), "ISO-8859-1") : "");
		String s = "";
		// Every clip's tag appears twice, once per frame, so only even matches are kept: two
		// matches "ju 4e09" give "ju 4e09,".
		for (int i = 0; m.find(); i++)
			s += i % 2 == 0 ? m.group() + "," : "";
		return s;
	}

	/** The clip names of a character's first reading and of a pinyin part. */
	static String zy(String c) {
		// Same "tag," format as clips(), so expected sequences are built by plain concatenation,
		// as in zy("三") + zy("天").
		return "zy " + LearnEngine.LearnEngine_Chars2Idxs(c)[0] + ",";
	}

	static String py(String part) {
		// The tag number is GetPYID's result less PlayMusic.PY_Mark.
		return "py " + (PlayMusic.GetPYID(part) - PlayMusic.PY_Mark) + ",";
	}

	static String message() {
		// Reads the latest dialog even if an earlier step showed it, and fails when no dialog has
		// been shown at all.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	static List<String> spoken() {
		// The list grows across every utterance of the screen, so a later check compares its size
		// with the earlier count.
		return shadowOf(Zhu_ye_mian.mSpeech).getSpokenTextList();
	}

	/** The colour at the middle of the first segment of a stroke of the character. */
	static int at(String c, int stroke) throws Exception {
		// Fields 2 to 5 of the stroke line are read as the first segment's two end points; with
		// 10,20,30,40 the midpoint is (20,30), rounded down by integer division.
		String[] p = WriteCharTest.strokes(c).get(stroke).split("[ ,]+");
		int x = (Integer.parseInt(p[2]) + Integer.parseInt(p[4])) / 2, y = (Integer.parseInt(p[3]) + Integer.parseInt(p[5])) / 2;
		return WriteCharView.bmpChar.getPixel(x, y);
	}

	@Test
	public void courseShowsEachCharacterAndStepsLessons() throws Exception {
		Zhu_ye_mian zhu = course();
		// Lesson 1 fills three buttons; the other five show one space each.
		assertEquals("一二三     ", text(zhu, STRIP));
		click(zhu, R.id.btn_zi_2);
		assertEquals("【拼音】èr  二2two", text(zhu, R.id.TextView_pinyin_title, R.id.TextView_one_pinyin,
				R.id.TextView_other_pinyin, R.id.TextView_bushou_text, R.id.TextView_bihua_text, R.id.TextView_english_text));
		// btn_down steps forward from 二 to 三, then wraps from the last character to 一, and btn_up
		// wraps back to 三.
		assertEquals("sān ", text(click(zhu, R.id.btn_down), R.id.TextView_one_pinyin));
		assertEquals("yī ", text(click(zhu, R.id.btn_down), R.id.TextView_one_pinyin));
		assertEquals("sān ", text(click(zhu, R.id.btn_up), R.id.TextView_one_pinyin));
		// Four steps from lesson 1 reach lesson 5.
		click(zhu, R.id.btn_down_ke, R.id.btn_down_ke, R.id.btn_down_ke, R.id.btn_down_ke);
		assertEquals("识字二-5", text(zhu, R.id.EditText_ke));
		assertEquals("【多音】zhōng  zhòng丨4middle", text(zhu, R.id.TextView_pinyin_title, R.id.TextView_one_pinyin,
				R.id.TextView_other_pinyin, R.id.TextView_bushou_text, R.id.TextView_bihua_text, R.id.TextView_english_text));
		byte[] settings = Files.readAllBytes(Paths.get(MyPublic.mRootPath + "/symelio/data/settings.dat"));
		// The stored settings, once passed through MyPublic.mi and read as GBK, must record lesson
		// 5 as the trial lesson reached.
		assertTrue(new String(MyPublic.mi(settings), "GBK").contains("{(TRY_COURSE_ID) 5}"));
		// A sixth lesson is refused for a non-paying user: the dialog shows and the strip stays on
		// lesson 5.
		click(zhu, R.id.btn_down_ke);
		assertEquals("\t非付费用户只能试用前5课", message());
		assertEquals("中小木     ", text(zhu, STRIP));
		click(zhu, R.id.btn_up_ke);
		assertEquals("山上下     识字二-4", text(zhu, R.id.btn_zi_1, R.id.btn_zi_2, R.id.btn_zi_3, R.id.btn_zi_4,
				R.id.btn_zi_5, R.id.btn_zi_6, R.id.btn_zi_7, R.id.btn_zi_8, R.id.EditText_ke));
	}

	@Test
	public void writeAnimatesStrokesWithTheirNamesAndStops() throws Exception {
		Zhu_ye_mian zhu = click(course(), R.id.btn_zi_3, R.id.btn_write);
		// Straight after btn_write the first stroke is still undrawn; the loops below wait for it
		// and its stroke-name clip.
		assertEquals(GREEN, at("三", 0));
		Boot.waitFor(() -> at("三", 0) == RED);
		Boot.waitFor(() -> clips().equals("bh " + WriteCharEngine.WriteCharEngine_GetBHOfStroke(0) + ","));
		assertEquals(GREEN, at("三", 1));
		Boot.waitFor(() -> at("三", 1) == RED);
		// A second btn_write press stops the animation, so three seconds later the third stroke
		// must still be undrawn.
		click(zhu, R.id.btn_write);
		assertEquals(1, WriteCharEngine.WriteCharEngine_GetStop());
		long end = System.currentTimeMillis() + 3000;
		Boot.waitFor(() -> System.currentTimeMillis() > end);
		assertEquals(GREEN, at("三", 2));
	}

	@Test
	public void practiceTracesStrokesRightAndWrong() throws Exception {
		Zhu_ye_mian zhu = click(course(), R.id.btn_zi_3, R.id.btn_lian);
		// Entering practice paints this fixed grid point blue before any stroke is traced.
		assertEquals(BLUE, WriteCharView.bmpChar.getPixel(84, 34));
		List<String> s = WriteCharTest.strokes("三");
		View grid = zhu.findViewById(R.id.charView), cover = zhu.findViewById(R.id.btn_cover);
		// Threads alive before tracing, so timer threads started by the wrong stroke can be told
		// apart below.
		Set<Thread> threads = Thread.getAllStackTraces().keySet();
		// Stroke 1 traced first is out of order, so the page written to Zhu_ye_mian._path shows
		// the wrong-stroke picture and the first stroke is then shown in red.
		WriteCharTest.write(zhu.mMyView, grid, s.get(1));
		Boot.idle();
		assertTrue(new String(Files.readAllBytes(Paths.get(Zhu_ye_mian._path)), "UTF-8").contains("xiecuole.gif"));
		Boot.waitFor(() -> at("三", 0) == RED);
		Boot.waitFor(() -> WriteCharEngine.WriteCharEngine_GetBlink() == 1 && cover.getVisibility() == View.GONE);
		// the wrong stroke's timer may tick once more after the blink and reset again: let its thread end first
		Boot.waitFor(() -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> !threads.contains(t) && t.getName().startsWith("Timer")));
		Boot.idle();
		// Both rounds must trace the three strokes in order, each turning red, with the cover
		// hidden until the last one.
		for (String sounds : new String[] { "0", "1" }) { // stroke sounds on, then off as Set_system's box stores it
			Settings.SET[21] = sounds;
			for (int i = 0; i < 3; i++) {
				assertEquals(View.GONE, cover.getVisibility());
				WriteCharTest.write(zhu.mMyView, grid, s.get(i));
				Boot.idle();
				assertEquals(RED, at("三", i));
			}
			Boot.waitFor(() -> new String(Files.readAllBytes(Paths.get(Zhu_ye_mian._path)), "UTF-8").contains("xieduile.gif"));
			assertEquals(View.VISIBLE, cover.getVisibility());
			// Deleting the page makes the next round wait for a fresh write, since the old content
			// would match at once; btn_lian then restarts practice.
			Files.delete(Paths.get(Zhu_ye_mian._path));
			click(zhu, R.id.btn_lian);
		}
	}

	@Test
	public void readPlaysSyllableInitialAndFinalAndEnglishIsSpoken() throws Exception {
		Zhu_ye_mian zhu = click(course(), R.id.btn_zi_3, R.id.btn_du);
		// One read plays the character, its initial, its final and the character again, in that
		// order.
		Boot.waitFor(() -> clips().equals(zy("三") + py("s") + py("an") + zy("三")));
		click(zhu, R.id.btn_english_du);
		assertEquals(Arrays.asList("three"), spoken());
	}

	@Test
	public void wordsAreShownAndSpokenWithEnglishAsTheBoxSays() throws Exception {
		Zhu_ye_mian zhu = click(course(), R.id.btn_zi_3, R.id.btn_ci);
		View overlay = zhu.findViewById(R.id.LinearLayout_word_show);
		// Each word line pairs the word with its English.
		assertEquals("三天 three days\n三个 three", text(zhu, R.id.TextView_word_show));
		// Only the first word's characters, 三 and 天, are heard before the overlay closes.
		Boot.waitFor(() -> clips().equals(zy("三") + zy("天")));
		Boot.waitFor(() -> overlay.getVisibility() == View.GONE);
		assertEquals(Arrays.asList("three days", "three"), spoken());
		// Showing words counts one word use and no sentence use.
		assertEquals(1, Used_recording.Used[Used_recording.WORD].Used);
		assertEquals(0, Used_recording.Used[Used_recording.SENTENCE].Used);
		Settings.SET[48] = "1"; // "read English" unchecked, as Set_system stores it
		click(zhu, R.id.btn_ci);
		Boot.waitFor(() -> overlay.getVisibility() == View.GONE);
		// With English off the second showing speaks nothing, so the count stays at the two lines
		// of the first.
		assertEquals(2, spoken().size());
	}

	@Test
	public void packsGiveThePictureTheSentenceAndTheLessonSound() throws Exception {
		Boot.login();
		// The data, sentence sound and lesson sound packs are all fetched before Main starts, so
		// the screen opened next finds them.
		Set_update update = Boot.start(Set_update.class);
		DownloadTest.click(update, R.id.set_update_data);
		DownloadTest.click(update, R.id.set_update_sentencemp3);
		DownloadTest.click(Boot.start(Set_update_wen.class), R.id.set_wen1);
		Main main = Boot.start(Main.class);
		Zhu_ye_mian zhu = click(open(main, R.id.main_learn_chinese1), R.id.btn_zi_3, R.id.btn_img);
		assertEquals(View.VISIBLE, zhu.findViewById(R.id.LinearLayout_img).getVisibility());
		assertTrue(shadowOf((WebView) zhu.findViewById(R.id.img_webview)).getLastLoadedUrl().endsWith("/symelio/user/item.htm"));
		byte[] png = Files.readAllBytes(Paths.get(MyPublic.mRootPath + "/symelio/user/item.png"));
		// Bytes 1 to 3 of any PNG file spell "PNG", so this checks that a picture was written out.
		assertEquals("PNG", new String(png, 1, 3, "ASCII"));
		click(zhu, R.id.btn_ju);
		assertEquals("我今年三岁了。", text(zhu, R.id.TextView_word_show));
		Boot.waitFor(() -> clips().equals("ju 4e09,") && PlayMusic.mp.isPlaying());
		View overlay = zhu.findViewById(R.id.LinearLayout_word_show);
		Boot.waitFor(() -> overlay.getVisibility() == View.GONE);
		assertEquals(1, Used_recording.Used[Used_recording.SENTENCE].Used);
		click(zhu, R.id.btn_wen);
		assertEquals(Wen.class.getName(), shadowOf(zhu).getNextStartedActivity().getComponent().getClassName());
		Wen wen = Boot.start(Wen.class);
		// Opening the lesson text plays the clip of level 1, mark 1, course 1 from the V01 pack.
		Boot.waitFor(() -> clips().equals("V01 1-1-1,") && PlayMusic.mp.isPlaying());
		wen.findViewById(R.id.btn_return).performClick();
		// a sentence clip that the player cannot take ends at once; a character that the pack lacks plays none
		ShadowMediaPlayer.addException(DataSource.toDataSource(MyPublic.mRootPath + "/symelio/user/item.mp3"), new IOException());
		SQLiteDatabase db = new MyHelper(zhu).getWritableDatabase();
		db.execSQL("update tb_char_other set _sentence = '我家的电话是010-12345678。' where _char = '三'");
		// Adds 我 to the new-word book, a character that the sentence pack does not hold.
		db.execSQL("insert into tb_sheng values (1, '我', '')");
		db.close();
		// The longer sentence is broken after 5 and then 17 characters, digits and dash counted
		// alike.
		assertEquals("我家的电话\n是010-1234567\n8。", text(click(zhu, R.id.btn_ju), R.id.TextView_word_show));
		assertEquals(View.VISIBLE, overlay.getVisibility());
		Boot.waitFor(() -> overlay.getVisibility() == View.GONE);
		Zhu_ye_mian book = click(open(main, R.id.main_sheng_zi_ben1), R.id.btn_ju);
		Boot.waitFor(() -> book.findViewById(R.id.LinearLayout_word_show).getVisibility() == View.GONE);
	}

	@Test
	public void newWordBookTakesTheCharacterShowsItAndDeletesIt() throws Exception {
		Boot.login();
		Main main = Boot.start(Main.class);
		Zhu_ye_mian zhu = click(open(main, R.id.main_learn_chinese1), R.id.btn_zi_3, R.id.btn_jiaruben);
		assertEquals("加入生字本成功", ShadowToast.getTextOfLatestToast());
		// Adding the same character twice is refused with a dialog and no second row.
		click(zhu, R.id.btn_jiaruben);
		assertEquals("\t生字本已有该字", message());
		click(zhu, R.id.btn_z_return);
		Zhu_ye_mian book = open(main, R.id.main_sheng_zi_ben1);
		// In book mode the strip holds the single 三 and the add button's label reads as delete.
		assertEquals("三       删 除生 字 本sān ", text(book, R.id.btn_zi_1, R.id.btn_zi_2, R.id.btn_zi_3, R.id.btn_zi_4,
				R.id.btn_zi_5, R.id.btn_zi_6, R.id.btn_zi_7, R.id.btn_zi_8, R.id.btn_jiaruben, R.id.EditText_ke,
				R.id.TextView_one_pinyin));
		click(book, R.id.btn_jiaruben);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		// Deleting the last character empties the book; its dialog's positive button closes the
		// screen.
		assertEquals("生字本为空", message());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Boot.idle();
		assertTrue(book.isFinishing());
	}

	@Test
	public void longBookPagesStepsBackAndResumes() throws Exception {
		Boot.login();
		SQLiteDatabase db = new MyHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
		for (int i = 0; i < 17; i++)
			db.execSQL("insert into tb_sheng values (?, ?, '')", new Object[] { i + 1, "一二三十人大口日月山上下中小木土天".charAt(i) + "" });
		db.close();
		Main main = Boot.start(Main.class);
		Zhu_ye_mian book = open(main, R.id.main_sheng_zi_ben1);
		assertEquals("一二三十人大口日", text(book, STRIP));
		// btn_up from the first character wraps to the last, 天, and the strip shows the last
		// eight.
		assertEquals("山上下中小木土天", text(click(book, R.id.btn_up), STRIP));
		for (int i = 0; i < 8; i++)
			click(book, R.id.btn_up);
		// Eight more steps back reach 月, the 9th character, and the window shifts to keep it in
		// view: 二 to 月.
		assertEquals("月 二三十人大口日月", Zhu_ye_mian.mStrChars + " " + text(book, STRIP));
		assertEquals("山上下中小木土天", text(click(book, R.id.btn_down_zi), STRIP));
		// Pages move by eight from the current window, so btn_up_zi from 山..天 gives 二..月, and once
		// more reaches the start, 一..日.
		assertEquals("二三十人大口日月", text(click(book, R.id.btn_up_zi), STRIP));
		assertEquals("一二三十人大口日", text(click(book, R.id.btn_up_zi, R.id.btn_jiaruben), STRIP)); // deletes 月, the one shown
		// Picks 中, fourth of the window 山..天 after 月 was deleted, then leaves so the position is
		// stored.
		click(book, R.id.btn_up, R.id.btn_zi_4, R.id.btn_z_return);
		book = open(main, R.id.main_sheng_zi_ben1);
		assertEquals("\t是否继续上次的生字本学习?", message());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Boot.idle();
		assertEquals("中 山上下中小木土天", Zhu_ye_mian.mStrChars + " " + text(book, STRIP));
		book = open(main, R.id.main_sheng_zi_ben1); // asks no more
		assertEquals("中 山上下中小木土天", Zhu_ye_mian.mStrChars + " " + text(book, STRIP));
	}

	@Test
	public void demoReadsAndAnimatesEachCharacterUntilAButton() throws Exception {
		Boot.login();
		Main main = Boot.start(Main.class);
		click(open(main, R.id.main_learn_chinese1), R.id.btn_zi_2, R.id.btn_jiaruben, R.id.btn_zi_3, R.id.btn_jiaruben, R.id.btn_z_return);
		// Opens the auto panel, ticks CheckBox_zhu_ye_mian_du and CheckBox_zhu_ye_mian_yanshi and
		// sets both seek bars to 0 to make the run fast.
		Zhu_ye_mian book = click(open(main, R.id.main_sheng_zi_ben1), R.id.Button_aoto_set, R.id.CheckBox_zhu_ye_mian_du,
				R.id.CheckBox_zhu_ye_mian_yanshi);
		((SeekBar) book.findViewById(R.id.SeekBar_zhu_ye_mian_dt_sp)).setProgress(0);
		((SeekBar) book.findViewById(R.id.SeekBar_zhu_ye_mian_sw_sp)).setProgress(0);
		// While the run goes on, btn_wen reads 停; it moves from 二, read and drawn to its last
		// stroke, on to 三.
		assertEquals("停", text(click(book, R.id.btn_wen), R.id.btn_wen));
		Boot.waitFor(() -> clips().equals(zy("二")));
		Boot.waitFor(() -> at("二", 1) == RED);
		Boot.waitFor(() -> Zhu_ye_mian.mStrChars.equals("三") && clips().startsWith(zy("三")));
		Boot.waitFor(() -> at("三", 0) == RED);
		// Any other button ends the run: the label returns to 播 and bl_wen is cleared.
		assertEquals("播", text(click(book, R.id.btn_down), R.id.btn_wen));
		assertFalse(Zhu_ye_mian.bl_wen);
	}

	@Test
	public void lessonTextHasPinyinOverEachCharacterAndTellsOfMissingSound() throws Exception {
		Zhu_ye_mian zhu = click(course(), R.id.btn_down_ke, R.id.btn_down_ke);
		Robolectric.buildActivity(Wen.class).setup().destroy(); // lesson 3's text (<A>), ended by the system
		click(zhu, R.id.btn_up_ke, R.id.btn_up_ke, R.id.btn_wen);
		assertEquals(Wen.class.getName(), shadowOf(zhu).getNextStartedActivity().getComponent().getClassName());
		Wen wen = Boot.start(Wen.class);
		// This test fetched no lesson sound pack, so opening the text tells of the missing sound.
		assertEquals("您缺少课文发音", message());
		String html = html(wen);
		// The page must pair each character with its pinyin in the exact call text, lesson by
		// lesson.
		assertTrue(html.contains("e('yī','一');e('èr','二');e('sān','三');d();d();b();a('wǒ','我');a('yǒu','有');a('yí','一');"));
		assertTrue(html.contains("a('&nbsp;','。');b();a('wǒ','我');a('jiā','家')"));
		SQLiteDatabase db = new MyHelper(wen).getWritableDatabase();
		// Empties lesson 1's text in the database, so the screen has to supply its placeholder.
		db.execSQL("update tb_wen set _wen = '' where _id = 1"); // a lesson without its text
		db.close();
		for (int i = 0; i < 2; i++) { // its placeholder is written back on return and read again
			wen = Boot.start(Wen.class);
			assertTrue(html(wen).contains("e('shí','时');d();") && html(wen).contains("a('kè','课');a('wén','文');"));
			wen.findViewById(R.id.btn_return).performClick();
		}
	}

	static String html(Wen wen) throws Exception {
		String page = shadowOf((WebView) wen.findViewById(R.id.webView)).getLastLoadedUrl().substring(8);
		return new String(Files.readAllBytes(Paths.get(page)), "UTF-8");
	}
}
