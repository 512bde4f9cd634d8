/*
 * Runs a handwriting test: onCreate loads candidate characters from SQLite with get_kao, picks
 * some with get_title, and shows them eight at a time on the btn_zi buttons. onTouch scales each
 * touch to the writing engine's bitmap, passes it to WriteCharEngine, and on pen-up appends the
 * returned value to the current character's entry in char_bh_shunxu. Every path that moves
 * mStrChars_index then calls changeChar, which loads that character into the engine, clears its
 * recording and stores its stroke count. Submit compares each recording with the expected
 * sequence, lists the wrong characters in a dialog and clears all recordings. The state lives in
 * static fields, so it is shared by every instance of this activity.
 */
package com.symelio.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.symelio.other.Log;
import com.symelio.other.MyHelper;
import com.symelio.other.MyPublic;
import com.symelio.other.Settings;

import zalvatro.android.easycn.engine.EncryptCharArray;
import zalvatro.android.easycn.engine.WriteCharEngine;

public class Test_writing_test extends Activity implements View.OnTouchListener,View.OnClickListener{

	/**
	 * For each character, the values returned on each pen-up, appended as one char each ('0' + value,
	 * so stroke 10 is ':'); "" means nothing has been recorded yet.
	 */
	private static String[] char_bh_shunxu;//每个字画的笔顺
	/**
	 * Stroke count per character, read from WriteCharEngine in changeChar; characters never shown
	 * keep the array default of 0.
	 */
	private static int[] char_bh_sum;//每个字笔划总数
	/**
	 * The test characters in display order; mStrChars_index indexes this string and both
	 * per-character arrays, which onCreate sizes to its length.
	 */
	private static String strchars ;

	
	
	
	/**
	 * Last character passed to WriteCharEngine.Set_Char, so that changeChar can skip reloading
	 * when the same character is shown again.
	 */
	private static String up_mStrChars = "";
	private WriteCharView mCharView;
	
	/**
	 * View-to-bitmap scale factors, computed on the first touch after layout; 0 means not yet
	 * computed, and nothing sets them back to 0.
	 */
	private static float w_bili = 0;
	private static float h_bili = 0;
	
	/**
	 * Index of the character being written; onCreate resets it to 0 because the field is static.
	 */
	private static int mStrChars_index = 0;

	/**
	 * Eight buttons forming a sliding window over strchars; get_show_char reads their texts back
	 * to decide whether the window must shift.
	 */
	private Button btn_zi_1;
	private Button btn_zi_2;
	private Button btn_zi_3;
	private Button btn_zi_4;
	private Button btn_zi_5;
	private Button btn_zi_6;
	private Button btn_zi_7;
	private Button btn_zi_8;
	
	/**
	 * Closes this activity; it is the click action handed to MyPublic.free.
	 */
	public void free(){
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Android requires window features to be requested before setContentView, so these calls
		// come first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);   
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,     
				WindowManager.LayoutParams.FLAG_FULLSCREEN);//去除标题栏
		setContentView(R.layout.test_writing);

		MyPublic.list_Activity.add(this);
		
		MyPublic.free(this, new View.OnClickListener(){
			public void onClick(View arg0) {
				free();
			}
		});	
		strchars = get_kao();
		// Number of characters to test, clamped to the pool size so the selection never asks for
		// more than exist; a setting of 20 with 12 pool characters gives 12.
		int num = Integer.parseInt(Settings.SET[Settings.TESTNUM]);//考试数量 
		if(num > strchars.length()) num = strchars.length();
		// get_title builds the test string from these indices in the order they appear in
		// RandomNum.
		int[] RandomNum = Test_choose.CreateRandomNum(num, strchars.length());
		strchars = get_title(strchars, RandomNum);

		// An empty pool or a count of 0 gives an empty string, and the activity closes before the
		// charAt(0) call below.
		if(strchars.equals("")){
			finish();
			return;
		}
		Log.e(strchars);
		
