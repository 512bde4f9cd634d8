/*
 * Edits the phrase items (character and pinyin) of the version-10 course picked by
 * Editing_course.lv and Editing_course.cour. onCreate loads the course's tb_main rows into the
 * static list, and setList shows one row of buttons per item. Adding or editing sets listMarkIdx
 * and PYCombinations.editing before starting PYCombinations, and onActivityResult rebuilds the
 * rows from the list. Deleting changes only the list. free, reached from back, home or the button
 * set up by MyPublic.free, writes the whole list back to the database and finishes.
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
import com.symelio.main.PYCombinations;
import com.symelio.main.PhraseItem;
import com.symelio.main.R;
import com.symelio.other.Log;
import com.symelio.other.MyHelper;
import com.symelio.other.MyPublic;

import java.util.ArrayList;
import java.util.List;

public class Editing_char extends Activity implements Button.OnClickListener, Button.OnTouchListener {
	
	/**
	 * Running view ids for the text, edit and delete buttons of each row; setList resets them, so
	 * every rebuild numbers rows from 4001, 5001 and 6001.
	 */
	public static int course = 4000;
	public static int editing = 5000;
	public static int delete = 6000;
	
	/**
	 * Static, so it outlives this activity; onCreate clears and reloads it, so afterwards it holds
	 * the items of the course being edited.
	 */
	public static List<PhraseItem> list = new ArrayList<PhraseItem>();
	public static int listMarkIdx = -1;
	
	/**
	 * True when onCreate found at least one stored item, meaning the course already has a
	 * tb_course row that free must replace.
	 */
	public static boolean save = false;
	
	public void free() {
		int _id = 0;
		
		MyHelper HELPER = new MyHelper(this);
		SQLiteDatabase DB = HELPER.getWritableDatabase();
        String sql = "";
        
        // An existing course is deleted together with its items and then written again under the
        // same _id, so the stored order becomes the current list order.
        if (Editing_char.save) {
        	sql = "select _id from tb_course";
        	sql = sql + " where _version = 10";
        	sql = sql + " and _level = "+Editing_course.lv;
        	sql = sql + " and _course = "+Editing_course.cour;
        	
        	Cursor Cur = DB.rawQuery(sql,null);
        	if (Cur!=null && Cur.getCount()>0) {
        		Cur.moveToFirst();
        		_id = Integer.parseInt(Cur.getString(Cur.getColumnIndex("_id")));
        	}
        	Cur.close();
        	
        	sql = "delete from tb_course";
        	sql = sql + " where _id = "+_id;
        	DB.execSQL(sql);
        	
	        sql = "delete from tb_main";
	        sql = sql + " where _course_id = "+_id;
	        DB.execSQL(sql);
        } else {
        	// A new course takes the _id after the largest one in tb_course, e.g. 7 when the
        	// largest is 6.
        	sql = "select max(_id) from tb_course";
        	Cursor Cur = DB.rawQuery(sql,null);
        	if (Cur!=null && Cur.getCount()>0) {
        		Cur.moveToFirst();
        		_id = Integer.parseInt(Cur.getString(Cur.getColumnIndex("max(_id)")));
        		_id ++;
        	}
        	Cur.close();
        }
        // With an empty list nothing is inserted, so a saved course whose items were all deleted
        // is gone from tb_course after this.
        if (list.size() > 0) {
        	sql = "insert into tb_course values (";
            sql = sql+_id+",";
            // Values in table column order: the _id, version 10, the level, a fixed 0 and the
            // course number.
            sql = sql+10+",";
            sql = sql+Editing_course.lv+",";
            sql = sql+0+",";
            sql = sql+Editing_course.cour+")";
            Log.e("sql = "+sql);
            DB.execSQL(sql);
        	for (int i=0; i<list.size(); i++) {
        		sql = "insert into tb_main values (?,?,?,?)";
	            Log.e("sql = "+sql);
	            // Each row gets the course _id, the item's position counted from 1, the phrase and
	            // the pinyin; phrase and pinyin are bound as arguments rather than joined into the
	            // SQL text.
	            DB.execSQL(sql, new Object[] { _id, i+1, list.get(i).mPhrase, list.get(i).mPY });
        	}
        }
		
		if (DB!=null)
			DB.close();
		if (HELPER!=null)
			HELPER.close();
		
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.setContentView(R.layout.editingchar);
		
		MyPublic.list_Activity.add(this);
		
		// Static fields keep their values from the previous visit, so the edit index and the save
		// flag are reset before loading.
		listMarkIdx = -1;
		
		save = false;
		
		MyPublic.free(this,new Button.OnClickListener() {		
			public void onClick (View v) {
				free();
			}
		});
		
		Button editingchar_addcourse = (Button) this.findViewById(R.id.editingchar_addcourse);
		editingchar_addcourse.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyPublic.size_3);
		editingchar_addcourse.setOnClickListener(this);
		editingchar_addcourse.setOnTouchListener(this);
		
		Button editingchar_title = (Button) this.findViewById(R.id.editingchar_title);
		editingchar_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyPublic.size_5);
		
		MyHelper HELPER = new MyHelper(this);
		SQLiteDatabase DB = HELPER.getWritableDatabase();
        String sql = "";
        sql = "select * from tb_main where _course_id in";
        sql = sql + " (select _id from tb_course";
        sql = sql + " where _version = 10";
        sql = sql + " and _level = "+Editing_course.lv;
        sql = sql + " and _course = "+Editing_course.cour+")";
        sql = sql + " order by _id";
		
        list.removeAll(list);
        int i = 0;
        Cursor Cur = DB.rawQuery(sql,null);
        if (Cur != null && Cur.getCount()>0) {
        	Cur.moveToFirst();
        	for (i=0; i<Cur.getCount(); i++) {
        		// Set only inside the loop, so it stays false when the course has no items yet.
        		save = true;
        		PhraseItem pi = new PhraseItem();
        		pi.mPhrase = Cur.getString(Cur.getColumnIndex("_char"));
        		pi.mPY = Cur.getString(Cur.getColumnIndex("_pinyin"));
        		list.add(pi);
        		Cur.moveToNext();
        	}
        }
        Cur.close();
        
        if (DB != null)
			DB.close();
		if (HELPER != null)
			HELPER.close();
        
        setList();
	}
	
	/**
	 * Volume keys change the music stream through Login.mgr and are consumed; back and home save
	 * the list through free before the default handling runs.
	 */
	public boolean onKeyDown (int keyCode, KeyEvent event) {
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
	 * Rebuilds the rows whatever the result code, so the screen shows the list as the started
	 * activity left it.
	 */
	protected void onActivityResult (int requestCode, int resultCode, Intent data) {
		Log.e("onActivityResult");
		setList();
	}
	
	public void setList() {
		course = 4000;
		editing = 5000;
		delete = 6000;
		
		LinearLayout editingcourse_layout = (LinearLayout) this.findViewById(R.id.editingchar_layout);
		editingcourse_layout.removeAllViews();
		for (int i=0; i<list.size(); i++) {
			// Inflating with a root attaches the new row and returns that root, so Layout_Add is
			// the shared container; the lookups below reach the new row's buttons only because the
			// earlier rows' buttons were already given other ids by setId.
			LinearLayout Layout_Add = (LinearLayout) this.getLayoutInflater().inflate(R.layout.course_item,editingcourse_layout);
			Button courseitem_course = (Button) Layout_Add.findViewById(R.id.courseitem_course);
			Button courseitem_editing = (Button) Layout_Add.findViewById(R.id.courseitem_editing);
			Button courseitem_delete = (Button) Layout_Add.findViewById(R.id.courseitem_delete);
			courseitem_course.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyPublic.size_3);
			courseitem_editing.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyPublic.size_3);
			courseitem_delete.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyPublic.size_3);
			courseitem_course.setId(++course);
			courseitem_editing.setId(++editing);
			courseitem_delete.setId(++delete);
			courseitem_course.setText(list.get(i).mPhrase+" "+list.get(i).mPY);
			
			courseitem_editing.setOnClickListener(new View.OnClickListener() {
				public void onClick (View v) {
					// Finds the item by its displayed text; with duplicate items the first match
					// wins, and with no match i ends at list.size().
					String mark = courseitem_course.getText().toString();
					int i = 0;
					for (i=0; i<list.size(); i++) {
						String item = list.get(i).mPhrase+" "+list.get(i).mPY;
						if (mark.equals(item))
							break;
					}
					listMarkIdx = i;
					PYCombinations.editing = true;
					Intent PYCombinations1 = new Intent();
					PYCombinations1.setClass(Editing_char.this, PYCombinations.class);	
					startActivityForResult(PYCombinations1, 1);
				}
			});
			courseitem_delete.setOnClickListener(new View.OnClickListener() {
				public void onClick (View v) {
					new AlertDialog.Builder(Editing_char.this)
						.setCancelable(false)
						.setTitle(getString(R.string.message))
						.setMessage("\t\t\u662f\u5426\u5220\u9664?")
						.setPositiveButton("\u5220\u9664", new DialogInterface.OnClickListener() {
							public void onClick (DialogInterface dialog, int which) {
								String mark = courseitem_course.getText().toString();
								int i = 0;
								for (i=0; i<list.size(); i++) {
									String item = list.get(i).mPhrase+" "+list.get(i).mPY;
									if (mark.equals(item))
										break;
								}
								// List entry and child view are removed at the same index, because
								// each inflated row is one child of the container, added in list
								// order.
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

	public void onClick(View v) {
		Intent PYCombinations1 = new Intent();
		
		switch (v.getId()) {
			case R.id.editingchar_addcourse:
				// An index one past the last item, e.g. 3 when there are three items, marks an
				// addition rather than an edit.
				listMarkIdx = list.size();
				PYCombinations.editing = true;
				PYCombinations1.setClass(Editing_char.this, PYCombinations.class);	
				startActivityForResult(PYCombinations1, 1);
				break;
			default:
				break;
		}
	}
	
	/**
	 * Swaps pressed and normal backgrounds for the level button ids; returning false lets the
	 * click still reach onClick.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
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
