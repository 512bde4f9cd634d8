/*
 * Lists the version-10 courses of level lv as numbered rows and manages them. setList reads the
 * course numbers from tb_course in ascending order and builds one row per course. Editing or
 * adding sets the static cour and starts Editing_char, which reads lv and cour to pick its course,
 * and onActivityResult reloads so that saved changes appear. Deleting removes the course's
 * tb_course row and its tb_main items straight away after a confirmation.
 */
package com.symelio.main.set;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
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
import android.widget.LinearLayout;

import com.symelio.login.Login;
import com.symelio.main.R;
import com.symelio.other.Log;
import com.symelio.other.MyHelper;
import com.symelio.other.MyPublic;

import java.util.ArrayList;
import java.util.List;

public class Editing_course extends Activity implements Button.OnClickListener, Button.OnTouchListener {
	
	/**
	 * Level shown on this screen; Mycourses sets it before starting this activity.
	 */
	public static int lv = 0;
	/**
	 * Course number handed to Editing_char, set just before it is started.
	 */
	public static int cour = 0;
	
	/**
	 * Running view ids for the row buttons, reset by setList so rows are numbered from 1001, 2001
	 * and 3001.
	 */
	public static int course = 1000;
	public static int editing = 2000;
	public static int delete = 3000;
	
	public static List<Integer> list = new ArrayList<Integer>();
	public static int listMarkIdx = -1;
	
	/**
	 * Only finishes; nothing is saved here because Editing_char and the delete dialog write to the
	 * database themselves.
	 */
	public void free() {
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.setContentView(R.layout.editingcourse);
		
		MyPublic.list_Activity.add(this);
		
		MyPublic.free(this,new Button.OnClickListener() {		
			public void onClick(View v) {
				free();
			}
		});
		
		Button editingcourse_addcourse = (Button) this.findViewById(R.id.editingcourse_addcourse);
		editingcourse_addcourse.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyPublic.size_3);
		editingcourse_addcourse.setOnClickListener(this);
		editingcourse_addcourse.setOnTouchListener(this);
		
		Button editingcourse_title = (Button) this.findViewById(R.id.editingcourse_title);
		editingcourse_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyPublic.size_5);
		
		setList();
	}
	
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
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e("onActivityResult");
		setList();
	}

	public void onClick(View v) {
		Intent Editing_char1 = new Intent();
		switch (v.getId()) {
			case R.id.editingcourse_addcourse:
				// A new course gets the number after the highest one, e.g. 6 for courses 1, 2 and
				// 5, or 1 when the level has none; list is sorted ascending, so its last entry is
				// the highest. Editing_char then finds no items for it and inserts the course on
				// save only if items were added.
				if (list.size()==0) {
					cour = 0;
				} else {
					cour = list.get(list.size()-1);
				}
				cour ++;
				Editing_char1.setClass(this, Editing_char.class);	
				startActivityForResult(Editing_char1, 1);
				break;
			default:
				break;
		}
	}
	
	public void setList() {
		// Reloads from the database every time, so courses written or removed by Editing_char also
		// show up.
		list.removeAll(list);
		MyHelper HELPER = new MyHelper(this);
		SQLiteDatabase DB = HELPER.getWritableDatabase();
		String sql = "select _course from tb_course where _version = 10 and _level = "+lv+" order by _course";
		int i=0;
		Cursor Cur = DB.rawQuery(sql,null);
		if (Cur!=null && Cur.getCount()>0) {
			Cur.moveToFirst();
			for (i=0; i<Cur.getCount(); i++) {
				list.add(Integer.parseInt(Cur.getString(Cur.getColumnIndex("_course"))));
				Cur.moveToNext();
			}
		}
		Cur.close();
		if (DB!=null)
			DB.close();
		if (HELPER!=null)
			HELPER.close();
		
		course = 1000;
		editing = 2000;
		delete = 3000;
		
		LinearLayout editingcourse_layout = (LinearLayout) this.findViewById(R.id.editingcourse_layout);
		editingcourse_layout.removeAllViews();
		for (i=0; i<list.size(); i++) {
			// As in Editing_char, inflate returns the container itself, and the renumbered ids of
			// earlier rows let the lookups find the buttons of the row just added.
			LinearLayout Layout_Add = (LinearLayout) this.getLayoutInflater().inflate(R.layout.course_item, editingcourse_layout);
			Button courseitem_course = (Button) Layout_Add.findViewById(R.id.courseitem_course);
			Button courseitem_editing = (Button) Layout_Add.findViewById(R.id.courseitem_editing);
			Button courseitem_delete = (Button) Layout_Add.findViewById(R.id.courseitem_delete);
			courseitem_course.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyPublic.size_3);
			courseitem_editing.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyPublic.size_3);
			courseitem_delete.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyPublic.size_3);
			courseitem_course.setId(++course);
			courseitem_editing.setId(++editing);
			courseitem_delete.setId(++delete);
			
			// Captured per row so each listener acts on its own course number.
			final int co = list.get(i);
			courseitem_course.setText("\u8bfe\u7a0b "+co);
			
			courseitem_editing.setOnClickListener(new View.OnClickListener() {
				public void onClick (View v) {
					cour = co;
					Intent Editing_char1 = new Intent();
					Editing_char1.setClass(Editing_course.this, Editing_char.class);	
					startActivityForResult(Editing_char1, 1);
				}
			});
			courseitem_delete.setOnClickListener(new View.OnClickListener() {
				public void onClick (View v) {
					new AlertDialog.Builder(Editing_course.this)
						.setCancelable(false)
						.setTitle(getString(R.string.message))
						.setMessage("\t\t\u662f\u5426\u5220\u9664?")
						.setPositiveButton("\u5220\u9664", new DialogInterface.OnClickListener() {
							public void onClick (DialogInterface dialog, int which) {
								int _id = 0;
								MyHelper HELPER = new MyHelper(Editing_course.this);
								SQLiteDatabase DB = HELPER.getWritableDatabase();
								// If no row matches, _id stays 0 and the two deletes below target
								// _id 0.
								String sql = "select _id from tb_course where _version = 10 and _level = "+lv+" and _course = "+co;
								Cursor Cur = DB.rawQuery(sql,null);
								if (Cur!=null && Cur.getCount()>0) {
									Cur.moveToFirst();
									_id = Integer.parseInt(Cur.getString(Cur.getColumnIndex("_id")));
								}
								Cur.close();
								
								sql = "delete from tb_course where _id = "+_id;
								DB.execSQL(sql);
								
								sql = "delete from tb_main where _course_id = "+_id;
								DB.execSQL(sql);
								DB.close();
								HELPER.close();
								
								int i = 0;
								for (i=0; i<list.size(); i++) {
									// list.get(i) is unboxed for the comparison, so course numbers
									// compare by value.
									if (list.get(i) == co) {
										break;
									}
								}
								// Row i is child i of the container, so removing at the same index
								// keeps the list and the views aligned.
								list.remove(i);
								Layout_Add.removeViewAt(i);
							}
						})
						.setNegativeButton("\u53d6\u6d88", null)
						.show();
				}
			});
		}
	}
	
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
