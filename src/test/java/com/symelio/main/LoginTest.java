/*
 * Checks that Login fills its form from what Settings holds. The first start lets the app put its
 * data files in place. The test then writes a user, password, keep flag and name, persists them
 * with Settings.Set, and starts Login again to read the fields back.
 */
package com.symelio.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.EditText;

import com.symelio.login.Login;
import com.symelio.other.MyPublic;
import com.symelio.other.Settings;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@Test
	public void startShowsTheFormFromSettings() throws Exception {
		Boot.start(Login.class);
		// Settings are written only after all.mp3 exists under MyPublic.mRootPath, so the first
		// start's file work is done before the values are set.
		Boot.waitFor(() -> new File(MyPublic.mRootPath + "/symelio/data/all.mp3").exists());
		Settings.SET[Settings.USER] = "xiaoming";
		Settings.SET[Settings.PASS] = "1234";
		Settings.SET[Settings.KEEP] = "1";
		Settings.SET[Settings.NAME] = "王喆"; // 喆 is GBK, not GB2312
		Settings.Set();

		Login login = Boot.start(Login.class);
		assertEquals("xiaoming", ((EditText) login.findViewById(R.id.ed_lo_user)).getText().toString());
		assertEquals("1234", ((EditText) login.findViewById(R.id.ed_lo_pass)).getText().toString());
		assertTrue(((CheckBox) login.findViewById(R.id.Save_pass)).isChecked());
		// A KEEP value of "1" must check only Save_pass; Automatic stays unchecked.
		assertFalse(((CheckBox) login.findViewById(R.id.Automatic)).isChecked());
		assertEquals("王喆", Settings.SET[Settings.NAME]);
		assertNotNull(login.findViewById(R.id.btn_lo_login));
		assertNotNull(login.findViewById(R.id.btn_lo_registered));
		assertTrue(login.findViewById(R.id.btn_lo_forgot_password).isClickable());
	}
}
