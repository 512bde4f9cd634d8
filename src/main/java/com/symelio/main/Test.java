/*
 * Shows the test menu as a full-screen screen whose three buttons start the see-word-choose-pinyin
 * quiz, the listen-choose-word quiz or the writing test, each through startActivityForResult.
 * onCreate adds the activity to MyPublic.list_Activity, wires one shared click and touch listener
 * to the three buttons and sets their text sizes. onClick dispatches by view id, and onTouch swaps
 * backgrounds through MyPublic.set_bg.
 */
package com.symelio.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.symelio.other.MyPublic;

public class Test extends Activity implements OnClickListener,
		OnTouchListener {
	/**
	 * Finishes just this screen; it is called from the anonymous listener handed to MyPublic.free.
	 */
	public void free() {
		// 退出方法
		this.finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 全屏显示
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.setContentView(R.layout.test);
		MyPublic.list_Activity.add(this);
		MyPublic.free(this, new OnClickListener() {

			@Override
			public void onClick(View v) {
				free();
			}
		});
		Button Button_test_see_word_choose_pinyin = (Button) findViewById(R.id.Button_test_see_word_choose_pinyin);
		Button Button_test_hear_pinyin_choose_word = (Button) findViewById(R.id.Button_test_hear_pinyin_choose_word);
		Button Button_test_writing_test = (Button) findViewById(R.id.Button_test_writing_test);
		// 注册按钮
		Button_test_see_word_choose_pinyin.setOnClickListener(this);
		Button_test_hear_pinyin_choose_word.setOnClickListener(this);
		Button_test_writing_test.setOnClickListener(this);
		// TouchListener
		Button_test_see_word_choose_pinyin.setOnTouchListener(this);
		Button_test_hear_pinyin_choose_word.setOnTouchListener(this);
		Button_test_writing_test.setOnTouchListener(this);
		// Button_test only has its text size set, to the larger size_5; it gets no listeners here.
		Button Button_test = (Button) findViewById(R.id.Button_test);

		// 设置字体大小
		Button_test_see_word_choose_pinyin.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				MyPublic.size_3);
		Button_test_hear_pinyin_choose_word.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				MyPublic.size_3);
		Button_test_writing_test.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				MyPublic.size_3);
		Button_test.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				MyPublic.size_5);
	}

	@Override
	public void onClick(View v) {
		// 事件监听
		switch (v.getId()) {
		case R.id.Button_test_see_word_choose_pinyin:// 看字选拼音测试
			// Both quiz buttons open the same Test_choose class and differ only in the static
			// Test_choose.pinyin_true, false here and true in the listening case. It is set before
			// the launch because the Intent carries no extras.
			Test_choose.pinyin_true = false;
			Intent Intent_Test_choose = new Intent();
			Intent_Test_choose.setClass(Test.this, Test_choose.class);
			// All three launches share request code 1, so a returned result cannot be told apart
			// by its code alone.
			startActivityForResult(Intent_Test_choose, 1);
			break;
		case R.id.Button_test_hear_pinyin_choose_word:// 听音选字测试
			Test_choose.pinyin_true = true;
			Intent_Test_choose = new Intent();
			Intent_Test_choose.setClass(Test.this, Test_choose.class);
			startActivityForResult(Intent_Test_choose, 1);
			break;
		case R.id.Button_test_writing_test:// 书写测试
			Intent Test_writing_test = new Intent();
			Test_writing_test.setClass(Test.this, Test_writing_test.class);
			startActivityForResult(Test_writing_test, 1);
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.Button_test_see_word_choose_pinyin:
			// 设置触摸时背景图片变化
			MyPublic.set_bg(v, event, R.drawable.lv_2, R.drawable.lv_1);
			break;
		case R.id.Button_test_hear_pinyin_choose_word:
			// 设置触摸时背景图片变化
			MyPublic.set_bg(v, event, R.drawable.huang_2, R.drawable.huang_1);
			break;
		case R.id.Button_test_writing_test:
			// 设置触摸时背景图片变化
			MyPublic.set_bg(v, event, R.drawable.cheng_2, R.drawable.cheng_1);
			break;
		}
		// Returning false keeps the event unconsumed, so the click listener still fires after the
		// background swap.
		return false;
	}
}
