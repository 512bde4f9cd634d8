/*
 * Resets a password from a user name, an email address and a new password entered twice. fpass
 * checks the fields in order, reports the first problem in a modal dialog, then starts a worker
 * thread that calls WriteCharEngine.NetworkForgotPassword while the shared spinner in
 * MyPublic.mpDialog is showing. The integer result arrives as arg1 at Handler_ForgotPass on the UI
 * thread. On success the handler stores the user name in Settings.SET[44] and the new password in
 * Settings.SET[45] and persists them, and its dialog button sets MyPublic.try_pay to _pay and
 * opens Main. The static MyPublic.onvl flag blocks a new request until a reply has been handled.
 */
package com.symelio.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.symelio.main.Main;
import com.symelio.main.R;
import com.symelio.other.Log;
import com.symelio.other.MyPublic;
import com.symelio.other.Settings;

import zalvatro.android.easycn.engine.WriteCharEngine;

public class ForgotPass extends Activity implements View.OnClickListener {
	EditText ed_fp_user, ed_fp_email, ed_fcp_pass, ed_fcp_confirm_pass;
	/**
	 * Kept as a field so the handler can save the submitted user name after the worker thread
	 * returns.
	 */
	String user;

	public void free() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title-less, full-screen window setup must come before the layout is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.for_pass);
		MyPublic.list_Activity.add(this);
		ed_fp_user = (EditText) findViewById(R.id.ed_fp_user);
		ed_fp_email = (EditText) findViewById(R.id.ed_fp_email);
		ed_fcp_pass = (EditText) findViewById(R.id.ed_fcp_pass);
		ed_fcp_confirm_pass = (EditText) findViewById(R.id.ed_fcp_confirm_pass);
		Button btn_fp_forgot_password = (Button) findViewById(R.id.btn_fp_forgot_password);
		btn_fp_forgot_password.setOnClickListener(this);
		Button btn_fp_Return_to = (Button) findViewById(R.id.btn_fp_Return_to);
		btn_fp_Return_to.setOnClickListener(this);
		ed_fp_user.getBackground().setAlpha(150);
		ed_fp_email.getBackground().setAlpha(150);
		btn_fp_forgot_password.getBackground().setAlpha(150);
		btn_fp_Return_to.getBackground().setAlpha(150);
	}

	/**
	 * Consumes all trackball input by reporting it as handled.
	 */
	@Override
	public boolean onTrackballEvent(MotionEvent event) {
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_fp_forgot_password:
			fpass();
			break;
		case R.id.btn_fp_Return_to:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Runs on the main thread, where it was created, so it can show dialogs for results the worker
	 * posts. An arg1 of 0 means failure and 1 means success. Other values leave the screen
	 * unchanged apart from setting onvl back to true.
	 */
	Handler Handler_ForgotPass = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.arg1 == 0) {
				new AlertDialog.Builder(ForgotPass.this)
						.setCancelable(false)
						.setTitle(getString(R.string.message))
						.setMessage(getString(R.string.failure))
						.setNegativeButton(R.string.about_btn_ok, null).show();
			} else if (msg.arg1 == 1) {
				// Both values are written before the single Settings.Set call, so they are
				// persisted together.
				Settings.SET[44] = user;
				Settings.SET[45] = MyPublic.newpass;
				Settings.Set();
				new AlertDialog.Builder(ForgotPass.this)
						.setTitle(getString(R.string.message))
						.setCancelable(false).setMessage("修改成功")
						.setNegativeButton(R.string.about_btn_ok,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// The mode is set before Main is launched; this activity
										// is not finished here.
										MyPublic.try_pay = MyPublic.TryPay._pay;
										startActivity(new Intent(
												ForgotPass.this, Main.class));
									}
								}).show();
			}
			// Reset for every result, including failure, so the user can retry.
			MyPublic.onvl = true;
			super.handleMessage(msg);
		}
	};

	private void fpass() {
		if (MyPublic.onvl) {
			// Each tap rereads every field, overwriting user, MyPublic.email and MyPublic.newpass,
			// which the worker and the handler use later.
			user = ed_fp_user.getText().toString();
			MyPublic.email = ed_fp_email.getText().toString();
			MyPublic.newpass = ed_fcp_pass.getText().toString();
			String confirm_pass = ed_fcp_confirm_pass.getText().toString();
			int atIndex = MyPublic.email.indexOf("@");
			int dotIndex = MyPublic.email.lastIndexOf(".");
			// Checks run in this order and stop at the first failure: empty user name, user name
			// under 5 characters, empty email, email format, new password, then confirmation.
			if (user.equals("")) {// 用户名
				new AlertDialog.Builder(this).setCancelable(false)
						.setTitle(getString(R.string.message))
						.setMessage(getString(R.string.Check_User_name))
						.setNegativeButton(R.string.about_btn_ok, null).show();
			} else if (user.length() < 5) {
				// A 4-character user name such as "abcd" lands here.
				new AlertDialog.Builder(this).setCancelable(false)
						.setTitle(getString(R.string.message))
						.setMessage(getString(R.string.Check_User_name_length))
						.setNegativeButton(R.string.about_btn_ok, null).show();
			} else if (MyPublic.email.equals("")) {// 邮箱
				new AlertDialog.Builder(this).setCancelable(false)
						.setTitle(getString(R.string.message))
						.setMessage(getString(R.string.Check_Mail))
						.setNegativeButton(R.string.about_btn_ok, null).show();
			} else if (atIndex == -1 || dotIndex == -1 || dotIndex - atIndex < 3
					|| MyPublic.email.length() - dotIndex < 3
					|| atIndex != MyPublic.email.lastIndexOf("@")) {// 简单校验邮箱格式
				new AlertDialog.Builder(this).setCancelable(false)
						.setTitle(getString(R.string.message))
						.setMessage(getString(R.string.Check_Mail_type))
						.setNegativeButton(R.string.about_btn_ok, null).show();
			} else if (MyPublic.newpass.equals("")//新密码
					|| MyPublic.newpass.length() < 4
					|| Settings.SET[45].equals(MyPublic.newpass)) {
				// Reached when the new password is under 4 characters or matches the value already
				// in Settings.SET[45].
				new AlertDialog.Builder(this).setCancelable(false)
						.setTitle(getString(R.string.message))
						.setMessage("新密码错误")
						.setNegativeButton(R.string.about_btn_ok, null).show();
			} else if (!MyPublic.newpass.equals(confirm_pass)) {
				new AlertDialog.Builder(this).setCancelable(false)
						.setTitle(getString(R.string.message))
						.setMessage("确认密码错误")
						.setNegativeButton(R.string.about_btn_ok, null).show();
			} else {
				try {
					Thread TCP_Thread = new Thread(new Runnable() {
						public void run() {
							Long lg1 = System.currentTimeMillis();
							WriteCharEngine.Set_IP();
							Message message = new Message();
							// Sends the typed user name as the first argument, where the
							// forced-change screen sends Settings.SET[44].
							message.arg1 = WriteCharEngine
									.NetworkForgotPassword(user,
											MyPublic.email, MyPublic.newpass);
							Handler_ForgotPass.sendMessage(message);
							MyPublic.mpDialog.cancel();
							Long lg2 = System.currentTimeMillis();
							Log.e("时间 " + (lg2 - lg1) + "毫秒");
							System.gc();
						}
					});
					// The dialog is built and onvl cleared before the thread starts, so the worker
					// cancels this dialog and taps are ignored until the handler runs.
					MyPublic.mpDialog = new ProgressDialog(this);
					MyPublic.mpDialog
							.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					MyPublic.mpDialog.setTitle("修改中");
					MyPublic.mpDialog.setIcon(R.drawable.icon);
					MyPublic.mpDialog.setMessage("正在修改密码......");
					MyPublic.mpDialog.setIndeterminate(false);
					MyPublic.mpDialog.setCancelable(false);
					MyPublic.onvl = false;
					TCP_Thread.start();
					MyPublic.mpDialog.show();
				} catch (Exception e) {
					MyPublic.mpDialog.cancel();
				}
			}
		}
	}
}
