/*
 * Walks Main's tiles and the settings screens as a user would. It checks where each tap leads and
 * what it leaves in Settings or in code.db. click and choose are the shared steps: click reads the
 * intent a tap recorded, and choose moves a spinner and reports any new alert. Order matters
 * within tests: Boot.login comes first and Main is started so the current course is read. Screens
 * are then closed with their return buttons before the Settings values they write are asserted.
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
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.symelio.login.Login;
import com.symelio.login.RTaoBao;
import com.symelio.login.RYinHang;
import com.symelio.main.set.Editing_char;
import com.symelio.main.set.Editing_course;
import com.symelio.main.set.Mycourses;
import com.symelio.main.set.Set_account;
import com.symelio.main.set.Set_activation;
import com.symelio.main.set.Set_main;
import com.symelio.main.set.Set_personal;
import com.symelio.main.set.Set_system;
import com.symelio.main.set.Set_system_statistics;
import com.symelio.main.set.Set_test;
import com.symelio.main.set.Set_update;
import com.symelio.main.set.Set_version;
import com.symelio.other.C_Used;
import com.symelio.other.MyHelper;
import com.symelio.other.MyPublic;
import com.symelio.other.Settings;
import com.symelio.other.Used_recording;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Main's menu, the settings screens, own lessons, About and Help, driven as a user does. */
@RunWith(RobolectricTestRunner.class)
public class SetTest {

