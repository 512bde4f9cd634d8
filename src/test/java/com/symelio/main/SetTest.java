package com.symelio.main;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.symelio.login.Login;
import com.symelio.login.RTaoBao;
import com.symelio.login.RYinHang;
import com.symelio.main.set.Mycourses;
import com.symelio.main.set.Set_account;
import com.symelio.main.set.Set_activation;
import com.symelio.main.set.Set_main;
import com.symelio.main.set.Set_personal;
import com.symelio.main.set.Set_system;
import com.symelio.main.set.Set_test;
import com.symelio.main.set.Set_update;
import com.symelio.main.set.Set_version;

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
		return next.getComponent() == null ? next.getAction() : next.getComponent().getClassName();
	}

	@Test
	public void mainsTilesOpenTheirScreensAndCancelKeepsTheApp() throws Exception {
		Boot.login();
		Main main = Boot.start(Main.class);
		DownloadTest.answer("您缺少图片和发音", BUTTON_POSITIVE);
		assertEquals(Set_update.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		int[] tiles = { R.id.main_learn_chinese1, R.id.main_learn_pinyin1, R.id.main_test1, R.id.main_sheng_zi_ben1,
				R.id.main_introduce1, R.id.main_buy1, R.id.main_set1, R.id.main_about1, R.id.main_help1 };
		Class<?>[] screens = { Zhu_ye_mian.class, StudyPY.class, com.symelio.main.Test.class, Zhu_ye_mian.class,
				See_personal.class, Set_activation.class, Set_main.class, Set_update.class, Help.class };
		for (int i = 0; i < tiles.length; i++) {
			assertEquals(screens[i].getName(), click(main, tiles[i]));
			if (i == 0 || i == 3)
				assertEquals(i == 0 ? Zhu_ye_mian.zhu_ye.course : Zhu_ye_mian.zhu_ye.new_word, Zhu_ye_mian.zy);
		}
		main.findViewById(R.id.btn_return).performClick();
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("\t\t是否退出?", shadowOf(exit).getMessage().toString());
		exit.getButton(BUTTON_NEGATIVE).performClick();
		Boot.idle();
		assertFalse(exit.isShowing() || main.isFinishing());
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
		assertFalse(Login.loginbl);
	}

	@Test
	public void aboutAndHelpShowTheirTextsAndClose() throws Exception {
		Boot.login();
		About about = Boot.start(About.class);
		assertTrue(((TextView) about.findViewById(R.id.TextView_about)).getText().toString().startsWith("识字乐园"));
		about.findViewById(R.id.btn_return).performClick();
		assertTrue(about.isFinishing());
		Help help = Boot.start(Help.class);
		assertEquals(help.getString(R.string.help_text), ((TextView) help.findViewById(R.id.help_tv)).getText().toString());
		help.findViewById(R.id.help_but).performClick();
		assertTrue(help.isFinishing());
	}
}
