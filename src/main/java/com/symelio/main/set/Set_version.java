/*
 * A full-screen settings screen lets the user choose a textbook version, a level and a course
 * through three chained spinners, reading the choices from the SQLite tables tb_version, tb_course
 * and tb_mark through MyHelper. setVersion fills the version spinner, and its listener calls
 * setLevel, whose listener calls setCourse, so each pick rebuilds the spinners below it. The
 * chosen values live in the static MyHelper.VERSION and MyHelper.LEVEL and in the course id kept
 * by Settings. In trial mode (MyPublic.try_pay equal to TryPay._try) only the first level and its
 * first five courses are accepted, and each refusal dialog's OK button starts over from
 * setVersion.
 */
package com.symelio.main.set;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.symelio.main.R;
import com.symelio.other.Log;
import com.symelio.other.MyHelper;
import com.symelio.other.MyPublic;
import com.symelio.other.Settings;

import zalvatro.android.easycn.engine.EncryptCharArray;

public class Set_version extends Activity {

	/**
	 * Version names indexed by tb_version _id minus one, so spinner position p matches VERSION
	 * p+1.
	 */
	private static String Array_Version[];
	/**
	 * Help text for each version, indexed the same way as Array_Version and shown in
	 * set_version_text.
	 */
	private static String Array_Version_Help[];
	/**
	 * Four fixed level labels; spinner position p stands for LEVEL p+1.
	 */
	private static String Array_Level[] = new String[] { "一年级上册", "一年级下册",
			"二年级上册", "二年级下册" };
	/**
	 * Course labels, parallel to Array_Course_Id; both are rebuilt by setCourse for the current
	 * version and level.
	 */
	private static String Array_Course[];
	private static String Array_Course_Id[];

	/**
	 * Saves the current choices with Settings.Set and closes the screen; it is reached from the
	 * click listener passed to MyPublic.free and from the Back and Home keys.
	 */
	public void free() {
		Settings.Set();
		Log.e("COURSE_ID = " + Settings.GetCOURSE());
		this.finish();
	}