		char_bh_sum = new int[strchars.length()];
		//每个字画都有自己的笔顺信息
		char_bh_shunxu = new String[strchars.length()];
        // Entries start as "" so that the += in onTouch has something to append to, and the submit
        // check treats untouched characters as wrong.
        for(int i = 0;i < char_bh_shunxu.length;i++){
        	char_bh_shunxu[i] = "";
        }
		
		mCharView = (WriteCharView)findViewById(R.id.test_char_charView);
		Button Button_charView_up = (Button)findViewById(R.id.Button_charView_up);
		// Touch input comes from this button rather than from mCharView; onTouch converts the
		// coordinates using mCharView's width and height.
		Button_charView_up.setOnTouchListener(this);
		
		mStrChars_index = 0;
		// Loads the first character and records its stroke count before any touch can be recorded
		// against index 0.
		changeChar("" + strchars.charAt(0));
		
		Button btn_up_zi = (Button)findViewById(R.id.test_char_btn_up_zi);
		btn_zi_1 = (Button)findViewById(R.id.test_char_btn_zi_1);
		btn_zi_2 = (Button)findViewById(R.id.test_char_btn_zi_2);
		btn_zi_3 = (Button)findViewById(R.id.test_char_btn_zi_3);
		btn_zi_4 = (Button)findViewById(R.id.test_char_btn_zi_4);
		btn_zi_5 = (Button)findViewById(R.id.test_char_btn_zi_5);
		btn_zi_6 = (Button)findViewById(R.id.test_char_btn_zi_6);
		btn_zi_7 = (Button)findViewById(R.id.test_char_btn_zi_7);
		btn_zi_8 = (Button)findViewById(R.id.test_char_btn_zi_8);
		Button btn_down_zi = (Button)findViewById(R.id.test_char_btn_down_zi);

		Button btn_up = (Button)findViewById(R.id.test_char_btn_up);
		Button btn_down = (Button)findViewById(R.id.test_char_btn_down);
		
		btn_up_zi.setOnClickListener(this);
		
		// All eight character buttons share setChar, which jumps to the character on the button
		// pressed.
		btn_zi_1.setOnClickListener(setChar);
		btn_zi_2.setOnClickListener(setChar);
		btn_zi_3.setOnClickListener(setChar);
		btn_zi_4.setOnClickListener(setChar);
		btn_zi_5.setOnClickListener(setChar);
		btn_zi_6.setOnClickListener(setChar);
		btn_zi_7.setOnClickListener(setChar);
		btn_zi_8.setOnClickListener(setChar);
		
		btn_down_zi.setOnClickListener(this);

