/*
 * Shows the pinyin study menu as a full-screen screen whose four buttons open the initials,
 * finals, syllable combination or introduction activities. onCreate builds the view and adds the
 * activity to MyPublic.list_Activity. It then gives the same listener object to each button, so
 * onClick picks the target by view id and onTouch swaps backgrounds through MyPublic.set_bg.
 * Trackball input is swallowed, and volume keys go to the shared AudioManager in Login.mgr.
 */
package com.symelio.main;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.symelio.login.Login;
import com.symelio.other.MyPublic;

public class StudyPY extends Activity implements OnClickListener,
		android.view.View.OnTouchListener {
	/**
	 * Closes only this activity; it is run by the anonymous listener handed to MyPublic.free in
	 * onCreate.
	 */
	public void free() {
		// 退出方法
		this.finish();
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 全屏显示
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// requestWindowFeature must be called before setContentView or the framework throws, so
		// both window settings come before the layout is set.
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.setContentView(R.layout.py_study);
		MyPublic.list_Activity.add(this);
		Button btn = (Button) this.findViewById(R.id.btn_py_initials);
		btn.setOnClickListener(this);
		btn.setOnTouchListener(this);
		// Text sizes are raw pixels taken from MyPublic.size_3, so the framework does not scale
		// them by density as it would for sp.
		btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyPublic.size_3);

		btn = (Button) this.findViewById(R.id.btn_py_finals);
		btn.setOnClickListener(this);
		btn.setOnTouchListener(this);
		btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyPublic.size_3);

		btn = (Button) this.findViewById(R.id.btn_py_combinations);
		btn.setOnClickListener(this);
		btn.setOnTouchListener(this);
		btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyPublic.size_3);

		btn = (Button) this.findViewById(R.id.btn_py_introduce);
		btn.setOnClickListener(this);
		btn.setOnTouchListener(this);
		btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyPublic.size_3);

		// The intro view gets the larger MyPublic.size_5 but no listeners, so it does not react to
		// clicks or touches here.
		btn = (Button) this.findViewById(R.id.tv_py_intro);
		btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyPublic.size_5);

		MyPublic.free(this, new OnClickListener() {

			@Override
			public void onClick(View v) {
				free();
			}
		});
	}

	@Override
	public boolean onTrackballEvent(MotionEvent event) {
		// 屏蔽旋轉輪
		return true;
	}

	@Override
	public void onClick(View view) {
		int nId = view.getId();
		// Ids not listed do nothing; each case starts a new activity on top of this one without
		// finishing it, so Back returns to this menu.
		switch (nId) {
		case R.id.btn_py_initials:
			this.goInitials();
			break;
		case R.id.btn_py_finals:
			this.goFinals();
			break;
		case R.id.btn_py_combinations:
			this.goCombinations();
			break;
			// 节目程序描述拼音入门
		case R.id.btn_py_introduce:
			Intent intent = new Intent();
			intent.setClass(this, PYDescription.class);
			startActivity(intent);
			break;
		}
	}

	// 声母列表
	private void goInitials() {
		Intent intent = new Intent();
		intent.setClass(this, PYInitials.class);
		startActivity(intent);
	}

	// 韵母列表
	private void goFinals() {
		Intent intent = new Intent();
		intent.setClass(this, PYFinals.class);
		startActivity(intent);
	}

	// 音节拼合
	private void goCombinations() {
		Intent intent = new Intent();
		intent.setClass(this, PYCombinations.class);
		startActivity(intent);
	}

	// 重写调节音量的按键响应
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// The volume keys always change the music stream, and returning true suppresses the
		// default handling. Login.mgr must be non-null here.
		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			Login.mgr.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_RAISE,
					AudioManager.FLAG_SHOW_UI);
			result = true;
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			Login.mgr.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_LOWER,
					AudioManager.FLAG_SHOW_UI);
			result = true;
		} else {
			// Any other key, including Back, keeps the default Activity handling.
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.btn_py_initials:
			MyPublic.set_bg(v, event, R.drawable.qing_2, R.drawable.qing_1);
			break;
		case R.id.btn_py_finals:
			MyPublic.set_bg(v, event, R.drawable.lv_2, R.drawable.lv_1);
			break;
		case R.id.btn_py_combinations:
			MyPublic.set_bg(v, event, R.drawable.huang_2, R.drawable.huang_1);
			break;
		case R.id.btn_py_introduce:
			MyPublic.set_bg(v, event, R.drawable.cheng_2, R.drawable.cheng_1);
			break;
		}
		// Returning false leaves the touch unconsumed, so the button's own handling still runs and
		// onClick fires after the background change.
		return false;
	}
}