	// 初始化窗口
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.set_version);
		getWindow().setBackgroundDrawable(null);
		long start_time = System.currentTimeMillis();
		MyPublic.list_Activity.add(this);
		MyPublic.free(this, new OnClickListener() {
			public void onClick(View v) {
				free();
			}
		});
		Button Button_version_title = (Button) findViewById(R.id.Button_version_title);
		Button_version_title.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				MyPublic.size_5);

		Button Button_set_version_ver = (Button) findViewById(R.id.Button_set_version_ver);
		Button_set_version_ver.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				MyPublic.size_3);

		Button Button_set_version_level = (Button) findViewById(R.id.Button_set_version_level);
		Button_set_version_level.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				MyPublic.size_3);
		Button Button_set_version_course = (Button) findViewById(R.id.Button_set_version_course);
		Button_set_version_course.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				MyPublic.size_3);
		// Must run before the help text is set below, because it fills Array_Version_Help.
		setVersion();
		TextView set_version_text = (TextView) findViewById(R.id.set_version_text);
		set_version_text.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				MyPublic.size_3);
		// VERSION is 1-based, so VERSION "3" shows Array_Version_Help[2].
		set_version_text.setText(Array_Version_Help[Integer.parseInt(MyHelper.VERSION) - 1]);
		Log.e("onCreate time\t" + (System.currentTimeMillis() - start_time) + "毫秒");

	}

	// 监听返回按钮和HOME键
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Returning false leaves the event unconsumed, so the default key handling still runs after
		// free().
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
			free();
		}

		return false;
	}

	/**
	 * Counts the version-10 courses at level lv_mark and returns 0 when the cursor has no row; the
	 * version listener uses it to find the first level that has courses.
	 */
	public int getCount(SQLiteDatabase DB, String lv_mark) {
		int count = 0;
		String sql = "select count(*) from tb_course where _version = 10 and _level = "
				+ lv_mark;
		Cursor Cur = DB.rawQuery(sql, null);
		if (Cur != null && Cur.getCount() > 0) {
			Cur.moveToFirst();
			// The count(*) column is read as a string and parsed to an int.
			count = Integer.parseInt(Cur.getString(Cur
					.getColumnIndex("count(*)")));
		}
		Cur.close();
		return count;
	}

	/**
	 * Loads all versions and their help texts, then sets up the version spinner and its listener,
	 * which drives the level and course spinners.
	 */
	public void setVersion() {
		int Version_id = 0;
		String sql = "select * from tb_version";
		MyHelper HELPER = new MyHelper(this);
		SQLiteDatabase DB = HELPER.getWritableDatabase();
		Cursor Cur = DB.rawQuery(sql, null);
		if (Cur != null && Cur.getCount() > 0) {
			Cur.moveToFirst();
			Array_Version = new String[Cur.getCount()];
			Array_Version_Help = new String[Cur.getCount()];
			for (int i = 0; i < Cur.getCount(); i++) {
				// The _id values are expected to run from 1 to the row count, because each one
				// becomes an array index after the decrement below; _id 1 lands at index 0.
				int _id = Integer.parseInt(Cur.getString(Cur
						.getColumnIndex("_id")));
				--_id;
				Array_Version[_id] = Cur
						.getString(Cur.getColumnIndex("_version"));
				Array_Version_Help[_id] = Cur.getString(Cur
						.getColumnIndex("_help"));
				// Both the name and the help text go through EncryptCharArray.Encrypt_str before
				// they are stored for display.
				Array_Version[_id] = EncryptCharArray
						.Encrypt_str(Array_Version[_id]);
				Array_Version_Help[_id] = EncryptCharArray
						.Encrypt_str(Array_Version_Help[_id]);
				Cur.moveToNext();
			}

		}
		Cur.close();
		if (DB != null) {
			DB.close();
		}
		if (HELPER != null) {
			HELPER.close();
		}
		Log.e("VERSION = " + MyHelper.VERSION);
		// Converts the stored 1-based VERSION to the spinner position to preselect.
		Version_id = Integer.parseInt(MyHelper.VERSION) - 1;
		// 初始化VERSION多选框
		final Spinner set_version_sp_ver = (Spinner) findViewById(R.id.set_version_sp_ver);
		final SpinnerAdapter adapter = new SpinnerAdapter(this,
				android.R.layout.simple_spinner_item, Array_Version);
		adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		set_version_sp_ver.setAdapter(adapter);
		// Setting the selection makes the spinner report it to the listener once the layout is
		// done, and that starts the setLevel and setCourse chain.
		set_version_sp_ver.setSelection(Version_id);
		set_version_sp_ver
				.setOnItemSelectedListener(new OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						
						// Position 9 is version "10", which the dialog calls "my version"; before
						// it is accepted, tb_course must hold at least one row for it.
						if (arg2 == 9) {//我的版本
							int count = 0;
							final MyHelper HELPER = new MyHelper(Set_version.this);
							final SQLiteDatabase DB = HELPER.getWritableDatabase();
							String sql = "select count(*) from tb_course where _version = 10 ";
							Cursor Cur = DB.rawQuery(sql, null);
							if (Cur != null && Cur.getCount() > 0) {
								Cur.moveToFirst();
								count = Integer.parseInt(Cur.getString(Cur
										.getColumnIndex("count(*)")));
							}
							Cur.close();
							// With no rows, VERSION is left unchanged and the method returns; OK
							// calls setVersion, which reselects the previous version.
							if (count == 0) {
								Dialog dialog = new AlertDialog.Builder(
										Set_version.this)
										.setCancelable(false)
										.setTitle("提示")
										.setMessage("\t我的版本暂时为空")
										.setPositiveButton(
												R.string.about_btn_ok,
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int whichButton) {
														setVersion();
													}
												}).create();
								dialog.show();
								if(DB!=null){
									DB.close();
								}
								if(HELPER!=null){
									HELPER.close();
								}
								return;
							}
							// Picks the lowest level from 1 to 4 that has courses; if only levels
							// 3 and 4 have rows, LEVEL becomes "3". If none has rows, LEVEL keeps
							// its old value.
							if (getCount(DB, "1") > 0) {
								MyHelper.LEVEL = "1";
							} else if (getCount(DB, "2") > 0) {
								MyHelper.LEVEL = "2";
							} else if (getCount(DB, "3") > 0) {
								MyHelper.LEVEL = "3";
							} else if (getCount(DB, "4") > 0) {
								MyHelper.LEVEL = "4";
							}
							if(DB!=null){
								DB.close();
							}
							if(HELPER!=null){
								HELPER.close();
							}
						}
						// Stores the 1-based version, so position 0 gives "1" and position 9 gives
						// "10".
						MyHelper.VERSION = String.valueOf(arg2 + 1);
						Log.e("VERSION " + MyHelper.VERSION);
						setLevel();

						TextView set_version_text = (TextView) findViewById(R.id.set_version_text);
						set_version_text.setText(Array_Version_Help[arg2]);
					}

					public void onNothingSelected(AdapterView<?> arg0) {

					}
				});

	}

	/**
	 * Builds the level spinner from Array_Level, preselects the current LEVEL, and checks each
	 * pick before it calls setCourse.
	 */
	public void setLevel() {

		final Spinner set_version_sp_level = (Spinner) findViewById(R.id.set_version_sp_level);
		final SpinnerAdapter adapter = new SpinnerAdapter(this,
				android.R.layout.simple_spinner_item, Array_Level);
		adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		set_version_sp_level.setAdapter(adapter);
		// LEVEL "1" to "4" maps to positions 0 to 3.
		set_version_sp_level.setSelection(Integer
				.parseInt(MyHelper.LEVEL) - 1);

		set_version_sp_level
				.setOnItemSelectedListener(new OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
					
						// Only version 10 can have empty levels, so only that version checks that
						// the chosen level has rows.
						if (MyHelper.VERSION.equals("10")) {
							final MyHelper HELPER = new MyHelper(
									Set_version.this);
							final SQLiteDatabase DB = HELPER.getWritableDatabase();
							String sql = "select count(*) from tb_course where _version = 10 and _level = "
									+ (arg2 + 1);
							Cursor Cur = DB.rawQuery(sql, null);
							int count = 0;
							if (Cur != null && Cur.getCount() > 0) {
								Cur.moveToFirst();
								count = Integer.parseInt(Cur.getString(Cur
										.getColumnIndex("count(*)")));
							}
							Cur.close();
							// The method returns here before LEVEL changes or the course list is
							// rebuilt.
							if (count == 0) {
								Dialog dialog = new AlertDialog.Builder(
										Set_version.this)
										.setCancelable(false)
										.setTitle("提示")
										.setMessage("\t该等级暂时为空")
										.setPositiveButton(
												R.string.about_btn_ok,
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int whichButton) {
														setVersion();
													}
												}).create();
								dialog.show();
								if(DB!=null){
									DB.close();
								}
								if(HELPER!=null){
									HELPER.close();
								}
								return;
							}
							DB.close();
							HELPER.close();
						}
						// In trial mode only position 0, the first level, is accepted.
						if (MyPublic.try_pay ==  MyPublic.TryPay._try) {
							if (arg2 != 0) {
								Dialog dialog = new AlertDialog.Builder(
										Set_version.this)
										.setCancelable(false)
										.setTitle("提示")
										.setMessage("\t非付费用户只能试用前5课")
										.setPositiveButton(
												R.string.about_btn_ok,
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int whichButton) {
														setVersion();
													}
												}).create();
								dialog.show();
								// Returning skips setCourse, so the course spinner keeps its
								// previous contents.
								return;
							} else {
								MyHelper.LEVEL = String.valueOf(arg2 + 1);
							}
						} else {
							MyHelper.LEVEL = String.valueOf(arg2 + 1);
						}
						setCourse();
					}

					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});

	}

	/**
	 * Joins tb_course with tb_mark for the current VERSION and LEVEL, ordered by course id, to
	 * build the course labels and ids. It then preselects the stored course and checks each pick
	 * against the trial limits before saving it.
	 */
	public void setCourse() {
		String sql = "select tb_course.[_id],tb_course.[_course],tb_mark.[_mark]  from tb_course,tb_mark "
				+ "where tb_course.[_mark] = tb_mark.[_id] "
				+ "and _version = "
				+ MyHelper.VERSION
				+ " and _level = " + MyHelper.LEVEL + " order by tb_course.[_id]";

		final MyHelper HELPER = new MyHelper(Set_version.this);
		final SQLiteDatabase DB = HELPER.getWritableDatabase();
		Cursor Cur = DB.rawQuery(sql, null);
		if (Cur != null && Cur.getCount() > 0) {
			Cur.moveToFirst();

			Array_Course_Id = new String[Cur.getCount()];
			Array_Course = new String[Cur.getCount()];
			for (int i = 0; i < Cur.getCount(); i++) {
				String id = Cur.getString(Cur.getColumnIndex("_id"));
				String course = Cur.getString(Cur.getColumnIndex("_course"));
				String mark = Cur.getString(Cur.getColumnIndex("_mark"));
				// The mark text goes through Encrypt_str before it is used in the label.
				mark = EncryptCharArray.Encrypt_str(mark);
				Array_Course_Id[i] = id;
				// A row with _course "3" becomes the mark text followed by " 第 3 课 ".
				Array_Course[i] = mark + " 第 " + course + " 课 ";

				Cur.moveToNext();
			}
		}

		Cur.close();
		Cur = DB.rawQuery(sql, null);
		Cur.close();
		if (DB != null) {
			DB.close();
		}
		if (HELPER != null) {
			HELPER.close();
		}

		// Falls back to the first course when the stored course id is not in the rebuilt list.
		int idx = 0;
		for (int i = 0; i < Array_Course.length; i++) {
			// Matching the stored id restores the user's earlier course when this level is shown
			// again.
			if (Array_Course_Id[i].equals(Settings.GetCOURSE())) {
				idx = i;
				break;
			}
		}

		final Spinner set_version_sp_course = (Spinner) findViewById(R.id.set_version_sp_course);
		final SpinnerAdapter adapter = new SpinnerAdapter(this,
				android.R.layout.simple_spinner_item, Array_Course);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		set_version_sp_course.setAdapter(adapter);
		set_version_sp_course.setSelection(idx, true);
		set_version_sp_course
				.setOnItemSelectedListener(new OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {

						// Trial users may only pick from level 1, and only its first five courses
						// (positions 0 to 4); a refusal leaves the stored course unchanged.
						if (MyPublic.try_pay ==  MyPublic.TryPay._try) {
							if (!MyHelper.LEVEL.equals("1")) {
								Dialog dialog = new AlertDialog.Builder(
										Set_version.this)
										.setCancelable(false)
										.setTitle("提示")
										.setMessage("\t非付费用户只能试用前5课")
										.setPositiveButton(
												R.string.about_btn_ok,
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int whichButton) {
														setVersion();
													}
												}).create();
								dialog.show();
							} else if (arg2 > 4) {
								Dialog dialog = new AlertDialog.Builder(
										Set_version.this)
										.setCancelable(false)
										.setTitle("提示")
										.setMessage("\t非付费用户只能试用前5课")
										.setPositiveButton(
												R.string.about_btn_ok,
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int whichButton) {
														setVersion();
													}
												}).create();
								dialog.show();
							} else {
								// Only accepted picks reach Settings.SetCOURSE; the value is
								// written to disk later, when free calls Settings.Set.
								Settings.SetCOURSE(Array_Course_Id[arg2]);
								Log.e("COURSE_ID = " + Settings.GetCOURSE());
							}
						} else {
							// Paid users can pick any course at any level.
							Settings.SetCOURSE(Array_Course_Id[arg2]);
							Log.e("COURSE_ID = " + Settings.GetCOURSE());
						}
					}

					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});
	}

	/**
	 * Renders both the closed spinner and its drop-down rows with simple_spinner_item, with text
	 * sized from MyPublic, so the resource given to setDropDownViewResource does not shape these
	 * rows.
	 */
	private class SpinnerAdapter extends ArrayAdapter<String> {
		String[] items = new String[] {};
		Context context;

		public SpinnerAdapter(final Context context,
				final int textViewResourceId, final String[] objects) {
			super(context, textViewResourceId, objects);
			// Keeps the array so both view methods can read the label for a position.
			items = objects;
			this.context = context;
		}

		@Override
		public View getDropDownView(int position, View convertView,
				ViewGroup parent) {
			// 每个条目的View
			if (convertView == null) {
				final LayoutInflater inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(
						android.R.layout.simple_spinner_item, parent, false);
			}
			final TextView tv = (TextView) convertView
					.findViewById(android.R.id.text1);
			tv.setText(items[position]);
			// Drop-down rows get extra left, top and bottom padding that the closed view does not
			// get.
			tv.setPadding(MyPublic.size_3, MyPublic.size_2, 0, MyPublic.size_2);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyPublic.size_3);
			return convertView;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// 默认View
			if (convertView == null) {
				final LayoutInflater inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(
						android.R.layout.simple_spinner_item, parent, false);
			}
			final TextView tv = (TextView) convertView
					.findViewById(android.R.id.text1);
			tv.setText(items[position]);
			// The closed spinner shows the selected label at the same text size as the drop-down
			// rows, with no extra padding.
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyPublic.size_3);
			return convertView;
		}

	}
}