		btn_up_zi.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyPublic.size_3);
		btn_zi_1.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyPublic.size_3);
		btn_zi_2.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyPublic.size_3);
		btn_zi_3.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyPublic.size_3);
		btn_zi_4.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyPublic.size_3);
		btn_zi_5.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyPublic.size_3);
		btn_zi_6.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyPublic.size_3);
		btn_zi_7.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyPublic.size_3);
		btn_zi_8.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyPublic.size_3);
		btn_down_zi.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyPublic.size_3);
		btn_up.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyPublic.size_3);
		btn_down.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyPublic.size_3);
		
		btn_up.setOnClickListener(this);
		btn_down.setOnClickListener(this);

		// Fills the window with the first characters, up to eight.
		set_bt_text();	
		//重写button
		Button test_char_btn_chong = (Button)findViewById(R.id.test_char_btn_chong);
		test_char_btn_chong.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyPublic.size_3);
		test_char_btn_chong.setOnClickListener(new Button.OnClickListener() {
			
			public void onClick(View arg0) {
				// Rewriting the same character skips Set_Char inside changeChar but still clears
				// its recording and redraws.
				changeChar("" + strchars.charAt(mStrChars_index));
			}
		});
		//提交
		Button test_char_btn_submit = (Button)findViewById(R.id.test_char_btn_submit);
		test_char_btn_submit.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyPublic.size_3);
		test_char_btn_submit.setOnClickListener(new Button.OnClickListener() {
			
			public void onClick(View arg0) {
				String str = "";
				// A character counts as correct only if its recorded order has exactly as many
				// entries as it has strokes and entry j is '0' + j. For example, "0123" passes for four
				// strokes, while "0213" or "012" fail.
				for(int i = 0;i < char_bh_shunxu.length;i++){
					if(char_bh_shunxu[i].equals("") || char_bh_shunxu[i].length() != char_bh_sum[i]){
						str = str + strchars.charAt(i);
						Log.e("Test_writing_test   " + strchars.charAt(i));
						continue;
					}
					for(int j = 0;j < char_bh_shunxu[i].length();j++){
						if(char_bh_shunxu[i].charAt(j) != '0' + j){
							str = str + strchars.charAt(i);
							Log.e("Test_writing_test   " + strchars.charAt(i) + char_bh_shunxu[i]);
							break;
						}
					}
				}
				// Each failing character is appended once because of the continue and break, so
				// the length of str is the number of wrong characters.
				if(str.length() != 0){
					str = "你写错了" + str.length() + "个字。其中有 ：" + str;
				}else{
					str = "你真厉害，全写对了";
				}
				AlertDialog dialog = new AlertDialog.Builder(Test_writing_test.this)
				.setTitle("提示")
				.setMessage(str)
				.setPositiveButton(R.string.about_btn_ok, null)
				.create();
				dialog.show();
				
				//重置
				for(int i = 0;i < char_bh_shunxu.length;i++){
		        	// The recordings are cleared after the result is shown, so a second submit
		        	// with no rewriting reports every character as wrong.
		        	char_bh_shunxu[i] = "";
		        }
			}
		});
	}

	public boolean onTouch(View v, MotionEvent event) {

		float x = event.getX();
		float y = event.getY();
		// The scale factors need the view's measured size, so a touch is ignored while the width
		// or height is still 0. For example, a bitmap width of 320 over a 640-pixel view gives
		// 0.5, and x 100 then maps to X 50.
		if(w_bili == 0){
			if(mCharView.getWidth() == 0){
				return false;
			}
			w_bili = WriteCharView.CHAR_BMP_WIDTH/(float)mCharView.getWidth();
		}
		if(h_bili == 0){
			if(mCharView.getHeight() == 0){
				return false;
			}
			h_bili = WriteCharView.CHAR_BMP_HEIGHT/(float)mCharView.getHeight();
		}
		
		
		// The cast truncates toward zero, giving integer bitmap coordinates.
		int X = (int)(w_bili * x);
		int Y = (int)(h_bili * y);

		switch (event.getAction()) 
		{
		case MotionEvent.ACTION_DOWN:
			WriteCharEngine.WriteCharEngine_UiToSo(event.getAction(), X, Y,Color.RED);
			break;
		case MotionEvent.ACTION_MOVE:
			WriteCharEngine.WriteCharEngine_UiToSo(event.getAction(), X, Y,Color.RED);
			break;
		case MotionEvent.ACTION_UP:
			// Negative results are dropped, so that pen-up adds nothing to the recorded order.
			int num = WriteCharEngine.WriteCharEngine_UiToSo(event.getAction(), X, Y,Color.RED);
			if(num > -1) char_bh_shunxu[mStrChars_index] += (char)('0' + num);
			break;
		default:
			break;
		}
		mCharView.invalidate();
		// Returning false leaves the event unconsumed, so the button's own touch handling still
		// runs.
		return false;
	}

	private void changeChar(String mStrChars) {
		// The engine is reloaded only for a different character. The recording is cleared and the
		// stroke count refreshed in either case, then the border is drawn and the view
		// invalidated.
		if(!up_mStrChars.equals(mStrChars)){
			up_mStrChars = mStrChars;
			WriteCharEngine.Set_Char(mStrChars);
			WriteCharEngine.SetLog();
		}
		// Writes at mStrChars_index, so callers must set the index before calling.
		char_bh_shunxu[mStrChars_index] = "";//重置
		char_bh_sum[mStrChars_index] = WriteCharEngine.WriteCharEngine_GetStrokeCnt();
		WriteCharEngine.WriteCharEngine_PbShowBorder(Color.BLUE, 0);
		mCharView.invalidate();
	}
	
	//获取符合参数的字符串
	public String get_kao() {
		int TITLE;
		String str = "";
		// Opens the database, runs the query chosen by TITLE and joins each row's _char value,
		// passed through EncryptCharArray.Encrypt_str, into one string. It returns "" when the
		// cursor has no rows.
		MyHelper HELPER = new MyHelper(this);
		SQLiteDatabase DB = HELPER.getWritableDatabase();
		Cursor Cur;
		// Settings.SET[TESTTITLE] picks the pool. 0 is the course from GetCOURSE(), 1 is this version's
		// courses with id up to it, 2 is this version's courses at LEVEL, 3 is every course of
		// this version, and 4 is tb_sheng. Any other value leaves sql empty.
		TITLE = Integer.parseInt(Settings.SET[Settings.TESTTITLE]);
		
		String sql = "";
		switch (TITLE) {
		case 0:
			sql = "select _char from tb_main";
			sql += " where _course_id = " + Settings.GetCOURSE();
			break;
		case 1:
			sql = "select _char from tb_main";
			sql += " where _course_id in (select ";
			sql += "_id from tb_course";
			sql += " where _version = " + MyHelper.VERSION;
			sql += " and _id <= " + Settings.GetCOURSE() + ")";
			break;
		case 2:
			sql = "select _char from tb_main";
			sql += " where _course_id in (select ";
			sql += "_id from tb_course";
			sql += " where _version = " + MyHelper.VERSION;
			sql += " and _level = " + MyHelper.LEVEL + ")";
			break;
		case 3:
			sql = "select _char from tb_main";
			sql += " where _course_id in (select ";
			sql += "_id from tb_course";
			sql += " where _version = " + MyHelper.VERSION + ")";			
			break;
		case 4:
			sql = "select _char from tb_sheng";
			break;
		}

		Cur = DB.rawQuery(sql, null);
		if (Cur != null && Cur.getCount() > 0) {
			// Test_choose.source is reallocated here to match the row count.
			Test_choose.source = new Test_choose.Source[Cur.getCount()];
			Cur.moveToFirst();
			for (int i = 0; i < Cur.getCount(); i++) {

				str += EncryptCharArray.Encrypt_str(Cur.getString(Cur
						.getColumnIndex("_char")));
				Cur.moveToNext();
			}
		}

		// The cursor, the database and the helper are closed in that order before returning.
		if (Cur != null)
			Cur.close();
		if (DB != null)
			DB.close();
		if (HELPER != null)
			HELPER.close();
		return str;
	}
	//获取标题 
	//in:每道题的数据,乱序
	public String get_title(String str,int[] RandomNum){
		// Takes the character of str at each index in RandomNum, in array order. For example,
		// "ABCDE" with {3,0,2} gives "DAC". Every index must lie within str.
		String title = "";
		for(int i = 0;i < RandomNum.length;i++){
			title += str.charAt(RandomNum[i]);
		}
		return title;
	}

	public void onClick(View v) {
		String show;
		// Read before any button text changes, so it reflects the window as it was at the moment
		// of the click.
		show = get_show_char();
		switch(v.getId()){
		case R.id.test_char_btn_up_zi:
			set_bt_up_text();
			break;
		case R.id.test_char_btn_down_zi:
			set_bt_down_text();
			break;
		case R.id.test_char_btn_up:
			// Previous wraps from index 0 to the last character. If the new character is off
			// screen, the window is redrawn to end at it, so moving to 12 shows 5..12. When the
			// index is 7 or less, the window shows the first eight.
			mStrChars_index--;
			mStrChars_index = mStrChars_index < 0 ? strchars.length()-1:mStrChars_index;
			if(show.indexOf(strchars.charAt(mStrChars_index) + "") == -1){
				
				// With fewer than eight characters, all of them are already on screen, so this
				// branch is not reached for them.
				if(mStrChars_index > 7){
					btn_zi_1.setText(strchars.charAt(mStrChars_index - 7) + "");
					btn_zi_2.setText(strchars.charAt(mStrChars_index - 6) + "");
					btn_zi_3.setText(strchars.charAt(mStrChars_index - 5) + "");
					btn_zi_4.setText(strchars.charAt(mStrChars_index - 4) + "");
					btn_zi_5.setText(strchars.charAt(mStrChars_index - 3) + "");
					btn_zi_6.setText(strchars.charAt(mStrChars_index - 2) + "");
					btn_zi_7.setText(strchars.charAt(mStrChars_index - 1) + "");
					btn_zi_8.setText(strchars.charAt(mStrChars_index + 0) + "");
				}else{
					btn_zi_1.setText(strchars.charAt(0) + "");
					btn_zi_2.setText(strchars.charAt(1) + "");
					btn_zi_3.setText(strchars.charAt(2) + "");
					btn_zi_4.setText(strchars.charAt(3) + "");
					btn_zi_5.setText(strchars.charAt(4) + "");
					btn_zi_6.setText(strchars.charAt(5) + "");
					btn_zi_7.setText(strchars.charAt(6) + "");
					btn_zi_8.setText(strchars.charAt(7) + "");
				}
				
			}
			break;
		case R.id.test_char_btn_down:
			// Next wraps from the last character to 0. If the new character is off screen, the
			// window starts at it when eight characters fit, and otherwise shows the last eight.
			// With 20 characters, index 15 shows 12..19.
			mStrChars_index++;
			mStrChars_index = mStrChars_index > strchars.length()-1 ? 0:mStrChars_index;
			if(show.indexOf(strchars.charAt(mStrChars_index) + "") == -1){
				
				if((mStrChars_index + 7) < strchars.length()){
					btn_zi_1.setText(strchars.charAt(mStrChars_index + 0) + "");
					btn_zi_2.setText(strchars.charAt(mStrChars_index + 1) + "");
					btn_zi_3.setText(strchars.charAt(mStrChars_index + 2) + "");
					btn_zi_4.setText(strchars.charAt(mStrChars_index + 3) + "");
					btn_zi_5.setText(strchars.charAt(mStrChars_index + 4) + "");
					btn_zi_6.setText(strchars.charAt(mStrChars_index + 5) + "");
					btn_zi_7.setText(strchars.charAt(mStrChars_index + 6) + "");
					btn_zi_8.setText(strchars.charAt(mStrChars_index + 7) + "");
				}else{
					btn_zi_1.setText(strchars.charAt(strchars.length()-8) + "");
					btn_zi_2.setText(strchars.charAt(strchars.length()-7) + "");
					btn_zi_3.setText(strchars.charAt(strchars.length()-6) + "");
					btn_zi_4.setText(strchars.charAt(strchars.length()-5) + "");
					btn_zi_5.setText(strchars.charAt(strchars.length()-4) + "");
					btn_zi_6.setText(strchars.charAt(strchars.length()-3) + "");
					btn_zi_7.setText(strchars.charAt(strchars.length()-2) + "");
					btn_zi_8.setText(strchars.charAt(strchars.length()-1) + "");
				}
				
			}
			break;
		}
		// Every click, the page buttons included, ends by loading the character at the possibly
		// updated index.
		changeChar("" + strchars.charAt(mStrChars_index));
	}
	//获取页面正在显示的汉字
	private String get_show_char() {
		// Joins the eight button texts; onClick searches the result to see whether a character is
		// currently visible.
		String str = "";
		str += btn_zi_1.getText() + "";
		str += btn_zi_2.getText() + "";
		str += btn_zi_3.getText() + "";
		str += btn_zi_4.getText() + "";
		str += btn_zi_5.getText() + "";
		str += btn_zi_6.getText() + "";
		str += btn_zi_7.getText() + "";
		str += btn_zi_8.getText() + "";
		
		return str;
	}
	View.OnClickListener setChar = new View.OnClickListener() {
		public void onClick(View v) {
			Button btn_zi = (Button)v;
			// Blank buttons are ignored. The index is the first occurrence of the text in
			// strchars, so with repeated characters the earliest one is chosen.
			if(!btn_zi.getText().toString().trim().equals("") ){
				String mStrChars = btn_zi.getText().toString();
				mStrChars_index = strchars.indexOf(mStrChars);
				changeChar(mStrChars);
			}
		}
	};
	//设置按钮上的字
	private void set_bt_text() {
		// Buttons beyond the character count keep whatever text they already had.
		int num = strchars.length();
		
		if(num > 0)btn_zi_1.setText(strchars.charAt(0) + "");
		if(num > 1)btn_zi_2.setText(strchars.charAt(1) + "");
		if(num > 2)btn_zi_3.setText(strchars.charAt(2) + "");
		if(num > 3)btn_zi_4.setText(strchars.charAt(3) + "");
		if(num > 4)btn_zi_5.setText(strchars.charAt(4) + "");
		if(num > 5)btn_zi_6.setText(strchars.charAt(5) + "");
		if(num > 6)btn_zi_7.setText(strchars.charAt(6) + "");
		if(num > 7)btn_zi_8.setText(strchars.charAt(7) + "");
	}
	//更新向上的字
	private void set_bt_up_text() {
		// Pages only when there are more than eight characters. The index moves back eight,
		// clamped to 0, and the window shows eight characters from there, so 20 characters at
		// index 5 gives 0..7. onClick then makes that index the current character.
		if(strchars.length()>8){
			mStrChars_index-=8;
			mStrChars_index = mStrChars_index > 0 ? mStrChars_index:0;
			btn_zi_1.setText(strchars.charAt(mStrChars_index+0) + "");
			btn_zi_2.setText(strchars.charAt(mStrChars_index+1) + "");
			btn_zi_3.setText(strchars.charAt(mStrChars_index+2) + "");
			btn_zi_4.setText(strchars.charAt(mStrChars_index+3) + "");
			btn_zi_5.setText(strchars.charAt(mStrChars_index+4) + "");
			btn_zi_6.setText(strchars.charAt(mStrChars_index+5) + "");
			btn_zi_7.setText(strchars.charAt(mStrChars_index+6) + "");
			btn_zi_8.setText(strchars.charAt(mStrChars_index+7) + "");
		}
	}
	//更新向下的字
	private void set_bt_down_text() {
		if(strchars.length()>8){
			// Moves ahead sixteen, clamps to the length, then backs off eight. For example,
			// with 20 characters at index 0: 16, then 8, showing 8..15.
			mStrChars_index+=16;
			mStrChars_index = mStrChars_index < strchars.length() ? mStrChars_index:strchars.length();
			mStrChars_index-=8;
			// The first character shown becomes the current one when onClick calls changeChar. For
			// example, 20 characters at index 10 gives 26, which clamps to 20 and then becomes 12,
			// showing 12..19.
			btn_zi_1.setText(strchars.charAt(mStrChars_index+0) + "");
			btn_zi_2.setText(strchars.charAt(mStrChars_index+1) + "");
			btn_zi_3.setText(strchars.charAt(mStrChars_index+2) + "");
			btn_zi_4.setText(strchars.charAt(mStrChars_index+3) + "");
			btn_zi_5.setText(strchars.charAt(mStrChars_index+4) + "");
			btn_zi_6.setText(strchars.charAt(mStrChars_index+5) + "");
			btn_zi_7.setText(strchars.charAt(mStrChars_index+6) + "");
			btn_zi_8.setText(strchars.charAt(mStrChars_index+7) + "");
		}
	}
	
}
