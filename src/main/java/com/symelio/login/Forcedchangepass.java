/*
 * Collects an email address and a new password, checks them locally, and submits them through
 * WriteCharEngine.NetworkForgotPassword together with the value in Settings.SET[44]. forchpass
 * checks the input and, once every check passes, shows the shared spinner in MyPublic.mpDialog and
 * runs the request on a worker thread. The result comes back as arg1 to Handler_ForcedPass on the
 * UI thread. On success the handler saves the new password into Settings.SET[45], and the dialog's
 * button switches MyPublic.try_pay to _pay and opens Main. The static MyPublic.onvl flag stops a
 * second request from starting until the handler has run.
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
import android.widget.Toast;

import com.symelio.main.Main;
import com.symelio.main.R;
import com.symelio.other.Log;
import com.symelio.other.MyPublic;
import com.symelio.other.Settings;

import zalvatro.android.easycn.engine.WriteCharEngine;

public class Forcedchangepass extends Activity implements View.OnClickListener {
	EditText ed_fcp_email, ed_fcp_pass, ed_fcp_confirm_pass;

	public void free() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.forcedchangepass);
		MyPublic.list_Activity.add(this);
		ed_fcp_email = (EditText) findViewById(R.id.ed_fcp_email);
		ed_fcp_pass = (EditText) findViewById(R.id.ed_fcp_pass);
		ed_fcp_confirm_pass = (EditText) findViewById(R.id.ed_fcp_confirm_pass);
		Button btn_fcp_confirm = (Button) findViewById(R.id.btn_fcp_confirm);
		btn_fcp_confirm.setOnClickListener(this);
		// This second button only finishes the screen, as routed in onClick.
		Button btn_fcp_return_to = (Button) findViewById(R.id.btn_fcp_Return_to);
		btn_fcp_return_to.setOnClickListener(this);
		ed_fcp_email.getBackground().setAlpha(150);
		ed_fcp_pass.getBackground().setAlpha(150);
		ed_fcp_confirm_pass.getBackground().setAlpha(150);
		btn_fcp_confirm.getBackground().setAlpha(150);
		btn_fcp_return_to.getBackground().setAlpha(150);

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
		case R.id.btn_fcp_confirm:
			forchpass();
			break;
		case R.id.btn_fcp_Return_to:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Bound to the main thread because it is created during activity construction, so it can show
	 * dialogs for results the worker posts. An arg1 of 0 shows the failure dialog. An arg1 of 1
	 * persists the new password with Settings.Set and shows the success dialog. Other values only
	 * set onvl back to true.
	 */
	Handler Handler_ForcedPass = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.arg1 == 0) {
				new AlertDialog.Builder(Forcedchangepass.this)
						.setCancelable(false)
						.setTitle(getString(R.string.message))
						.setMessage(getString(R.string.failure))
						.setNegativeButton(R.string.about_btn_ok, null).show();
			} else if (msg.arg1 == 1) {
				Settings.SET[45] = MyPublic.newpass;
				Settings.Set();
				new AlertDialog.Builder(Forcedchangepass.this)
						.setTitle(getString(R.string.message))
						.setCancelable(false).setMessage("修改成功")
						.setNegativeButton(R.string.about_btn_ok,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// The mode is set before startActivity, so it is already
										// in place when Main is launched; this activity is not
										// finished here.
										MyPublic.try_pay = MyPublic.TryPay._pay;
										startActivity(new Intent(
												Forcedchangepass.this,
												Main.class));
									}
								}).show();
			}
			MyPublic.onvl = true;
			super.handleMessage(msg);
		}
	};

	private void forchpass() {
		if (MyPublic.onvl) {
			// Email and new password are stored in MyPublic so the worker thread and the handler
			// read the same values.
			MyPublic.email = ed_fcp_email.getText().toString();
			MyPublic.newpass = ed_fcp_pass.getText().toString();
			String confirm_pass = ed_fcp_confirm_pass.getText().toString();
			int atIndex = MyPublic.email.indexOf("@");
			int dotIndex = MyPublic.email.lastIndexOf(".");
			// Checks run in order, and only the first failure is reported, with a toast.
			if (MyPublic.email.equals("")) {
				Toast.makeText(this, "邮箱不能为空", Toast.LENGTH_SHORT).show();
			} else if (atIndex == -1 || dotIndex == -1 || dotIndex - atIndex < 3
					|| MyPublic.email.length() - dotIndex < 3
					|| atIndex != MyPublic.email.lastIndexOf("@")) {// 简单校验邮箱格式
				Toast.makeText(this, "请正确填写邮箱地址", Toast.LENGTH_SHORT).show();
			} else if (MyPublic.newpass.equals("")//新密码
					|| MyPublic.newpass.length() < 4
					|| Settings.SET[45].equals(MyPublic.newpass)) {
				// Reached when the new password is under 4 characters or matches what
				// Settings.SET[45] already holds.
				Toast.makeText(this, "新密码错误", Toast.LENGTH_SHORT).show();
			} else if (!MyPublic.newpass.equals(confirm_pass)) {
				Toast.makeText(this, "确认密码错误", Toast.LENGTH_SHORT).show();
			} else {
				try {
					Thread TCP_Thread = new Thread(new Runnable() {
						public void run() {
							Long lg1 = System.currentTimeMillis();
							WriteCharEngine.Set_IP();
							System.gc();
							Message message = new Message();
							// Sends Settings.SET[44] rather than a typed user name as the first
							// argument, with the email and new password read from MyPublic.
							message.arg1 = WriteCharEngine
									.NetworkForgotPassword(Settings.SET[44],
											MyPublic.email, MyPublic.newpass);
							Handler_ForcedPass.sendMessage(message);
							Long lg2 = System.currentTimeMillis();
							Log.e("时间 " + (lg2 - lg1) + "毫秒");
							MyPublic.mpDialog.cancel();
							System.gc();
						}
					});
					// The dialog is created and onvl cleared before the thread starts, so the
					// worker cancels this dialog and further taps are ignored until the handler
					// runs.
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
