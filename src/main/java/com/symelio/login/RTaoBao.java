/*
 * Collects an order number, a password with its confirmation and an email address, checks them,
 * and on success stores the order number in MyPublic.PayInfo with MyPublic.PayType set to "TB"
 * before opening Show_register. onCreate reads an earlier "TB" PayInfo back, so a returning user
 * sees the order number and, when it is not blank, the password kept in Settings.SET[45] and
 * MyPublic.email. Main.BuyDeteContinue stays false while this screen is open. free() sets it back
 * to true and finishes, and it runs from the back and home keys and from the listener handed to
 * MyPublic.free.
 */
package com.symelio.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.symelio.main.Main;
import com.symelio.main.R;
import com.symelio.other.Log;
import com.symelio.other.MyPublic;
import com.symelio.other.Settings;

public class RTaoBao extends Activity implements View.OnClickListener {
	/**
	 * Looked up once in onCreate and read again by Reg on every registration click.
	 */
	EditText ed_rt_dingdan;
	EditText ed_rt_pass;
	EditText ed_rt_confirm_pass;
	EditText ed_rt_email;

	/**
	 * Undoes the false written to Main.BuyDeteContinue in onCreate, then closes the screen.
	 */
	public void free() {
		Main.BuyDeteContinue = true;// 可以继续
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.rtaobao);
		// Registers this activity in the shared MyPublic.list_Activity list.
		MyPublic.list_Activity.add(this);
		// Stays false while this screen is open; free() is the only place here that sets it back
		// to true.
		Main.BuyDeteContinue = false;
		MyPublic.free(this, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				free();
			}
		});
        ed_rt_dingdan=(EditText) findViewById(R.id.ed_rt_dingdan);
		ed_rt_pass = (EditText) findViewById(R.id.ed_rt_pass);
		ed_rt_confirm_pass = (EditText) findViewById(R.id.ed_rt_confirm_pass);
		ed_rt_email = (EditText) findViewById(R.id.ed_rt_email);
		// Prefills only when the stored payment data came from the "TB" path, and reads the order
		// number from offset 0, where Reg writes it.
		if (MyPublic.PayType.equals("TB")) {
			String dingdan = MyPublic.GetBuyStr(MyPublic.PayInfo, 0, 15);
			dingdan = dingdan.trim();
			Log.e("dingdan " + dingdan);
			ed_rt_dingdan.setText(dingdan);
			// Password and email are restored only along with a non-blank order number; a blank
			// one leaves those fields empty.
			if (dingdan == null || dingdan.equals("")) {

			} else {
				ed_rt_pass.setText(Settings.SET[45]);
				ed_rt_confirm_pass.setText(Settings.SET[45]);
				ed_rt_email.setText(MyPublic.email);

			}
		}

		Button btn_rt_registered = (Button) findViewById(R.id.btn_rt_registered);
		btn_rt_registered.setOnClickListener(this);

		// An alpha of 150 out of 255 makes these backgrounds partly see-through; the order-number
		// field keeps its default background.
		ed_rt_pass.getBackground().setAlpha(150);
		ed_rt_confirm_pass.getBackground().setAlpha(150);
		ed_rt_email.getBackground().setAlpha(150);
		btn_rt_registered.getBackground().setAlpha(150);

		// MyPublic.size_3 is applied as raw pixels, so no density scaling happens here.
		ed_rt_pass.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyPublic.size_3);
		ed_rt_confirm_pass.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyPublic.size_3);
		ed_rt_email.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyPublic.size_3);
		ed_rt_dingdan.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyPublic.size_3);
		btn_rt_registered.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyPublic.size_3);

		TextView tv_rt_pass = (TextView) findViewById(R.id.tv_rt_pass);
		TextView tv_rt_confirm_pass = (TextView) findViewById(R.id.tv_rt_confirm_pass);
		TextView tv_rt_email = (TextView) findViewById(R.id.tv_rt_email);
		TextView tv_rt_dingdan = (TextView) findViewById(R.id.tv_rt_dingdan);
		

		tv_rt_pass.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyPublic.size_3);
		tv_rt_confirm_pass.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyPublic.size_3);
		tv_rt_email.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyPublic.size_3);
		tv_rt_dingdan.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyPublic.size_3);

	}

	/**
	 * Consumes every trackball event, so none reach the views.
	 */
	@Override
	public boolean onTrackballEvent(MotionEvent event) {
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_rt_registered:
			Reg();
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back and home both leave through free(), then still fall through to the default handling
		// below.
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
			free();
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			// Volume keys adjust the music stream through the shared Login.mgr and return true, so
			// the system does not handle them a second time.
			Login.mgr.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			Login.mgr.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_LOWER,
					AudioManager.FLAG_SHOW_UI);
			return true;
		}
		return super.onKeyDown(keyCode, event);

	}

	/**
	 * Checks run in a fixed order and only the first failure is shown, in a dialog that can only
	 * be closed with its OK button. When MyPublic.onvl is false the click does nothing.
	 */
	private void Reg() {
		if (MyPublic.onvl) {
			Long TimeMark = 0L;
			try {
				// Settings.SET[43] is read as a millisecond time mark; a non-numeric value stops
				// registration with the reg_File_has dialog.
				TimeMark = Long.parseLong(Settings.SET[43]);
			} catch (NumberFormatException e) {
				new AlertDialog.Builder(RTaoBao.this)
						.setCancelable(false)
						.setTitle(getString(R.string.message))
						.setMessage(getString(R.string.reg_File_has))
						.setNegativeButton(R.string.about_btn_ok, null).show();
				return;
			}
			Long nowtime = System.currentTimeMillis();
			// A new attempt is allowed only when more than 60000 ms have passed since that mark;
			// for example, a mark 30000 ms old shows reg_Please instead.
			if (nowtime - TimeMark > 60000) {
				String dingdan;
				String confirm_pass;
				dingdan = ed_rt_dingdan.getText().toString();

				// The password and email are written straight into shared state, so they are kept
				// even when a later check rejects the form.
				Settings.SET[45] = ed_rt_pass.getText().toString();
				confirm_pass = ed_rt_confirm_pass.getText().toString();
				MyPublic.email = ed_rt_email.getText().toString();

				dingdan = dingdan.trim();
				Settings.SET[45] = Settings.SET[45].trim();
				confirm_pass = confirm_pass.trim();
				MyPublic.email = MyPublic.email.trim();
				int atIndex = MyPublic.email.indexOf("@");
				int dotIndex = MyPublic.email.lastIndexOf(".");

				if (dingdan.equals("")) {
					new AlertDialog.Builder(RTaoBao.this).setCancelable(false).setTitle(getString(R.string.message))
							.setMessage("订单号空").setNegativeButton(R.string.about_btn_ok, null).show();
					// 订单号空
				} else if (dingdan.length() < 10) {
					// The trimmed order number needs at least 10 characters; for example, a
					// 9-digit number is rejected here.
					new AlertDialog.Builder(RTaoBao.this).setCancelable(false).setTitle(getString(R.string.message))
							.setMessage("订单号的长度错误").setNegativeButton(R.string.about_btn_ok, null).show();
				} else if (Settings.SET[45].equals("")) {
					new AlertDialog.Builder(RTaoBao.this)
							.setCancelable(false)
							.setTitle(getString(R.string.message))
							.setMessage(getString(R.string.Check_password))
							.setNegativeButton(R.string.about_btn_ok, null)
							.show();
				} else if (Settings.SET[45].length() < 4) {
					// Passwords under 4 characters are rejected, and the confirmation is compared
					// only after both values are trimmed.
					new AlertDialog.Builder(RTaoBao.this)
							.setCancelable(false)
							.setTitle(getString(R.string.message))
							.setMessage(
									getString(R.string.Check_password_length))
							.setNegativeButton(R.string.about_btn_ok, null)
							.show();
				} else if (!Settings.SET[45].equals(confirm_pass)) {
					new AlertDialog.Builder(RTaoBao.this)
							.setCancelable(false)
							.setTitle(getString(R.string.message))
							.setMessage(
									getString(R.string.Check_Confirm_password))
							.setNegativeButton(R.string.about_btn_ok, null)
							.show();
				} else if (MyPublic.email.equals("")) {
					new AlertDialog.Builder(RTaoBao.this)
							.setCancelable(false)
							.setTitle(getString(R.string.message))
							.setMessage(getString(R.string.Check_Mail))
							.setNegativeButton(R.string.about_btn_ok, null)
							.show();
				} else if (atIndex == -1 || dotIndex == -1 || dotIndex - atIndex < 3
						|| MyPublic.email.length() - dotIndex < 3
						|| atIndex != MyPublic.email.lastIndexOf("@")) {
					new AlertDialog.Builder(RTaoBao.this)
							.setCancelable(false)
							.setTitle(getString(R.string.message))
							.setMessage(
									getString(R.string.Check_Mail_type))
							.setNegativeButton(R.string.about_btn_ok, null)
							.show();
				} else {
				    // On success PayInfo is replaced by a fresh 128-byte buffer and the order
				    // number is written at offset 0 with 15 passed to buwei, the same start that
				    // onCreate reads from.
				    MyPublic.PayType="TB";
					MyPublic.PayInfo=new byte[128];
					MyPublic.buwei(MyPublic.PayInfo, 0, dingdan,15);
					startActivity(new Intent(this, Show_register.class));
				}

			} else {
				new AlertDialog.Builder(RTaoBao.this)
						.setCancelable(false)
						.setTitle(getString(R.string.message))
						.setMessage(getString(R.string.reg_Please))
						.setNegativeButton(R.string.about_btn_ok, null).show();
			}
		}
	}
}