	/** Clicks the view and returns the class name of the screen it starts. */
	static String click(Activity screen, int id) {
		screen.findViewById(id).performClick();
		Intent next = shadowOf(screen).getNextStartedActivity();
		// An intent with no component is implicit, so its action is returned instead, such as
		// ACTION_VIEW for the shop link.
		return next.getComponent() == null ? next.getAction() : next.getComponent().getClassName();
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void mainsTilesOpenTheirScreensAndCancelKeepsTheApp() throws Exception {
		Boot.login();
		Main main = Boot.start(Main.class);
		// Main asks about missing pictures and sound first. After the positive answer, the next
		// started screen must be Set_update, before any tile is tapped.
		DownloadTest.answer("您缺少图片和发音", BUTTON_POSITIVE);
		assertEquals(Set_update.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		int[] tiles = { R.id.main_learn_chinese1, R.id.main_learn_pinyin1, R.id.main_test1, R.id.main_sheng_zi_ben1,
				R.id.main_introduce1, R.id.main_buy1, R.id.main_set1, R.id.main_about1, R.id.main_help1 };
		Class<?>[] screens = { Zhu_ye_mian.class, StudyPY.class, com.symelio.main.Test.class, Zhu_ye_mian.class,
				See_personal.class, Set_activation.class, Set_main.class, Set_update.class, Help.class };
		for (int i = 0; i < tiles.length; i++) {
			assertEquals(screens[i].getName(), click(main, tiles[i]));
			// Two tiles open the same Zhu_ye_mian, so the static Zhu_ye_mian.zy tells them apart:
			// course for learn-chinese and new_word for the new-word book.
			if (i == 0 || i == 3)
				assertEquals(i == 0 ? Zhu_ye_mian.zhu_ye.course : Zhu_ye_mian.zhu_ye.new_word, Zhu_ye_mian.zy);
		}
		main.findViewById(R.id.btn_return).performClick();
		DownloadTest.answer("\t\t是否退出?", BUTTON_NEGATIVE);
		// A full back press, down then up, must raise the same exit question as the return button.
		// Answering negative must leave no showing dialog and Main not finishing.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		DownloadTest.answer("\t\t是否退出?", BUTTON_NEGATIVE);
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing() || main.isFinishing());
	}

	@Test
	public void setActivationOpensTheShopAndTheActivationScreens() throws Exception {
		Boot.login();
		Set_activation screen = Boot.start(Set_activation.class);
		assertEquals(Intent.ACTION_VIEW, click(screen, R.id.set_activation_buy));
		assertEquals(RTaoBao.class.getName(), click(screen, R.id.set_activation_taobao));
		assertEquals(RYinHang.class.getName(), click(screen, R.id.set_activation_wangyin));
		assertEquals(About.class.getName(), click(screen, R.id.set_activation_about));
	}

	@Test
	public void setMainOpensTheSixSettingsScreens() throws Exception {
		Boot.login();
		Set_main screen = Boot.start(Set_main.class);
		assertEquals(Set_version.class.getName(), click(screen, R.id.set_course));
		assertEquals(Set_personal.class.getName(), click(screen, R.id.set_personal));
		assertEquals(Set_test.class.getName(), click(screen, R.id.set_sest));
		assertEquals(Set_system.class.getName(), click(screen, R.id.set_system));
		assertEquals(Set_account.class.getName(), click(screen, R.id.set_account));
		assertEquals(Mycourses.class.getName(), click(screen, R.id.set_edit_courses));
	}

	@Test
	public void setAccountLogsOutToLogin() throws Exception {
		Boot.login();
		Set_account screen = Boot.start(Set_account.class);
		assertEquals(Login.class.getName(), click(screen, R.id.Button_set_course_cancel));
		Login login = Boot.start(Login.class); // no auto login: the first tap logs in
		((EditText) login.findViewById(R.id.ed_lo_user)).setText("xiaoming");
		((EditText) login.findViewById(R.id.ed_lo_pass)).setText("1234");
		// The typed account is unknown to the app, so the tap must end in the 无该账户 alert.
		login.findViewById(R.id.btn_lo_login).performClick();
		DownloadTest.answer("无该账户", BUTTON_POSITIVE);
	}

	/** Selects the spinner's item as a user does and returns the newest alert's message, if a new one shows. */
	static String choose(Activity screen, int spinner, int position) throws Exception {
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		((Spinner) screen.findViewById(spinner)).setSelection(position);
		// The condition is already true, so this serves only to give queued work, such as the
		// selection's listener, a turn before the alert is read.
		Boot.waitFor(() -> true);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Comparing with the alert from before tells a new dialog from a leftover one, so a
		// selection that raises none returns "".
		return dialog == before ? "" : shadowOf(dialog).getMessage().toString();
	}

	@Test
	public void setVersionListsTheTablesAndTheChosenLessonIsLearnt() throws Exception {
		Boot.login();
		Boot.start(Main.class); // it reads the current course's version and grade
		Set_version screen = Boot.start(Set_version.class);
		Spinner ver = screen.findViewById(R.id.set_version_sp_ver), course = screen.findViewById(R.id.set_version_sp_course);
		// There are ten versions, and position 9 is the user's own.
		assertEquals(10, ver.getCount());
		assertEquals("我的版本", ver.getItemAtPosition(9));
		assertEquals("人民教育出版社的小学语文教材。", text(screen, R.id.set_version_text));
		assertEquals("二年级上册", ((Spinner) screen.findViewById(R.id.set_version_sp_level)).getItemAtPosition(2));
		assertEquals(6, course.getCount());
		assertEquals("识字二 第 4 课 ", course.getItemAtPosition(3));
		String trial = "\t非付费用户只能试用前5课";
		// Position 5 is the sixth lesson, past the five a trial user may take, so the trial alert
		// shows. Changing to level 1 raises it again. Lesson 2 then raises none and stores course
		// "3".
		assertEquals(trial, choose(screen, R.id.set_version_sp_course, 5));
		ShadowAlertDialog.getLatestAlertDialog().getButton(BUTTON_POSITIVE).performClick();
		assertEquals(trial, choose(screen, R.id.set_version_sp_level, 1));
		ShadowAlertDialog.getLatestAlertDialog().getButton(BUTTON_POSITIVE).performClick();
		assertEquals("", choose(screen, R.id.set_version_sp_course, 2));
		assertEquals("3", Settings.GetCOURSE());
		screen.findViewById(R.id.btn_return).performClick();
		// Zhu_ye_mian.zy is set to course before the screen opens, and the first button must then
		// read 口 from the chosen lesson.
		Zhu_ye_mian.zy = Zhu_ye_mian.zhu_ye.course;
		Zhu_ye_mian learn = Boot.start(Zhu_ye_mian.class);
		assertEquals("口", text(learn, R.id.btn_zi_1));
	}

	@Test
	public void setPersonalKeepsTheProfileWhenItCloses() throws Exception {
		Boot.login();
		Set_personal screen = Boot.start(Set_personal.class);
		((EditText) screen.findViewById(R.id.EditText_set_per_name)).setText("小明");
		((EditText) screen.findViewById(R.id.EditText_set_per_level)).setText("一年级二班");
		((EditText) screen.findViewById(R.id.EditText_set_per_phone)).setText("13800138000");
		((EditText) screen.findViewById(R.id.EditText_set_per_address)).setText("人民路1号");
		screen.findViewById(R.id.set_per_sex_nv).performClick();
		Spinner years = screen.findViewById(R.id.set_per_Spinner_years);
		choose(screen, R.id.set_per_Spinner_years, 2);
		choose(screen, R.id.set_per_Spinner_month, 1);
		// Month position 1 is stored as "2" and day position 8 as "9", as the kept values show.
		// For February the day spinner must hold 29 entries when the chosen year divides by 4, and
		// 28 otherwise.
		assertEquals(Integer.parseInt(years.getItemAtPosition(2).toString()) % 4 == 0 ? 29 : 28,
				((Spinner) screen.findViewById(R.id.set_per_Spinner_day)).getCount());
		choose(screen, R.id.set_per_Spinner_day, 8);
		choose(screen, R.id.set_per_Spinner_province, 1);
		Spinner city = screen.findViewById(R.id.set_per_Spinner_shi);
		// Province position 1 has two cities, starting with 广州市. Picking that city must make 天河区
		// the selected county.
		assertEquals("2 广州市", city.getCount() + " " + city.getItemAtPosition(0));
		choose(screen, R.id.set_per_Spinner_shi, 0);
		assertEquals("天河区", ((Spinner) screen.findViewById(R.id.set_per_Spinner_xian)).getSelectedItem());
		screen.findViewById(R.id.btn_return).performClick();
		// Indices written on return: 1 name, 2 sex ("0" after set_per_sex_nv), 3 year, 4 month, 5
		// day, 8 province, 9 city, 10 county, 11 address, 12 phone and 15 class.
		String[] kept = { "小明", "0", years.getItemAtPosition(2).toString(), "2", "9", "广东省", "广州市", "天河区", "人民路1号",
				"13800138000", "一年级二班" };
		int[] at = { 1, 2, 3, 4, 5, 8, 9, 10, 11, 12, 15 };
		for (int i = 0; i < at.length; i++)
			assertEquals(kept[i], Settings.SET[at[i]]);
	}

	@Test
	public void setTestMarksAndKeepsEachChoice() throws Exception {
		Boot.login();
		Set_test screen = Boot.start(Set_test.class);
		int[] chosen = { R.id.Button_set_test_version, R.id.Button_set_test_similar_word, R.id.Button_set_test_examination,
				R.id.Button_set_test_order };
		for (int id : chosen)
			screen.findViewById(id).performClick();
		((EditText) screen.findViewById(R.id.EditText_set_test_title_num)).setText("8");
		screen.findViewById(R.id.btn_return).performClick();
		// The return button writes the choices to SET[16] through SET[20]. copyOfRange's end of 21
		// is exclusive, so five values are joined.
		assertEquals("3 4 0 0 8", String.join(" ", Arrays.copyOfRange(Settings.SET, 16, 21)));
		// Both the open screen and a fresh Set_test are checked, so the marks must be restored
		// from Settings and not only set by the taps. The untapped now_course button keeps a plain
		// colour background.
		for (Set_test shown : new Set_test[] { screen, Boot.start(Set_test.class) })
			for (int id : chosen)
				assertEquals(R.drawable.red2, shadowOf(shown.findViewById(id).getBackground()).getCreatedFromResId());
		assertTrue(screen.findViewById(R.id.Button_set_test_now_course).getBackground() instanceof ColorDrawable);
	}

	@Test
	public void setSystemKeepsItsOptionsPicksTheWallpaperAndCounts() throws Exception {
		Boot.login();
		Set_system screen = Boot.start(Set_system.class);
		screen.findViewById(R.id.CheckBoxs_ystem_read_bh).performClick();
		screen.findViewById(R.id.CheckBoxs_ystem_read_eng).performClick();
		((SeekBar) screen.findViewById(R.id.SeekBar_system_char_sp)).setProgress(4);

		screen.findViewById(R.id.ImageView_set_system).performClick();
		// The image tap must start a picker for result. The test then inserts a MediaStore row,
		// copies paopao.jpg to that row's DATA path and hands back the row's Uri as the picked
		// image.
		Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(screen.getString(R.string.sel_image_dlg_title), picker.getStringExtra(Intent.EXTRA_TITLE));
		ContentValues image = new ContentValues();
		image.put(MediaStore.Images.Media.DISPLAY_NAME, "wallpaper.jpg");
		Uri picked = screen.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
		Cursor row = screen.getContentResolver().query(picked, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		row.moveToFirst();
		File file = new File(row.getString(0)); // where the picture is stored
		file.getParentFile().mkdirs();
		Files.copy(new File(MyPublic.mRootPath + "/symelio/data/paopao.jpg").toPath(), file.toPath());
		shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(picked));
		// The screen must store the file path behind the Uri, not the Uri itself, and load that
		// file as a bitmap.
		assertEquals(file.getPath(), Settings.SET[22]);
		assertTrue(((BitmapDrawable) ((ImageView) screen.findViewById(R.id.ImageView_set_system)).getDrawable()).getBitmap() != null);

		assertEquals(Set_system_statistics.class.getName(), click(screen, R.id.Button_set_system_statistics));
		Boot.start(Set_system_statistics.class);
		String page = new String(Files.readAllBytes(new File(MyPublic.mRootPath + "/symelio/data/ji.htm").toPath()), "UTF-8");
		for (C_Used used : Used_recording.Used)
			assertTrue(page.contains("<tr><td>" + used.Used_title + "</td><td>" + used.Used + "</td><td>" + used.Used_history));
		// Splitting on <tr> yields one piece before the first row and one per row. Subtracting 2
		// also drops the header row, and 13 data rows must remain.
		assertEquals(13, page.split("<tr>").length - 2); // and the header
		screen.findViewById(R.id.btn_return).performClick();
		// The two checkbox taps and the seek bar's 4 must appear in these three slots only after
		// the return button.
		assertEquals("1 1 4", Settings.SET[21] + " " + Settings.SET[48] + " " + Settings.SET[27]);
	}

	/** Opens PYCombinations with the button, taps the initial, final and tone, then the character. */
	static void pick(Activity chars, int button, int initial, int fin, int tone, String character) {
		chars.findViewById(button).performClick();
		Intent sent = shadowOf(chars).getNextStartedActivity();
		// The button only records an intent, so PYCombinations is started directly. Its character
		// buttons are then scanned from id 10000 until one shows the wanted character.
		PYCombinations py = Boot.start(PYCombinations.class);
		for (int id : new int[] { initial, fin, tone })
			py.findViewById(id).performClick();
		int id = 10000;
		while (!character.equals(text(py, id)))
			id++;
		py.findViewById(id).performClick();
		assertTrue(py.isFinishing());
		// The recorded request is answered with RESULT_CANCELED and no data. The assertions after
		// each pick show that the chosen character still reaches Editing_char.
		shadowOf(chars).receiveResult(sent, Activity.RESULT_CANCELED, null);
	}

	/** The query's rows in code.db, fields joined by "," and rows ended by "|". */
	static String rows(Activity screen, String sql) {
		SQLiteDatabase db = new MyHelper(screen).getReadableDatabase();
		Cursor cursor = db.rawQuery(sql, null);
		String rows = "";
		while (cursor.moveToNext())
			for (int i = 0; i < cursor.getColumnCount(); i++)
				rows += cursor.getString(i) + (i + 1 < cursor.getColumnCount() ? "," : "|");
		cursor.close();
		// Each call opens and closes its own database through MyHelper, so no handle is left open
		// between queries.
		db.close();
		return rows;
	}

	@Test
	public void ownLessonsAreMadeLearntAndDeleted() throws Exception {
		Boot.login();
		Boot.start(Main.class);
		Mycourses grades = Boot.start(Mycourses.class);
		int[] grade = { R.id.mycourses_lv4, R.id.mycourses_lv3, R.id.mycourses_lv2, R.id.mycourses_lv1 };
		for (int i = 0; i < 4; i++) {
			assertEquals(Editing_course.class.getName(), click(grades, grade[i]));
			// The buttons are listed from lv4 down, so each click must set the static
			// Editing_course.lv to 4, 3, 2 and then 1.
			assertEquals(4 - i, Editing_course.lv);
		}
		Editing_course lessons = Boot.start(Editing_course.class);
		assertEquals(Editing_char.class.getName(), click(lessons, R.id.editingcourse_addcourse));
		Editing_char chars = Boot.start(Editing_char.class);
		pick(chars, R.id.editingchar_addcourse, R.id.btn_py_initial_h, R.id.btn_py_final_ao, R.id.btn_py_tone_3, "好");
		pick(chars, R.id.editingchar_addcourse, R.id.btn_py_initial_d, R.id.btn_py_final_a, R.id.btn_py_tone_4, "大");
		// After this pick the first row's label, 4001, must read 小 xiǎo. The delete through 6002
		// with a positive answer then removes the second character, 大.
		pick(chars, 5001, R.id.btn_py_initial_x, R.id.btn_py_final_iao, R.id.btn_py_tone_3, "小"); // edits the first
		assertEquals("小 xiǎo", text(chars, 4001));
		chars.findViewById(6002).performClick();
		DownloadTest.answer("\t\t是否删除?", BUTTON_POSITIVE);
		chars.findViewById(R.id.btn_return).performClick();
		// On return the lesson is saved as course 42 of version 10. tb_main keeps only 小, which
		// shows that both the edit and the delete reached the database.
		assertEquals("42,10,1,0,1|", rows(chars, "select * from tb_course where _version = 10"));
		assertEquals("42,1,小,xiǎo|", rows(chars, "select * from tb_main where _course_id = 42"));

		Set_version version = Boot.start(Set_version.class);
		// Version position 9 is 我的版本, whose only lesson is the one just saved. The learn screen
		// must then start with 小.
		choose(version, R.id.set_version_sp_ver, 9);
		assertEquals("我的课程 第 1 课 ", ((Spinner) version.findViewById(R.id.set_version_sp_course)).getSelectedItem());
		version.findViewById(R.id.btn_return).performClick();
		Zhu_ye_mian.zy = Zhu_ye_mian.zhu_ye.course;
		assertEquals("小", text(Boot.start(Zhu_ye_mian.class), R.id.btn_zi_1));

		lessons = Boot.start(Editing_course.class);
		// The first lesson's delete button, after a positive answer, must remove both its
		// tb_course row and its tb_main characters.
		lessons.findViewById(3001).performClick();
		DownloadTest.answer("\t\t是否删除?", BUTTON_POSITIVE);
		assertEquals("", rows(lessons, "select * from tb_course where _version = 10")
				+ rows(lessons, "select * from tb_main where _course_id = 42"));
	}

	@Test
	public void aboutAndHelpShowTheirTextsAndClose() throws Exception {
		Boot.login();
		About about = Boot.start(About.class);
		// About must begin with 识字乐园 and Help must show exactly R.string.help_text. Each must
		// close with its own button.
		assertTrue(text(about, R.id.TextView_about).startsWith("识字乐园"));
		about.findViewById(R.id.btn_return).performClick();
		assertTrue(about.isFinishing());
		Help help = Boot.start(Help.class);
		assertEquals(help.getString(R.string.help_text), text(help, R.id.help_tv));
		help.findViewById(R.id.help_but).performClick();
		assertTrue(help.isFinishing());
	}
}
