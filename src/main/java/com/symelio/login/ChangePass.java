/*
 * Lets a user change the password by entering the current one, a new one and a confirmation. A tap
 * on the confirm button runs chpass, which checks the three fields and, if they pass, starts a
 * worker thread that calls WriteCharEngine.NetworkChangePassword while the shared spinner in
 * MyPublic.mpDialog is showing. The thread posts the call's integer result to Handler_ChangePass,
 * which runs on the UI thread. There it shows a failure or success dialog, stores the new password
 * in Settings, and sets MyPublic.onvl back to true so a new request can start.
 */
package com.symelio.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.symelio.main.R;
import com.symelio.other.Log;
import com.symelio.other.MyPublic;
import com.symelio.other.Settings;

import zalvatro.android.easycn.engine.WriteCharEngine;

public class ChangePass extends Activity implements View.OnClickListener {
	EditText ed_chp_original_pass, ed_chp_pass, ed_chp_confirm_pass;

	/**
	 * Passed to MyPublic.free in onCreate as the action of the listener it receives; it closes
	 * this screen.
	 */
	public void free() {
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window feature requests once
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.changepass);
		// Registers this activity in the list shared through MyPublic.
		MyPublic.list_Activity.add(this);
		ed_chp_original_pass = (EditText) findViewById(R.id.ed_chp_original_pass);
		ed_chp_pass = (EditText) findViewById(R.id.ed_chp_pass);
		ed_chp_confirm_pass = (EditText) findViewById(R.id.ed_chp_confirm_pass);
		Button btn_chp_confirm = (Button) findViewById(R.id.btn_chp_confirm);
		btn_chp_confirm.setOnClickListener(this);

		// Alpha 150 out of 255 makes the field and button backgrounds partly see-through.
		ed_chp_original_pass.getBackground().setAlpha(150);
		ed_chp_pass.getBackground().setAlpha(150);
		ed_chp_confirm_pass.getBackground().setAlpha(150);
		btn_chp_confirm.getBackground().setAlpha(150);

		TextView tv_chp_original_pass = (TextView) findViewById(R.id.tv_chp_original_pass);
		TextView tv_chp_pass = (TextView) findViewById(R.id.tv_chp_pass);
		TextView tv_chp_confirm_pass = (TextView) findViewById(R.id.tv_chp_confirm_pass);

		// Labels, fields and the button all use the one size from MyPublic.size_1, applied as raw
		// pixels rather than scaled units.
		tv_chp_original_pass.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyPublic.size_1);
		tv_chp_pass.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyPublic.size_1);
		tv_chp_confirm_pass.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyPublic.size_1);
		ed_chp_original_pass.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyPublic.size_1);
		ed_chp_pass.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyPublic.size_1);
		ed_chp_confirm_pass.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyPublic.size_1);
		btn_chp_confirm.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyPublic.size_1);
		MyPublic.free(ChangePass.this, new View.OnClickListener() {
			public void onClick(View v) {
				free();
			}
		});
	}

	/**
	 * Reports every trackball event as handled, so none is passed on.
	 */
	@Override
	public boolean onTrackballEvent(MotionEvent event) {
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_chp_confirm:
			chpass();
			break;

		default:
			break;
		}
	}

	/**
	 * Created as a field during activity construction on the main thread, so handleMessage runs
	 * there even though messages come from the worker thread. An arg1 of 0 shows the failure
	 * dialog. An arg1 of 1 saves MyPublic.newpass into Settings.SET[45], persists it with
	 * Settings.Set, and shows a success dialog whose button finishes the activity. Any other value
	 * shows nothing.
	 */
	Handler Handler_ChangePass = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.arg1 == 0) {
				new AlertDialog.Builder(ChangePass.this)
						.setCancelable(false)
						.setTitle(getString(R.string.message))
						.setMessage(getString(R.string.failure))
						.setNegativeButton(R.string.about_btn_ok, null).show();
			} else if (msg.arg1 == 1) {
				Settings.SET[45] = MyPublic.newpass;
				Settings.Set();
				new AlertDialog.Builder(ChangePass.this)
						.setTitle(getString(R.string.message))
						.setCancelable(false).setMessage("修改成功")
						.setNegativeButton(R.string.about_btn_ok,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										finish();
									}
								}).show();
			}
			// Reset for every result, including failure, so chpass accepts the next tap only after
			// a reply has arrived.
			MyPublic.onvl = true;
			super.handleMessage(msg);
		}
	};

	/**
	 * Does nothing while MyPublic.onvl is false, so taps made while a request is in flight are
	 * ignored.
	 */
	private void chpass() {
		if (MyPublic.onvl) {
			final String oldpass = ed_chp_original_pass.getText().toString();
			// The new password goes into shared state rather than a local, because the handler
			// reads it after success to store it.
			MyPublic.newpass = ed_chp_pass.getText().toString();
			String confirm_pass = ed_chp_confirm_pass.getText().toString();
			// The checks run in order and stop at the first failure. First the old password must
			// have at least 4 characters. Then the new password must have at least 4 and differ
			// from the old one. Last the confirmation must match. For example, old "abcd" with new
			// "abcd" fails the second check.
			if (oldpass.equals("") || oldpass.length() < 4) {// 密码至少4位
				Toast.makeText(this, "密码错误", Toast.LENGTH_SHORT).show();
			} else if (MyPublic.newpass.equals("")
					|| MyPublic.newpass.length() < 4
					|| oldpass.equals(MyPublic.newpass)) {
				Toast.makeText(this, "新密码错误", Toast.LENGTH_SHORT).show();
			} else if (!MyPublic.newpass.equals(confirm_pass)) {
				Toast.makeText(this, "确认密码错误", Toast.LENGTH_SHORT).show();
			} else {
				try {
					Thread TCP_Thread = new Thread(new Runnable() {
						public void run() {
							Long lg1 = System.currentTimeMillis();
							// Set_IP runs on the same thread before the network request, and the
							// request's result becomes arg1 of the message sent to the handler.
							WriteCharEngine.Set_IP();
							System.gc();

							Message message = new Message();
							// A blocking network call. oldpass is final so the Runnable can
							// capture it, while the new password is read from MyPublic.newpass
							// when the thread runs.
							message.arg1 = WriteCharEngine
									.NetworkChangePassword(oldpass,
											MyPublic.newpass);
							Handler_ChangePass.sendMessage(message);
							MyPublic.mpDialog.cancel();
							Long lg2 = System.currentTimeMillis();
							Log.e("时间 " + (lg2 - lg1) + "毫秒");
							System.gc();
						}
					});
					// The dialog is built and onvl cleared before the thread starts, so the
					// worker's cancel call targets this dialog and a second tap is ignored.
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
