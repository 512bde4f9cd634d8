/*
 * Drives the login, registration, activation and password screens under Robolectric against the
 * servers Hosts starts. Each test checks first the local input checks of a screen and then the
 * refusal message its request brings back. Boot starts each screen. tap fills fields and presses a
 * button, and refusal runs the main looper until a new alert that is not a progress spinner
 * appears. Tests share static state in MyPublic and Settings, and some read files the app writes
 * under MyPublic.mRootPath.
 */
package com.symelio.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;

import com.symelio.login.ChangePass;
import com.symelio.login.Forcedchangepass;
import com.symelio.login.ForgotPass;
import com.symelio.login.Login;
import com.symelio.login.RTaoBao;
import com.symelio.login.RYinHang;
import com.symelio.login.Registered;
import com.symelio.login.Show_login;
import com.symelio.login.Show_register;
import com.symelio.main.set.Set_account;
import com.symelio.other.MyPublic;
import com.symelio.other.Settings;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Timer;
import java.util.TimerTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

import stubs.Hosts;

/** The account and licence screens against the vendor's stand-in, which refuses everything. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	@Test
	public void loginChecksRefusalBoxesAndAutoLogin() throws Exception {
		ShadowBluetoothAdapter.setIsBluetoothSupported(false); // a device without Bluetooth
		// The login request's query is later checked for this model string.
		ShadowBuild.setModel("XM-1");
		Login login = Boot.login();
		// Each assertion hits one check in turn: empty name, short name, missing password, then
		// short password. tap only rewrites the fields it is given, so text typed earlier stays in
		// place.
		assertEquals(login.getString(R.string.Check_User_name), tap(login, R.id.btn_lo_login, R.id.ed_lo_user, "", R.id.ed_lo_pass, ""));
		assertEquals(login.getString(R.string.Check_User_name_length), tap(login, R.id.btn_lo_login, R.id.ed_lo_user, "xiao"));
		assertEquals(login.getString(R.string.Check_password), tap(login, R.id.btn_lo_login, R.id.ed_lo_user, "xiaoming"));
		assertEquals(login.getString(R.string.Check_password_length), tap(login, R.id.btn_lo_login, R.id.ed_lo_pass, "123"));
		// Ticks the automatic-login box, so the settings saved below carry AUTO 1.
		login.findViewById(R.id.Automatic).performClick();
		// The first well-formed login reaches the server. refusal waits past the spinner for the
		// alert that answers it.
		assertEquals("无该账户", refusal(() -> tap(login, R.id.btn_lo_login, R.id.ed_lo_pass, "1234")));
		// apiRequest is also passed as the assertion's message, so a failure shows the request
		// that was actually sent.
		assertTrue(Hosts.apiRequest, Hosts.apiRequest.contains("/api/Login?") && Hosts.apiRequest.contains("&model=XM-1&"));
		Settings.Set(); // as the app saves them on leaving (Main.PBfree) or after a login
		// The file is read back through MyPublic.mi and decoded as GBK, giving entries of the form
		// {(KEY) value}.
		byte[] dat = Files.readAllBytes(new File(MyPublic.mRootPath + "/symelio/data/settings.dat").toPath());
		String settings = new String(MyPublic.mi(dat), "GBK");
		assertTrue(settings, settings.contains("{(USER) xiaoming}") && settings.contains("{(KEEP) 1}")
				&& settings.contains("{(AUTO) 1}"));
		Settings.SET[Settings.AUTO] = "0"; // the next start reads settings.dat
		// AUTO is cleared in memory, so a fresh Login can only try to log in by reading AUTO 1
		// back from settings.dat. The refusal therefore shows that the file was used.
		assertEquals("无该账户", refusal(() -> Boot.start(Login.class)));
	}

	@Test
	public void trialFromTheWebViewBridge() throws Exception {
		Login login = Boot.login();
		// The WebView exposes an object to page scripts under the name demo. The test calls its
		// clickOnAndroid method by reflection, as a script would.
		Object demo = shadowOf((WebView) login.findViewById(R.id.logionwebView)).getJavascriptInterface("demo");
		Method click = demo.getClass().getMethod("clickOnAndroid");
		// setAccessible lets invoke work even when the declaring class is not public to this
		// package.
		click.setAccessible(true);
		assertEquals("请检查网络", refusal(() -> click.invoke(demo)));
	}

	@Test
	public void freeRegistrationChecksAndRefusal() throws Exception {
		// Login runs first so the data files and engines are ready before Registered starts.
		Boot.login();
		Registered reg = Boot.start(Registered.class);
		int go = R.id.btn_registered_registered, pass = R.id.ed_registered_pass,
				confirm = R.id.ed_registered_confirm_pass, email = R.id.ed_registered_email;
		assertEquals(reg.getString(R.string.Check_password), tap(reg, go, pass, ""));
		assertEquals(reg.getString(R.string.Check_password_length), tap(reg, go, pass, "123"));
		// 1234 and 1235 differ, so the confirmation check fires. The next tap corrects the
		// confirmation and reaches the mail check.
		assertEquals(reg.getString(R.string.Check_Confirm_password), tap(reg, go, pass, "1234", confirm, "1235"));
		assertEquals(reg.getString(R.string.Check_Mail), tap(reg, go, confirm, "1234"));
		assertEquals(reg.getString(R.string.Check_Mail_type), tap(reg, go, email, "xm@a.b"));
		tap(reg, go, email, "xm@mail.com");
		// A valid form does not contact the server itself; it starts Show_register.
		assertEquals(Show_register.class.getName(), shadowOf(reg).getNextStartedActivity().getComponent().getClassName());
		assertEquals("FR", MyPublic.PayType);
		assertEquals("失败", refusal(() -> Boot.start(Show_register.class)));
		Boot.start(Show_login.class); // as a registration that went through records its time
		// With a registration time recorded, a tap with no field changes is stopped with
		// reg_Please.
		assertEquals(reg.getString(R.string.reg_Please), tap(reg, go));
	}

	@Test
	public void orderActivationRefusedThenRetriedByMainsTimer() throws Exception {
		Boot.login();
		RTaoBao tb = Boot.start(RTaoBao.class);
		// Nine digits is rejected; the ten-digit 1234567890 passes.
		assertEquals("订单号的长度错误", tap(tb, R.id.btn_rt_registered, R.id.ed_rt_dingdan, "123456789"));
		tap(tb, R.id.btn_rt_registered, R.id.ed_rt_dingdan, "1234567890", R.id.ed_rt_pass, "1234",
				R.id.ed_rt_confirm_pass, "1234", R.id.ed_rt_email, "xm@mail.com");
		assertEquals(Show_register.class.getName(), shadowOf(tb).getNextStartedActivity().getComponent().getClassName());
		assertEquals("TB", MyPublic.PayType);
		// The order number is read from PayInfo with GetBuyStr over positions 0 to 15.
		assertEquals("1234567890", MyPublic.GetBuyStr(MyPublic.PayInfo, 0, 15));
		// A one-element array lets the lambda hand the started screen back out, since a captured
		// local must be effectively final.
		Show_register[] show = new Show_register[1];
		assertEquals("失败", refusal(() -> show[0] = Boot.start(Show_register.class)));
		// Pressing back on the refused screen writes buydate.dat and asks for Main.
		show[0].onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		File buydate = new File(MyPublic.mRootPath + "/symelio/data/buydate.dat");
		assertTrue(buydate.exists());
		assertEquals(Main.class.getName(), shadowOf(show[0]).getNextStartedActivity().getComponent().getClassName());

		Main main = Boot.start(Main.class); // as Show_register's back starts it
		// The timer task is an anonymous class, so Main$1, Main$2 and so on are scanned in order.
		// The first TimerTask subclass found is built with the Main and a Timer and run once.
		for (int i = 1; ; i++) {
			Class<?> task = Class.forName("com.symelio.main.Main$" + i);
			if (TimerTask.class.isAssignableFrom(task)) {
				Constructor<?> c = task.getDeclaredConstructors()[0];
				c.setAccessible(true);
				((TimerTask) c.newInstance(main, new Timer())).run(); // one tick of BuyDetection
				break;
			}
		}
		// The retry is refused too, so buydate.dat remains and Settings.SET[44] stays empty.
		assertTrue(buydate.exists());
		assertEquals("", Settings.SET[44]);
		Boot.idle();
		// The refused retry starts no screen.
		assertEquals(null, shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void bankActivationWithAnotherBankTakesOneTap() throws Exception {
		Boot.login();
		RYinHang yh = Boot.start(RYinHang.class);
		((Spinner) yh.findViewById(R.id.ryinhang_Spinner_out)).setSelection(4);
		tap(yh, R.id.btn_rt_registered, R.id.ed_rt_out, "招商银行", R.id.ed_rt_yinhang_num, "6222001",
				R.id.ed_rt_pass, "1234", R.id.ed_rt_confirm_pass, "1234", R.id.ed_rt_email, "xm@mail.com");
		assertEquals(Show_register.class.getName(), shadowOf(yh).getNextStartedActivity().getComponent().getClassName());
		assertEquals("YH", MyPublic.PayType);
		// PayInfo as read here: the typed bank at 0 (four GBK characters, 8 bytes), the spinner's
		// bank at 32, and the card number between 64 and 83.
		assertEquals("招商银行", new String(MyPublic.PayInfo, 0, 8, "GBK"));
		assertEquals("农业银行", new String(MyPublic.PayInfo, 32, 8, "GBK"));
		assertEquals("6222001", MyPublic.GetBuyStr(MyPublic.PayInfo, 64, 83));
	}

	@Test
	public void passwordScreensAndFirstLoginAreRefused() throws Exception {
		Boot.login();
		ForgotPass fp = Boot.start(ForgotPass.class);
		String failure = fp.getString(R.string.failure);
		int go = R.id.btn_fp_forgot_password;
		assertEquals(fp.getString(R.string.Check_User_name), tap(fp, go, R.id.ed_fp_user, ""));
		assertEquals(fp.getString(R.string.Check_Mail_type), tap(fp, go, R.id.ed_fp_user, "xiaoming", R.id.ed_fp_email, "xm@mail"));
		// The confirmation is still empty, so the match check fires before any request is sent.
		assertEquals("确认密码错误", tap(fp, go, R.id.ed_fp_email, "xm@mail.com", R.id.ed_fcp_pass, "5678"));
		assertEquals(failure, refusal(() -> tap(fp, go, R.id.ed_fcp_confirm_pass, "5678")));

		Set_account account = Boot.start(Set_account.class);
		account.findViewById(R.id.Button_set_course_change).performClick();
		assertEquals(ChangePass.class.getName(), shadowOf(account).getNextStartedActivity().getComponent().getClassName());
		ChangePass cp = Boot.start(ChangePass.class);
		String stored = Settings.SET[Settings.PASS];
		// With the confirmation still empty, the mismatch is reported as a toast, not as an alert.
		tap(cp, R.id.btn_chp_confirm, R.id.ed_chp_original_pass, "1234", R.id.ed_chp_pass, "5678");
		assertEquals("确认密码错误", ShadowToast.getTextOfLatestToast());
		assertEquals(failure, refusal(() -> tap(cp, R.id.btn_chp_confirm, R.id.ed_chp_confirm_pass, "5678")));
		assertEquals(stored, Settings.SET[Settings.PASS]); // the stored password stays unless changed

		Forcedchangepass fc = Boot.start(Forcedchangepass.class);
		assertEquals(failure, refusal(() -> tap(fc, R.id.btn_fcp_confirm, R.id.ed_fcp_email, "xm@mail.com",
				R.id.ed_fcp_pass, "9999", R.id.ed_fcp_confirm_pass, "9999")));

		Boot.start(Show_login.class);
		// The negative button of Show_login's alert sends the request. The message of the refused
		// reply begins with a tab.
		assertEquals("\t无该账户", refusal(() -> ShadowAlertDialog.getLatestAlertDialog()
				.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()));
	}

	/** Types each (field, text) pair, taps the button and returns the newest alert's message. */
	private static String tap(Activity screen, int button, Object... fieldsAndTexts) {
		// Arguments alternate view id and text; an odd count throws on i + 1.
		for (int i = 0; i < fieldsAndTexts.length; i += 2)
			((EditText) screen.findViewById((Integer) fieldsAndTexts[i])).setText((String) fieldsAndTexts[i + 1]);
		screen.findViewById(button).performClick();
		// If an earlier tap already showed an alert and this one shows none, the older message is
		// returned.
		return message();
	}

	/**
	 * Gives the message of the newest alert, or "" when none has been shown.
	 */
	private static String message() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null ? "" : String.valueOf(shadowOf(dialog).getMessage());
	}

	/** Runs the action and waits for the next alert that is not a spinner; returns its message. */
	private static String refusal(java.util.concurrent.Callable<?> action) throws Exception {
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		action.call();
		// The check compares by identity with the alert seen before the action. It skips
		// ProgressDialog, a subclass of AlertDialog, so a spinner does not end the wait.
		Boot.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		return message();
	}
}
