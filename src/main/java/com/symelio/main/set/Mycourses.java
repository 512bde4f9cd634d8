/*
 * Level picker for course editing. Each of the four level buttons sets Editing_course.lv to a
 * level from 1 to 4 and starts Editing_course. Leaving through back, home or the button set up by
 * MyPublic.free calls GetVLMC. GetVLMC reloads MyHelper.VERSION and MyHelper.LEVEL from the
 * tb_course row selected by Settings.GetCOURSE(), and then the activity finishes.
 */
package com.symelio.main.set;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.symelio.login.Login;
import com.symelio.main.R;
import com.symelio.other.Log;
import com.symelio.other.MyHelper;
import com.symelio.other.MyPublic;
import com.symelio.other.Settings;

public class Mycourses extends Activity implements Button.OnClickListener, Button.OnTouchListener {
	
	/**
	 * Refreshes the MyHelper values first, because course edits made from this screen may have
	 * removed the row the setting points to.
	 */
	public void free() {
		GetVLMC();
		finish();
	}
	
	/**
	 * Copies _version and _level of course Settings.GetCOURSE() into MyHelper. If there is no such
	 * row, the setting is changed to "1" and the lookup repeats once: without a row 1 VERSION stays
	 * "".
	 */
	public void GetVLMC() {
		// The empty VERSION marks a failed lookup; LEVEL is not reset and keeps its old value when
		// no row is found.
		MyHelper.VERSION = "";
        String sql = "select * from tb_course";
        sql = sql + " where _id = "+Settings.GetCOURSE();
        Log.e("sql  =  "+sql);
    	MyHelper HELPER = new MyHelper(this);
    	SQLiteDatabase DB = HELPER.getWritableDatabase();
    	Cursor cur = DB.rawQuery(sql,null);
    	if (cur != null && cur.getCount()>0) {
    		cur.moveToFirst();
    		MyHelper.VERSION = cur.getString(cur.getColumnIndex("_version"));
    		MyHelper.LEVEL = cur.getString(cur.getColumnIndex("_level"));
    	}
    	cur.close();
    	if (DB!=null)
    		DB.close();
    	if (HELPER!=null)
    		HELPER.close();
    	if (MyHelper.VERSION.equals("") && !Settings.GetCOURSE().equals("1")) {
    		Settings.SetCOURSE("1");
    		GetVLMC();
    	}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.setContentView(R.layout.mycourses);
		
		MyPublic.list_Activity.add(this);
		
		MyPublic.free(this, new Button.OnClickListener() {		
			public void onClick(View v) {
				free();
			}
		});
		
		// All four level buttons share this activity as click and touch listener, and the view id
		// decides which level is meant.
		Button mycourses_lv1 = (Button) findViewById(R.id.mycourses_lv1);
		mycourses_lv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyPublic.size_3);
		mycourses_lv1.setOnClickListener(this);
		mycourses_lv1.setOnTouchListener(this);
		
		Button mycourses_lv2 = (Button) findViewById(R.id.mycourses_lv2);
		mycourses_lv2.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyPublic.size_3);
		mycourses_lv2.setOnClickListener(this);
		mycourses_lv2.setOnTouchListener(this);
		
		Button mycourses_lv3 = (Button) findViewById(R.id.mycourses_lv3);
		mycourses_lv3.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyPublic.size_3);
		mycourses_lv3.setOnClickListener(this);
		mycourses_lv3.setOnTouchListener(this);
		
		Button mycourses_lv4 = (Button) findViewById(R.id.mycourses_lv4);
		mycourses_lv4.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyPublic.size_3);
		mycourses_lv4.setOnClickListener(this);
		mycourses_lv4.setOnTouchListener(this);
		
		Button mycourses_but = (Button) findViewById(R.id.mycourses_but);
		mycourses_but.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyPublic.size_5);
	}
	
	/**
	 * Volume keys adjust the music stream through Login.mgr and are consumed; back and home run
	 * free before the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean judge = true;
		switch (keyCode) {
			case KeyEvent.KEYCODE_VOLUME_UP:
				Login.mgr.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
				break;
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				Login.mgr.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
				break;
			case KeyEvent.KEYCODE_BACK:
				free();
				judge = super.onKeyDown(keyCode, event);
				break;
			case KeyEvent.KEYCODE_HOME:
				free();
				judge = super.onKeyDown(keyCode, event);
				break;
			default:
				judge = super.onKeyDown(keyCode, event);
				break;
		}
		return judge;
	}

	/**
	 * lv must be set before the start, since Editing_course reads it in onCreate to load its list;
	 * one intent serves all four levels.
	 */
	public void onClick(View v) {
		Intent editing_course = new Intent();
		editing_course.setClass(this, Editing_course.class);
		switch (v.getId()) {
			case R.id.mycourses_lv1:
				Editing_course.lv = 1;
				startActivityForResult(editing_course, 1);
				break;
			case R.id.mycourses_lv2:
				Editing_course.lv = 2;
				startActivityForResult(editing_course, 1);
				break;
			case R.id.mycourses_lv3:
				Editing_course.lv = 3;
				startActivityForResult(editing_course, 1);
				break;
			case R.id.mycourses_lv4:
				Editing_course.lv = 4;
				startActivityForResult(editing_course, 1);
				break;
			default:
				break;
		}
	}
	
	/**
	 * Switches each level button between its pressed and normal drawables; returning false leaves
	 * the click to onClick.
	 */
	public boolean onTouch (View v, MotionEvent event) {
		switch(v.getId()) {
			case R.id.mycourses_lv1:
				MyPublic.set_bg(v, event, R.drawable.lan_2, R.drawable.lan_1);
				break;
			case R.id.mycourses_lv2:
				MyPublic.set_bg(v, event, R.drawable.qing_2, R.drawable.qing_1);
				break;
			case R.id.mycourses_lv3:
				MyPublic.set_bg(v, event, R.drawable.lv_2, R.drawable.lv_1);
				break;
			case R.id.mycourses_lv4:
				MyPublic.set_bg(v, event, R.drawable.huang_2, R.drawable.huang_1);
				break;
			default:
				break;
		}
		return false;
	}
}
