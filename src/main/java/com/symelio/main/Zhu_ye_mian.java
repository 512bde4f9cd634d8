/*
 * Runs a screen that shows one character at a time from a list loaded from SQLite, from one of
 * three sources picked by zy: a course's rows in tb_main, the new-word table tb_sheng, or
 * single-character mode. The user can step through the list, animate its stroke order through
 * WriteCharEngine, hear it through PlayMusic and English TextToSpeech, and trace strokes in an
 * overlay view that checks their order. The list lives in static shared state: strchars holds the
 * characters and mStr_id the matching row ids, with mStrChars_index and mStrChars marking the
 * current one. bh_idx, bl_wen, write_bl and enum_w coordinate the animation, auto-play and
 * practice modes. onCreate(Bundle) must set the layout before onCreate() looks up views, and
 * setStrchars must fill the list before changeChar loads a character and SetCharInfo fills the
 * info panel. Background threads and Timers never touch views directly; they post to the Handler
 * fields, which run on the main thread.
 */
package com.symelio.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.tts.TextToSpeech;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import android.graphics.Color;
import com.symelio.other.Log;
import com.symelio.other.MyHelper;
import com.symelio.other.MyPublic;
import com.symelio.other.PlayMusic;
import com.symelio.other.Settings;
import com.symelio.other.Used_recording;
import com.symelio.updates.UpdateFile;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import zalvatro.android.easycn.engine.EncryptCharArray;
import zalvatro.android.easycn.engine.LearnEngine;
import zalvatro.android.easycn.engine.TransEngine;
import zalvatro.android.easycn.engine.Utility;
import zalvatro.android.easycn.engine.WriteCharEngine;

public class Zhu_ye_mian extends Activity implements OnClickListener,
		SeekBar.OnSeekBarChangeListener {
	/**
	 * Static so the static lian() can reset its background; the drawable switches between bo_fang
	 * when idle and ting_zhi while a stroke demo runs.
	 */
	public static Button btn_write;
	private Button btn_english_du;
	/**
	 * Shown together with shu_tong_web while a practice result image is on screen, and hidden
	 * again by lian().
	 */
	private static Button btn_cover;
	LinearLayout LinearLayout_img, LinearLayout_word_show;
	private Button btn_zi_1, btn_zi_2, btn_zi_3, btn_zi_4, btn_zi_5, btn_zi_6,
			btn_zi_7, btn_zi_8;
	/**
	 * Filled only in course mode by onCreate(), one entry per tb_course row in _id order. The
	 * course-step buttons that index it are disabled in the other two modes.
	 */
	private static KEY_COURSE[] key_course;

	private EditText EditText_ke;

	/**
	 * The view the stroke engine's results appear in; it is invalidated after each engine call,
	 * and its size gives the touch scale factors used by MyView.
	 */
	private static WriteCharView mCharView;
	/**
	 * Transparent overlay added over the layout that receives practice strokes while enum_w is
	 * lian.
	 */
	MyView mMyView;
	/**
	 * The traced path is drawn with a transparent colour and a round 2 px stroke.
	 */
	private Paint mPaint;

	public static Long touch_time;
	/**
	 * One character per list row in row order. The character at position i belongs to the row
	 * whose id is mStr_id[i], so both must be rebuilt together.
	 */
	public static String strchars;
	public static String[] mStr_id;
	public static String mStrChars = "一";
	/**
	 * Position of mStrChars in strchars; the eight-button window, the row lookups in mStr_id and
	 * the tb_main _pinyin lookup all key off it.
	 */
	public static int mStrChars_index = 0;
	private static final String final_strchars = "";
	/**
	 * Passed to WriteCharEngine_PbShowBorder, and a non-zero value lets a wrong practice stroke
	 * show its feedback image.
	 */
	private static int blink = 500;
	/**
	 * Index of the stroke being animated. Stop paths set it to 100, which ends the so_update chain
	 * and the write timer for any character with at most 100 strokes.
	 */
	private static int bh_idx = -1;
	/**
	 * True for the set-up done from onCreate(Bundle). It is false when onCreate() is rerun after a
	 * delete, so setStrchars keeps the current index instead of starting over.
	 */
	private static boolean shou_ci_yun_xing = true;
	/**
	 * 背景字颜色
	 */
	public static int bei_jing_zi_color = 0xFAFAFAFA;
	/**
	 * 原始字颜色
	 */
	public static int yuan_shi_zi_color = 0xFF00FFFF;
	/**
	 * 演示字颜色
	 */
	public static int yan_shi_zi_color = 0xFF00FF00;
	/**
	 * 笔画显示色
	 */
	public static int shou_xi_zi_color = 0xFFFF0000;

	public static int mi_zi = 0xFFFF0000;
	/**
	 * 轮廓字颜色
	 */
	public static int bian_zi_color = 0xFFCC0000;

	/**
	 * Ratios of the engine bitmap size to mCharView's pixel size. They are computed on the first
	 * practice touch and reset to 0 by lian(), so a size change takes effect at the next practice.
	 */
	private static float w_bili = 0, h_bili = 0;
	/**
	 * bl_wen keeps the kai_shi auto-play loop running; kai_shi_bl is true when no kai_shi loop is
	 * running; write_bl is true while a demo started from btn_write is running.
	 */
	public static boolean bl_wen = false, kai_shi_bl = true, write_bl = false;

	/**
	 * Last practice stroke accepted in order, -1 before the first. A stroke is accepted only when
	 * its index is exactly up_bh + 1.
	 */
	public static int up_bh = -1;

	private AudioManager mgr;

	/**
	 * HTML file rewritten with a single img tag and loaded into shu_tong_web to show the right or
	 * wrong practice image.
	 */
	static String _path = MyPublic.mRootPath + "/symelio/data/" + "shu.htm";

	/**
	 * Initial and final of each reading of the current character, set by getpinyin; an empty
	 * initial makes Button_du play only the whole-syllable sound.
	 */
	public static String[] sheng_mu, yun_mu;
	static WebView shu_tong_web;

	/**
	 * Must be set before the activity starts; onCreate() and setStrchars switch on it, and a
	 * switch on a null enum throws NullPointerException.
	 */
	public static zhu_ye zy = null;

	public static enum zhu_ye {
		course, new_word, alone
	}

	/**
	 * Selects how MyView touches and the up_view handler behave: only lian accepts strokes, and
	 * stt waits for the wrong-stroke blink to finish.
	 */
	public static Write enum_w = Write._other;

	enum Write {
		auto, write, lian, stt, _other
	}

	/**
	 * Used by the return button and the Back and Home keys; everything is stopped before the
	 * activity finishes.
	 */
	public void free() {
		all_stop();
		finish();
	}

	boolean boolthreadGONE;
	/**
	 * Pronunciation ids from LearnEngine for the current character. It is null until SetCharInfo
	 * runs, and Button_du's thread does nothing while it is null.
	 */
	private short[] mPronIdAry;

	/**
	 * Second stage of set-up, run once from onCreate(Bundle) and again by Button_jiaruben after a
	 * delete to reload the list; it relies on the layout already being set.
	 */
	public void onCreate() {

		LinearLayout LinearLayout_zhu = (LinearLayout) findViewById(R.id.LinearLayout_zhu);
		ViewGroup.LayoutParams lp = LinearLayout_zhu.getLayoutParams();
		// The root layout is stretched to the screen size kept in MyPublic.
		lp.height = MyPublic.height;
		lp.width = MyPublic.width;

		Log.mem();
		// A new TextToSpeech replaces any earlier one, so a rerun of this method does not leave
		// two engines.
		TTSInit();

		btn_english_du = (Button) findViewById(R.id.btn_english_du);
		btn_english_du.setOnClickListener(this);
		LinearLayout_img = (LinearLayout) findViewById(R.id.LinearLayout_img);
		LinearLayout_img.setVisibility(View.GONE);
		LinearLayout_word_show = (LinearLayout) findViewById(R.id.LinearLayout_word_show);
		LinearLayout_word_show.setVisibility(View.GONE);
		ViewGroup.LayoutParams word_show = LinearLayout_word_show
				.getLayoutParams();
		word_show.height = MyPublic.height;
		word_show.width = MyPublic.width;

		btn_cover = (Button) findViewById(R.id.btn_cover);
		btn_cover.setVisibility(View.GONE);
		final LinearLayout LinearLayout_zhu_ye_mian_gone = (LinearLayout) findViewById(R.id.LinearLayout_zhu_ye_mian_gone);
		final LinearLayout LinearLayout_zhu_ye_mian_visible = (LinearLayout) findViewById(R.id.LinearLayout_zhu_ye_mian_visible);
		LinearLayout_zhu_ye_mian_gone.setVisibility(View.GONE);

		SeekBar SeekBar_zhu_ye_mian_dt_sp = (SeekBar) findViewById(R.id.SeekBar_zhu_ye_mian_dt_sp);
		SeekBar SeekBar_zhu_ye_mian_sw_sp = (SeekBar) findViewById(R.id.SeekBar_zhu_ye_mian_sw_sp);

		// Both speed bars run 0..4. SET[DT_SP] and SET[SW_SP] must hold integers, or parseInt throws.
		SeekBar_zhu_ye_mian_dt_sp.setMax(4);
		SeekBar_zhu_ye_mian_sw_sp.setMax(4);

		Log.e("Zhu_ye_mian DT_SP   " + Settings.SET[Settings.DT_SP]);
		Log.e("Zhu_ye_mian SW_SP   " + Settings.SET[Settings.SW_SP]);

		// Both speeds restored from Settings; the listener is attached afterwards, so these
		// setProgress calls do not write the values back.
		SeekBar_zhu_ye_mian_dt_sp.setProgress(Integer
				.parseInt(Settings.SET[Settings.DT_SP]));
		SeekBar_zhu_ye_mian_sw_sp.setProgress(Integer
				.parseInt(Settings.SET[Settings.SW_SP]));

		SeekBar_zhu_ye_mian_dt_sp.setOnSeekBarChangeListener(this);
		SeekBar_zhu_ye_mian_sw_sp.setOnSeekBarChangeListener(this);

		CheckBox CheckBox_zhu_ye_mian_yanshi = (CheckBox) findViewById(R.id.CheckBox_zhu_ye_mian_yanshi);
		CheckBox CheckBox_zhu_ye_mian_du = (CheckBox) findViewById(R.id.CheckBox_zhu_ye_mian_du);

		TextView TextView_zhu_ye_mian_dt_sp = (TextView) findViewById(R.id.TextView_zhu_ye_mian_dt_sp);
		TextView TextView_zhu_ye_mian_l_dt_sp = (TextView) findViewById(R.id.TextView_zhu_ye_mian_l_dt_sp);
		TextView TextView_zhu_ye_mian_r_dt_sp = (TextView) findViewById(R.id.TextView_zhu_ye_mian_r_dt_sp);
		TextView TextView_zhu_ye_mian_sw_sp = (TextView) findViewById(R.id.TextView_zhu_ye_mian_sw_sp);
		TextView TextView_zhu_ye_mian_l_sw_sp = (TextView) findViewById(R.id.TextView_zhu_ye_mian_l_sw_sp);
		TextView TextView_zhu_ye_mian_r_sw_sp = (TextView) findViewById(R.id.TextView_zhu_ye_mian_r_sw_sp);

		CheckBox_zhu_ye_mian_yanshi.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				MyPublic.size_3);
		CheckBox_zhu_ye_mian_du.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				MyPublic.size_3);
		TextView_zhu_ye_mian_dt_sp.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				MyPublic.size_3);
		TextView_zhu_ye_mian_l_dt_sp.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				MyPublic.size_3);
		TextView_zhu_ye_mian_r_dt_sp.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				MyPublic.size_3);
		TextView_zhu_ye_mian_sw_sp.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				MyPublic.size_3);
		TextView_zhu_ye_mian_l_sw_sp.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				MyPublic.size_3);
		TextView_zhu_ye_mian_r_sw_sp.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				MyPublic.size_3);

		Button LinearLayout_Button_img = (Button) findViewById(R.id.LinearLayout_Button_img);
		LinearLayout_Button_img.setOnClickListener(this);

		Button btn_up_zi = (Button) findViewById(R.id.btn_up_zi);
		btn_zi_1 = (Button) findViewById(R.id.btn_zi_1);
		btn_zi_2 = (Button) findViewById(R.id.btn_zi_2);
		btn_zi_3 = (Button) findViewById(R.id.btn_zi_3);
		btn_zi_4 = (Button) findViewById(R.id.btn_zi_4);
		btn_zi_5 = (Button) findViewById(R.id.btn_zi_5);
		btn_zi_6 = (Button) findViewById(R.id.btn_zi_6);
		btn_zi_7 = (Button) findViewById(R.id.btn_zi_7);
		btn_zi_8 = (Button) findViewById(R.id.btn_zi_8);
		Button btn_down_zi = (Button) findViewById(R.id.btn_down_zi);

		btn_up_zi.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyPublic.size_4);
		btn_zi_1.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyPublic.size_4);
		btn_zi_2.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyPublic.size_4);
		btn_zi_3.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyPublic.size_4);
		btn_zi_4.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyPublic.size_4);
		btn_zi_5.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyPublic.size_4);
		btn_zi_6.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyPublic.size_4);
		btn_zi_7.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyPublic.size_4);
		btn_zi_8.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyPublic.size_4);
		btn_down_zi.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyPublic.size_4);

		Button btn_up_ke = (Button) findViewById(R.id.btn_up_ke);
		Button btn_down_ke = (Button) findViewById(R.id.btn_down_ke);

		btn_up_ke.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyPublic.size_3);
		btn_down_ke.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyPublic.size_3);

		Button btn_up = (Button) findViewById(R.id.btn_up);
		Button btn_down = (Button) findViewById(R.id.btn_down);

		btn_up.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyPublic.size_3);
		btn_down.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyPublic.size_3);

		Button btn_du = (Button) findViewById(R.id.btn_du);
		final Button btn_jiaruben = (Button) findViewById(R.id.btn_jiaruben);
		btn_jiaruben.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyPublic.size_3);
		btn_write = (Button) findViewById(R.id.btn_write);
		final Button btn_lian = (Button) findViewById(R.id.btn_lian);
		final Button btn_img = (Button) findViewById(R.id.btn_img);
		final Button btn_ci = (Button) findViewById(R.id.btn_ci);
		final Button btn_ju = (Button) findViewById(R.id.btn_ju);
		final Button btn_wen = (Button) findViewById(R.id.btn_wen);

		show_wh(btn_write, "btn_write");
		show_wh(btn_lian, "btn_lian");
		show_wh(btn_du, "btn_du");
		show_wh(btn_img, "btn_img");
		show_wh(btn_ci, "btn_ci");
		show_wh(btn_ju, "btn_ju");
		show_wh(btn_wen, "btn_wen");
		show_wh(btn_jiaruben, "btn_jiaruben");

		OnTouchResource(btn_write, R.drawable.bo_fang, R.drawable.bo_fang2);
		OnTouchResource(btn_lian, R.drawable.lian, R.drawable.lian2);
		OnTouchResource(btn_du, R.drawable.du, R.drawable.du2);
		OnTouchResource(btn_img, R.drawable.zhu_jie_mian_bt,
				R.drawable.zhu_jie_mian_bt2);
		OnTouchResource(btn_ci, R.drawable.zhu_jie_mian_bt,
				R.drawable.zhu_jie_mian_bt2);
		OnTouchResource(btn_ju, R.drawable.zhu_jie_mian_bt,
				R.drawable.zhu_jie_mian_bt2);
		OnTouchResource(btn_wen, R.drawable.zhu_jie_mian_bt,
				R.drawable.zhu_jie_mian_bt2);
		OnTouchResource(btn_jiaruben, R.drawable.sheng, R.drawable.sheng2);
		OnTouchResource(btn_english_du, R.drawable.sp_eng1, R.drawable.sp_eng2);

		btn_img.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyPublic.size_3);
		btn_ci.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyPublic.size_3);
		btn_ju.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyPublic.size_3);
		btn_wen.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyPublic.size_3);

		btn_up_zi.setOnClickListener(this);
		// All eight character buttons share setChar, which selects the character shown on the
		// pressed button.
		btn_zi_1.setOnClickListener(setChar);
		btn_zi_2.setOnClickListener(setChar);
		btn_zi_3.setOnClickListener(setChar);
		btn_zi_4.setOnClickListener(setChar);
		btn_zi_5.setOnClickListener(setChar);
		btn_zi_6.setOnClickListener(setChar);
		btn_zi_7.setOnClickListener(setChar);
		btn_zi_8.setOnClickListener(setChar);
		btn_down_zi.setOnClickListener(this);
		btn_up_ke.setOnClickListener(this);
		btn_down_ke.setOnClickListener(this);
		btn_up.setOnClickListener(this);
		btn_down.setOnClickListener(this);
		btn_du.setOnClickListener(this);
		btn_jiaruben.setOnClickListener(this);
		btn_write.setOnClickListener(this);
		btn_lian.setOnClickListener(this);
		btn_wen.setOnClickListener(this);
		btn_img.setOnClickListener(this);
		btn_ci.setOnClickListener(this);
		btn_ju.setOnClickListener(this);

		String touch_color = "#ffffff";
		String touch_down_color = "#CCCCCC";

		OnTouchColor(btn_up_zi, touch_color, touch_down_color);
		OnTouchColor(btn_zi_1, touch_color, touch_down_color);
		OnTouchColor(btn_zi_2, touch_color, touch_down_color);
		OnTouchColor(btn_zi_3, touch_color, touch_down_color);
		OnTouchColor(btn_zi_4, touch_color, touch_down_color);
		OnTouchColor(btn_zi_5, touch_color, touch_down_color);
		OnTouchColor(btn_zi_6, touch_color, touch_down_color);
		OnTouchColor(btn_zi_7, touch_color, touch_down_color);
		OnTouchColor(btn_zi_8, touch_color, touch_down_color);
		OnTouchColor(btn_down_zi, touch_color, touch_down_color);

		show_wh(btn_up_zi, "btn_up_zi");
		show_wh(btn_zi_1, "btn_zi_1");
		show_wh(btn_zi_2, "btn_zi_2");
		show_wh(btn_zi_3, "btn_zi_3");
		show_wh(btn_zi_4, "btn_zi_4");
		show_wh(btn_zi_5, "btn_zi_5");
		show_wh(btn_zi_6, "btn_zi_6");
		show_wh(btn_zi_7, "btn_zi_7");
		show_wh(btn_zi_8, "btn_zi_8");
		show_wh(btn_down_zi, "btn_down_zi");

		mgr = (AudioManager) getSystemService(AUDIO_SERVICE);

		EditText_ke = (EditText) findViewById(R.id.EditText_ke);
		EditText_ke.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyPublic.size_3);

		mCharView = (WriteCharView) findViewById(R.id.charView);

		// No bitmap exists until MyView.init is called by changeChar, and until then onDraw paints
		// nothing.
		mMyView = new MyView(this);
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		mPaint.setColor(Color.TRANSPARENT);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeWidth(2);

		RelativeLayout RelativeLayout_zhu_ye = (RelativeLayout) findViewById(R.id.RelativeLayout_zhu_ye);
		RelativeLayout_zhu_ye.addView(mMyView);

		final Button aoto_set = (Button) findViewById(R.id.Button_aoto_set);
		aoto_set.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyPublic.size_2);
		// Swaps which of the two side panels is shown and flips the arrow; all_stop puts the
		// visible panel and the arrow back.
		aoto_set.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (LinearLayout_zhu_ye_mian_gone.getVisibility() == View.GONE) {
					aoto_set.setText("》");
					LinearLayout_zhu_ye_mian_gone.setVisibility(View.VISIBLE);
					LinearLayout_zhu_ye_mian_visible.setVisibility(View.GONE);
				} else {
					aoto_set.setText("《");
					LinearLayout_zhu_ye_mian_gone.setVisibility(View.GONE);
					LinearLayout_zhu_ye_mian_visible.setVisibility(View.VISIBLE);
				}
			}
		});

		Cursor Cur;
		String sql;
		MyHelper HELPER;
		SQLiteDatabase DB;
		switch (zy) {
		case course:
			aoto_set.setVisibility(View.GONE);
			btn_wen.setText("文");
			HELPER = new MyHelper(this);
			DB = HELPER.getWritableDatabase();
			// Joins each course to its mark row for the current VERSION and LEVEL. Each label is
			// the decoded mark, a dash and the course name, so mark M and course C give "M-C".
			sql = "select tb_course.[_id],tb_course.[_course],tb_mark.[_mark] "
					+ " from tb_course,tb_mark where tb_course.[_mark] = tb_mark.[_id]"
					+ " and _version = " + MyHelper.VERSION + " and _level "
					+ "= " + MyHelper.LEVEL + " order by tb_course.[_id]";
			btn_jiaruben.setText("生字本");
			Cur = DB.rawQuery(sql, null);
			if (Cur != null && Cur.getCount() > 0) {
				Cur.moveToFirst();
				key_course = new KEY_COURSE[Cur.getCount()];
				for (int i = 0; i < Cur.getCount(); i++) {
					String id = Cur.getString(Cur.getColumnIndex("_id"));
					String course = Cur.getString(Cur
							.getColumnIndex("_course"));
					String mark = Cur.getString(Cur.getColumnIndex("_mark"));
					mark = EncryptCharArray.Encrypt_str(mark);
					key_course[i] = new KEY_COURSE(id, mark + "-" + course);
					// The row whose id equals the stored course puts its label in the course box;
					// if none matches, the box keeps its layout text.
					if (Settings.GetCOURSE().equals(key_course[i].key)) {
						EditText_ke.setText(key_course[i].course);
					}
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
			break;
		case new_word:
			btn_wen.setText("播");
			EditText_ke.setText("生 字 本");
			btn_jiaruben.setText("删 除");
			btn_down_ke.setEnabled(false);
			btn_up_ke.setEnabled(false);
			break;
		case alone:
			aoto_set.setVisibility(View.GONE);
			btn_wen.setText("播");
			EditText_ke.setText("单字学习");
			btn_jiaruben.setText("生字本");
			btn_down_ke.setEnabled(false);
			btn_up_ke.setEnabled(false);

			break;
		default:
			break;
		}

		// Must follow the mode switch: it reads the stored course and the zy mode, and it fills
		// the eight character buttons found above.
		setStrchars();

		show_img(Settings.SET[Settings.WALLPAPER]);

		// 朗读网页初始化
		shu_tong_web = (WebView) findViewById(R.id.shu_tong_web);
		WebSettings wSet = shu_tong_web.getSettings();
		wSet.setJavaScriptEnabled(true);
		shu_tong_web.setBackgroundColor(Color.TRANSPARENT);
		shu_tong_web.loadUrl("");
		shu_tong_web.setVisibility(View.GONE);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.zhu_jie_mian);
		// Registers this activity in the shared MyPublic activity list.
		MyPublic.list_Activity.add(this);
		Log.e("onCreate()");

		final Button btn_return = (Button) findViewById(R.id.btn_z_return);
		show_wh(btn_return, "btn_return");
		btn_return.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyPublic.size_3);
		// Swaps the return button's image on press and release; returning false still lets the
		// click listener run free().
		btn_return.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					btn_return.setBackgroundResource(R.drawable.z_fan2);
					break;
				case MotionEvent.ACTION_UP:
					btn_return.setBackgroundResource(R.drawable.z_fan);
					break;
				}
				return false;
			}
		});
		btn_return.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				free();
			}

		});

		shou_ci_yun_xing = true;
		mStrChars_index = 0;
		onCreate();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Any child activity result, such as returning from Wen, hides the word panel.
		LinearLayout_word_show.setVisibility(View.GONE);
	}

	public void show_wh(final Button btn, String tag) {

		ViewTreeObserver vto = btn.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			public void onGlobalLayout() {
				btn.getViewTreeObserver().removeGlobalOnLayoutListener(this);

			}

		});
	}

	/**
	 * An empty or blank path hides the wallpaper view. Otherwise the file stored in
	 * Settings.SET[WALLPAPER] is decoded as RGB_565; the argument only decides whether to try, and
	 * a failed decode also hides the view.
	 */
	public void show_img(String imagePath) {

		if (imagePath.trim().equals("")) {
			ImageView ImageView_set_system = (ImageView) findViewById(R.id.ImageView_Zhu);
			ImageView_set_system.setVisibility(View.GONE);
		} else {
			BitmapFactory.Options ops = new BitmapFactory.Options();
			ops.inDither = false;
			ops.inJustDecodeBounds = false;
			ops.inPreferredConfig = Bitmap.Config.RGB_565;
			Bitmap bm = BitmapFactory.decodeFile(
					Settings.SET[Settings.WALLPAPER], ops);
			if (bm == null) {
				ImageView ImageView_set_system = (ImageView) findViewById(R.id.ImageView_Zhu);
				ImageView_set_system.setVisibility(View.GONE);
			} else {
				ImageView ImageView_set_system = (ImageView) findViewById(R.id.ImageView_Zhu);
				ImageView_set_system.setImageBitmap(bm);
			}
		}
	}

	/**
	 * The word panel is hidden before any button action runs, so a new action never shows stale
	 * word or sentence text.
	 */
	public void onClick(View view) {
		LinearLayout_word_show.setVisibility(View.GONE);
		switch (view.getId()) {
		case R.id.btn_up_zi:
			Button_up_zi();
			break;
		case R.id.btn_down_zi:
			Button_down_zi();
			break;
		case R.id.btn_up_ke:
			Button_up_ke();
			break;
		case R.id.btn_down_ke:
			Button_down_ke();
			break;
		case R.id.btn_up:
			Button_up();
			break;
		case R.id.btn_down:
			Button_down();
			break;

		case R.id.btn_english_du:
			Button_english_du();
			break;

		case R.id.btn_write:
			Button_write();
			break;
		case R.id.btn_lian:
			Button_lian();
			break;
		case R.id.btn_du:
			Button_du(true);
			break;
		case R.id.btn_img:
			Button_Img();
			break;
		case R.id.btn_ci:
			Button_ci();
			break;
		case R.id.btn_ju:
			Button_ju();
			break;
		case R.id.btn_wen:
			Button_wen();
			break;
		case R.id.btn_jiaruben:
			Button_jiaruben();
			break;
		case R.id.LinearLayout_Button_img:
			boolthreadGONE = false;
			LinearLayout_img.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * In course mode this opens Wen with request code 1, whose result hides the word panel; in the
	 * other modes the same button toggles auto-play.
	 */
	public void Button_wen() {
		Intent intent;
		switch (zy) {
		case course:
			intent = new Intent();
			intent.setClass(this, Wen.class);
			startActivityForResult(intent, 1);
			break;
		case new_word:
		case alone:
			yanshi();
			break;
		default:
			break;
		}

	}

	/**
	 * Pages the eight-button window back by eight, floored at 0, for example from 11 to 3. Lists
	 * of eight or fewer characters do not page.
	 */
	public void Button_up_zi() {
		all_stop();
		if (strchars.length() > 8) {
			mStrChars_index -= 8;
			mStrChars_index = mStrChars_index > 0 ? mStrChars_index : 0;
			set_but_text();
		}
	}

	/**
	 * Pages the window forward: add 16, cap at the length, subtract 8. With 20 characters, 0
	 * becomes 8 and 8 becomes 12, so set_but_text shows positions 12 to 19.
	 */
	public void Button_down_zi() {
		all_stop();
		if (strchars.length() > 8) {
			mStrChars_index += 16;
			int length = strchars.length();
			mStrChars_index = (mStrChars_index < length) ? mStrChars_index : length;
			mStrChars_index -= 8;
			set_but_text();
		}
	}

	/**
	 * Finds the stored course in key_course and moves one row back. If the stored course is not
	 * found, the search ends at the length, so the step lands on the last course.
	 */
	public void Button_up_ke() {
		all_stop();
		int i = 0;
		for (i = 0; i < key_course.length; i++) {
			if (key_course[i].key.equals(Settings.GetCOURSE())) {
				break;
			}
		}
		i--;
		if (i >= 0) {
			if (changeke(Integer.parseInt(key_course[i].key))) {
				mStrChars_index = 0;
				setStrchars();
				Settings.Set();
			}
		}
	}

	/**
	 * Moves one course forward; at the last course, or when the stored course is not found, the
	 * index passes the end and nothing changes.
	 */
	public void Button_down_ke() {
		all_stop();
		int i = 0;
		for (i = 0; i < key_course.length; i++) {
			if (key_course[i].key.equals(Settings.GetCOURSE())) {
				break;
			}
		}
		i++;
		if (i < key_course.length) {
			if (changeke(Integer.parseInt(key_course[i].key))) {
				mStrChars_index = 0;
				setStrchars();
				Settings.Set();

			}
		}
	}

	/**
	 * Returns true only when a course was selected and stored. In trial mode every change is
	 * refused unless LEVEL is "1", and at level "1" only the first five rows (index 0 to 4) are
	 * allowed.
	 */
	public boolean changeke(int keyNum) {
		all_stop();
		String str = "";
		for (int i = 0; i < key_course.length; i++) {
			if (key_course == null) {
				Log.e("key_course == null");
			}
			if (key_course[i] == null) {
				Log.e("key_course[" + i + "] == null");
			}
			if (key_course[i].key == null) {
				Log.e("key_course[" + i + "].key == null");
			}
			if (key_course[i].key
					.equals(String.valueOf(keyNum))) {
				if (MyPublic.try_pay == MyPublic.TryPay._try) {
					if (!MyHelper.LEVEL.equals("1")) {
						new AlertDialog.Builder(Zhu_ye_mian.this)
								.setCancelable(false).setTitle("提示")
								.setMessage("\t非付费用户只能试用前5课")
								.setNegativeButton("确定", null).show();
					} else {
						if (i > 4) {
							new AlertDialog.Builder(Zhu_ye_mian.this)
									.setCancelable(false).setTitle("提示")
									.setMessage("\t非付费用户只能试用前5课")
									.setNegativeButton("确定", null).show();
						} else {
							str = key_course[i].course;
							Settings.SetCOURSE(key_course[i].key);
							EditText_ke.setText(key_course[i].course);
						}
					}
				} else {
					str = key_course[i].course;
					Settings.SetCOURSE(key_course[i].key);
					EditText_ke.setText(key_course[i].course);
				}

				break;
			}
		}
		return !str.equals("");
	}

	/**
	 * In course and single-character modes this adds the current character to tb_sheng unless it
	 * is already there; in new-word mode the same button deletes it.
	 */
	public void Button_jiaruben() {
		all_stop();
		MyHelper HELPER = new MyHelper(this);
		SQLiteDatabase DB = HELPER.getWritableDatabase();
		Cursor Cur;
		String sql;
		String _id, _char, _pinyin;
		switch (zy) {
		case course:
		case alone:
			// The duplicate check compares tb_sheng's _char with Encrypt_str of the shown
			// character.
			sql = "select count(*) from tb_sheng";
			sql += " where _char = '"
					+ EncryptCharArray.Encrypt_str(mStrChars) + "'";
			Log.e("Zhu_ye_mian sql = " + sql);

			Cur = DB.rawQuery(sql, null);
			if (Cur != null && Cur.getCount() > 0) {
				Cur.moveToFirst();
				Log.e("Zhu_ye_mian count = " + Cur.getInt(0));
				if (Cur.getInt(0) > 0) {
					Cur.close();
					AlertDialog dialog = new AlertDialog.Builder(
							Zhu_ye_mian.this).setTitle("提示")
							.setMessage("\t生字本已有该字")
							.setPositiveButton(R.string.about_btn_ok, null)
							.create();
					dialog.show();
					if (DB != null) {
						DB.close();
					}
					if (HELPER != null) {
						HELPER.close();
					}
					DB = null;

					HELPER = null;
					return;
				}
			}
			Cur.close();

			// Stays "1" when tb_sheng is empty, because max(_id) then returns null.
			_id = "1";
			_char = "";
			_pinyin = "";

			sql = "select * from tb_main";
			sql += " where _course_id = '" + Settings.GetCOURSE() + "'";
			// The row is found by course and by the id paired with the current index, not by
			// character text.
			sql += " and _id = '" + mStr_id[mStrChars_index] + "'";
			Cur = DB.rawQuery(sql, null);
			if (Cur != null && Cur.getCount() > 0) {
				Cur.moveToFirst();
				_char = Cur.getString(Cur.getColumnIndex("_char"));
				_pinyin = Cur.getString(Cur.getColumnIndex("_pinyin"));
				_char = EncryptCharArray.Encrypt_str(_char);
				_pinyin = EncryptCharArray.Encrypt_str(_pinyin);
			}
			Cur.close();

			sql = "select max(_id) from tb_sheng";
			Cur = DB.rawQuery(sql, null);
			if (Cur != null && Cur.getCount() > 0) {
				Cur.moveToFirst();
				if (!(Cur.getString(0) == null || Cur.getString(0).equals(""))) {
					// The next id is one more than the largest, so a maximum of 7 gives "8".
					_id = (Cur.getInt(0) + 1) + "";
				}
			}
			Cur.close();

			// The values read from tb_main pass through Encrypt_str a second time here, so the
			// stored form is Encrypt_str applied twice to the tb_main column text.
			_char = EncryptCharArray.Encrypt_str(_char);
			_pinyin = EncryptCharArray.Encrypt_str(_pinyin);

			sql = "insert into ";
			sql += "tb_sheng(";
			sql += "_id" + ",";
			sql += "_char" + ",";
			sql += "_pinyin" + ") values (";

			sql += "'" + _id + "'" + ",";
			sql += "'" + _char + "'" + ",";
			sql += "'" + _pinyin + "'" + ")";
			Log.e(sql);
			DB.execSQL(sql);
			if (DB != null) {
				DB.close();
			}
			if (HELPER != null) {
				HELPER.close();
			}
			DB = null;
			HELPER = null;
			Toast.makeText(Zhu_ye_mian.this, "加入生字本成功", Toast.LENGTH_SHORT)
					.show();
			break;
		case new_word:
			sql = "delete from ";
			sql += "tb_sheng where ";
			sql += "_id" + " = ";
			// strchars.indexOf finds the first occurrence, so when a character appears twice the
			// row paired with its first position is the one deleted.
			sql += "'" + mStr_id[strchars.indexOf(mStrChars)] + "'";
			DB.execSQL(sql);
			if (DB != null) {
				DB.close();
			}
			if (HELPER != null) {
				HELPER.close();
			}
			Toast.makeText(this, "删除成功", Toast.LENGTH_SHORT).show();
			// With the flag false, onCreate() rebuilds the list and setStrchars keeps the old
			// index, capped at the new last position.
			shou_ci_yun_xing = false;
			onCreate();
			break;
		default:
			break;
		}
	}

	public void Button_lian() {
		all_stop();
		if (!lian()) {
			finish();
		}
		// Usage counters for the practice feature, both this session's count and the running
		// total.
		Used_recording.Used[Used_recording.PRACTICE_WORD].Used++;
		Used_recording.Used[Used_recording.PRACTICE_WORD].Used_history++;
	}

	/**
	 * Reads the current character's _word field and splits it into entries at each space followed
	 * by a character that passes UI_ISGB2312. English words separated by plain spaces stay in one
	 * entry. For example, "W1 one two W2 three", where W1 and W2 pass the check, gives "W1 one
	 * two" and "W2 three".
	 */
	public void Button_ci() {// 词
		all_stop();

		String _word = "";
		String sql = "select * from tb_char_other where _char = '" + mStrChars
				+ "'";
		MyHelper HELPER = new MyHelper(this);
		SQLiteDatabase DB = HELPER.getWritableDatabase();
		Cursor Cur = DB.rawQuery(sql, null);
		if (Cur != null && Cur.getCount() > 0) {
			Cur.moveToFirst();
			_word = Cur.getString(Cur.getColumnIndex("_word"));
		}
		Cur.close();
		List<String> list = new ArrayList<String>();
		_word = _word.trim();
		String str_ci = "";
		String _ci_item = "";
		// After trim the last character is never a space, so whenever a space is found, i + 1 is
		// still inside the string.
		for (int i = 0; i < _word.length(); i++) {
			if (_word.charAt(i) == ' '
					&& WriteCharEngine.UI_ISGB2312(_word.charAt(i + 1) + "")) {
				list.add(_ci_item);
				str_ci += _ci_item + "\n";
				_ci_item = "";
				continue;
			}
			_ci_item += _word.charAt(i);
		}
		list.add(_ci_item);
		str_ci += _ci_item;
		final String[] ci = new String[list.size()];
		final String[] ying = new String[list.size()];
		for (int i = 0; i < ci.length; i++) {
			String item = list.get(i);
			item = item.trim();
			// Text before the first space is the word and the rest is its English. An entry with
			// no space gets "_null", which the reading thread skips.
			if (item.indexOf(" ") == -1) {
				ci[i] = item;
				ying[i] = "_null";
			} else {
				ci[i] = item.substring(0, item.indexOf(" "));
				ying[i] = item.substring(item.indexOf(" ")).trim();
			}
			Log.e("ci[" + i + "] = " + ci[i] + "  ying[" + i + "] = "
					+ ying[i]);
		}

		if (DB != null) {
			DB.close();
		}
		if (HELPER != null) {
			HELPER.close();
		}

		// Reads each word aloud in turn, polling once a second until PlayMusic.se_mp3 leaves
		// start. It speaks the English only when READENG is "0", then waits on the TTS engine. It
		// quits early if the panel was hidden or the character changed, and any exception ends it
		// silently.
		Thread Speak = new Thread() {
			public void run() {
				try {
					if (ci == null) {
						return;
					}

					String start_char = mStrChars;// 标记字防止已经换字

					for (int i = 0; i < ci.length; i++) {
						// Marked as started before speaking, so the one-second poll cannot see a
						// leftover finished state and skip to the English.
						PlayMusic.se_mp3 = MyPublic.SE.start;
						Speech_Ch(ci[i]);
						do {// 等待句播放结束
							Thread.sleep(1000);
						} while (PlayMusic.se_mp3 == MyPublic.SE.start);

						Thread.sleep(500);
						// English TTS
						if (LinearLayout_word_show.getVisibility() == View.GONE
								|| !start_char.equals(mStrChars)) {
							return;
						} else {
							Log.e("ying2" + ying[i]);
							if (ying[i] != null && !ying[i].equals("")
									&& !ying[i].equals("_null") && Settings.SET[Settings.READENG].equals("0")) {
								Speech_En(ying[i]);
								do {
									Thread.sleep(500);
								} while (mSpeech.isSpeaking());
							}
						}
					}

					Log.e("读完词");
					word_gone.sendMessage(new Message());
				} catch (Exception e) {
				}
			}

		};
		Speak.start();
		// Runs after the thread starts, but the thread's first visibility check comes only after
		// at least 1.5 s of sleep, by which time the panel is visible.
		show(str_ci);
		Used_recording.Used[Used_recording.WORD].Used++;
		Used_recording.Used[Used_recording.WORD].Used_history++;
	}

	/**
	 * Does nothing unless the sentence file has been downloaded. Otherwise it decodes the current
	 * character's _sentence, wraps it to the panel, plays it through PlayMusic.Sentence and hides
	 * the panel when playback ends.
	 */
	public void Button_ju() {// 句
		all_stop();
		String path = MyPublic.mRootPath + "/symelio/download/"
				+ UpdateFile.File_Name[UpdateFile.SENTENCE_IDX];
		File file = new File(path);
		if (!file.exists()) {// 文件不存在
			return;
		}
		String _sentence = "";
		String sql = "select * from tb_char_other where _char = '" + mStrChars
				+ "'";
		MyHelper HELPER = new MyHelper(this);
		SQLiteDatabase DB = HELPER.getWritableDatabase();
		Cursor Cur = DB.rawQuery(sql, null);
		if (Cur != null && Cur.getCount() > 0) {
			Cur.moveToFirst();
			_sentence = Cur.getString(Cur.getColumnIndex("_sentence"));
		}
		Cur.close();
		_sentence = EncryptCharArray.Encrypt_str(_sentence);

		if (DB != null) {
			DB.close();
		}
		if (HELPER != null) {
			HELPER.close();
		}
		int line_length = 12;
		String _sentence_lines = "";
		// Wraps the sentence into lines of 12 characters. Characters are moved back from the end
		// of a line until the next line starts with one that passes UI_ISGB2312; a line that would
		// move back whole is cut at 12 characters.
		while (_sentence.length() > line_length) {
			int start = _sentence_lines.length();
			_sentence_lines += _sentence.substring(0, line_length);
			_sentence = _sentence.substring(line_length);
			// With 15 characters, if the one at position 12 fails UI_ISGB2312 and the one at 11
			// passes, position 11 moves back, leaving an 11-character line and a remainder that
			// starts with position 11.
			while (_sentence_lines.length() > start && !WriteCharEngine.UI_ISGB2312(_sentence.charAt(0) + "")) {
				_sentence = _sentence_lines.charAt(_sentence_lines.length() - 1)
						+ _sentence;
				_sentence_lines = _sentence_lines.substring(0, _sentence_lines.length() - 1);
			}
			if (_sentence_lines.length() == start) {
				_sentence_lines += _sentence.substring(0, line_length);
				_sentence = _sentence.substring(line_length);
			}
			_sentence_lines += "\n";
		}
		_sentence_lines += _sentence;
		show(_sentence_lines);

		// Started before PlayMusic.Sentence is called. It sleeps 600 ms, then polls se_mp3 every
		// 100 ms and hides the panel through word_gone once it is no longer start.
		Thread Speak = new Thread() {
			public void run() {
				try {
					Thread.sleep(600);
					do {
						Thread.sleep(100);
					} while (PlayMusic.se_mp3 == MyPublic.SE.start);

					word_gone.sendMessage(new Message());
				} catch (Exception e) {
				}
			}
		};
		Speak.start();
		PlayMusic.Sentence(mStrChars);
		Used_recording.Used[Used_recording.SENTENCE].Used++;
		Used_recording.Used[Used_recording.SENTENCE].Used_history++;
	}

	/**
	 * Lets the reading threads hide the word panel, since only the main thread may change views.
	 */
	Handler word_gone = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			LinearLayout_word_show.setVisibility(View.GONE);
			super.handleMessage(msg);
		}
	};

	/**
	 * Reads the current character's sounds on a background thread; btn is true for a button press,
	 * which stops everything first, while auto-play passes false so its own loop keeps running.
	 */
	public void Button_du(boolean btn) {
		if (btn) {
			all_stop();
		}

		Thread Speak = new Thread() {

			public void run() {
				if (mPronIdAry == null) {
					return;
				}

				// Six slots per reading is the most one reading can use: the whole syllable, a
				// gap, initial, final, whole syllable again, and a trailing gap.
				int[] yin_arr = new int[sheng_mu.length * 6];

				for (int i = 0, index = 0; i < sheng_mu.length; i++) {
					yin_arr[index++] = PlayMusic.GetZYID(mPronIdAry[i]);// 放入整音的音标ID
					// For a reading with initial S, final Y and syllable Z the slots become Z, 0,
					// S, Y, Z, 0; a reading without an initial gives only Z, 0.
					if (!sheng_mu[i].equals("")) {
						yin_arr[index++] = 0;// 获得一个空的音标ID
						yin_arr[index++] = PlayMusic.GetPYID(sheng_mu[i]);
						yin_arr[index++] = PlayMusic.GetPYID(yun_mu[i]);
						yin_arr[index++] = PlayMusic.GetZYID(mPronIdAry[i]);
					}
					yin_arr[index++] = 0;// 获得一个空的音标ID
				}
				Log.e("yin_arr length " + yin_arr.length);

				// 去掉末尾的空音标
				int len = yin_arr.length - 1;
				// Trailing zeros, both gaps and unused slots, are cut off. The scan stops at index
				// 0, so at least one id is always passed on.
				while (len > 0) {
					if (yin_arr[len] == 0) {
						len--;
					} else {
						break;
					}
				}

				int[] yin_arr_trimmed = new int[len + 1];
				for (int i = 0; i < yin_arr_trimmed.length; i++) {
					yin_arr_trimmed[i] = yin_arr[i];
				}
				PlayMusic.du_ju_zi(yin_arr_trimmed);

			}
		};
		Speak.start();
		Used_recording.Used[Used_recording.LISTEN_WORD].Used++;
		Used_recording.Used[Used_recording.LISTEN_WORD].Used_history++;
	}

	/**
	 * Lets kai_shi's background loop start a reading on the main thread.
	 */
	Handler Handler_du = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			Button_du(false);
			super.handleMessage(msg);
		}
	};

	/**
	 * Advances auto-play to the next character, wrapping to the first after the last. It does not
	 * go through changeChar, whose all_stop would clear bl_wen and end the auto-play loop.
	 */
	Handler Hl_changeChar = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			mStrChars_index++;
			mStrChars_index = mStrChars_index > strchars.length() - 1 ? 0
					: mStrChars_index;
			mStrChars = strchars.charAt(mStrChars_index) + "";
			WriteCharEngine.Set_Char(mStrChars);
			WriteCharEngine.WriteCharEngine_PlayShowBKChar(0xFF00FF00);
			SetCharInfo();
			super.handleMessage(msg);
		}

	};

	/**
	 * Toggles the stroke demo. During auto-play, or while a demo runs, a press stops it; otherwise
	 * it starts write with speeds from DT_SP.
	 */
	public void Button_write() {
		enum_w = Write.write;
		if (bl_wen) {
			all_stop();
		} else if (write_bl) {
			all_stop();
			write_bl = false;
		} else {
			write_bl = true;
			btn_write.setBackgroundResource(R.drawable.ting_zhi);
			int scanline_time = Integer.parseInt(Settings.SET[Settings.DT_SP]);
			// Speed p in 0..4 gives a scan delay of 4 × (p + 1) and twice that as the sleep before
			// each stroke; p = 2 gives 12 and 24.
			scanline_time = (scanline_time + 1) << 2;
			int stroke_time = scanline_time << 1;
			Log.e("scanline_time:\t" + scanline_time);
			Log.e("stroke_time:\t" + stroke_time);
			write(0xFFFF0000, 0xFF00FF00, scanline_time, stroke_time);
			Used_recording.Used[Used_recording.DEMO_WORD].Used++;
			Used_recording.Used[Used_recording.DEMO_WORD].Used_history++;
		}
	}

	/**
	 * Selects the character shown on the pressed button. A padding button holding " " is ignored.
	 * indexOf picks the first position of a repeated character, and in new-word mode the row id is
	 * saved for the resume prompt.
	 */
	TextView.OnClickListener setChar = new TextView.OnClickListener() {

		public void onClick(View v) {
			all_stop();
			Button btn_zi = (Button) v;
			if (btn_zi.getText().toString().trim().equals("")) {
				return;
			}
			mStrChars = btn_zi.getText().toString();
			mStrChars_index = strchars.indexOf(mStrChars);
			changeChar();
			if (zy == zhu_ye.new_word) {
				Settings.SET[Settings.CONTINUE] = mStr_id[mStrChars_index];
			}
		}
	};

	/**
	 * Steps back one character, wrapping from the first to the last. The window is read before the
	 * step, and only if the new character is not on screen does the window move so that it ends at
	 * that character, or starts at 0 near the front.
	 */
	public void Button_up() {
		all_stop();
		String show_char = get_show_char();
		mStrChars_index--;
		mStrChars_index = mStrChars_index < 0 ? strchars.length() - 1
				: mStrChars_index;
		mStrChars = strchars.charAt(mStrChars_index) + "";
		changeChar();

		if (zy == zhu_ye.new_word) {
			Settings.SET[Settings.CONTINUE] = mStr_id[mStrChars_index];
		}

		if (show_char.indexOf(strchars.charAt(mStrChars_index) + "") == -1) {
			if (mStrChars_index >= 7) {
				btn_zi_1.setText(strchars.charAt(mStrChars_index - 7) + "");
				btn_zi_2.setText(strchars.charAt(mStrChars_index - 6) + "");
				btn_zi_3.setText(strchars.charAt(mStrChars_index - 5) + "");
				btn_zi_4.setText(strchars.charAt(mStrChars_index - 4) + "");
				btn_zi_5.setText(strchars.charAt(mStrChars_index - 3) + "");
				btn_zi_6.setText(strchars.charAt(mStrChars_index - 2) + "");
				btn_zi_7.setText(strchars.charAt(mStrChars_index - 1) + "");
				btn_zi_8.setText(strchars.charAt(mStrChars_index + 0) + "");

			} else {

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
	}

	/**
	 * Steps forward one character, wrapping to the first. If the new character is off screen, the
	 * window starts at it, or shows the last eight when fewer than eight remain.
	 */
	public void Button_down() {
		all_stop();
		String show_char = get_show_char();
		mStrChars_index++;
		mStrChars_index = mStrChars_index > strchars.length() - 1 ? 0
				: mStrChars_index;
		mStrChars = strchars.charAt(mStrChars_index) + "";
		changeChar();
		if (zy == zhu_ye.new_word) {
			Settings.SET[Settings.CONTINUE] = mStr_id[mStrChars_index];
		}
		if (show_char.indexOf(strchars.charAt(mStrChars_index) + "") == -1) {
			if (mStrChars_index + 7 < strchars.length()) {
				btn_zi_1.setText(strchars.charAt(mStrChars_index + 0) + "");
				btn_zi_2.setText(strchars.charAt(mStrChars_index + 1) + "");
				btn_zi_3.setText(strchars.charAt(mStrChars_index + 2) + "");
				btn_zi_4.setText(strchars.charAt(mStrChars_index + 3) + "");
				btn_zi_5.setText(strchars.charAt(mStrChars_index + 4) + "");
				btn_zi_6.setText(strchars.charAt(mStrChars_index + 5) + "");
				btn_zi_7.setText(strchars.charAt(mStrChars_index + 6) + "");
				btn_zi_8.setText(strchars.charAt(mStrChars_index + 7) + "");

			} else {

				btn_zi_1.setText(strchars.charAt(strchars.length() - 8) + "");
				btn_zi_2.setText(strchars.charAt(strchars.length() - 7) + "");
				btn_zi_3.setText(strchars.charAt(strchars.length() - 6) + "");
				btn_zi_4.setText(strchars.charAt(strchars.length() - 5) + "");
				btn_zi_5.setText(strchars.charAt(strchars.length() - 4) + "");
				btn_zi_6.setText(strchars.charAt(strchars.length() - 3) + "");
				btn_zi_7.setText(strchars.charAt(strchars.length() - 2) + "");
				btn_zi_8.setText(strchars.charAt(strchars.length() - 1) + "");

			}
		}
	}

	/**
	 * Speaks the English text cached by SetCharInfo for the current character.
	 */
	public void Button_english_du() {
		all_stop();
		Speech_En(_english_text);
	}

	/**
	 * Shows the picture page that SetCharInfo wrote for this character. A thread hides it after 80
	 * × 100 ms = 8 s unless boolthreadGONE was cleared first by the panel's own close button.
	 */
	public void Button_Img() {

		all_stop();
		String Url_path = MyPublic.mRootPath + "/symelio/user/" + "item.htm";
		WebView img_webview = (WebView) findViewById(R.id.img_webview);
		WebSettings wSet = img_webview.getSettings();
		wSet.setJavaScriptEnabled(true);
		img_webview.setHorizontalScrollBarEnabled(true);// 显示水平滚动条
		img_webview.setVerticalScrollBarEnabled(false);// 垂直不显示
		img_webview.loadUrl("file:///" + Url_path);
		img_webview.reload();
		img_webview.setBackgroundColor(Color.TRANSPARENT);
		LinearLayout_img.setVisibility(View.VISIBLE);

		boolthreadGONE = true;
		Thread threadGONE = new Thread() {

			@Override
			public void run() {
				for (int i = 0; i < 80; i++) {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					if (!boolthreadGONE) {
						return;
					}
				}
				handlerGONE.sendMessage(new Message());
			}

		};
		threadGONE.start();

	}

	Handler handlerGONE = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			LinearLayout_img.setVisibility(View.GONE);
			super.handleMessage(msg);
		}

	};

	/**
	 * Measures the text unconstrained to get its natural width, then pads the panel's right side.
	 * With a screen 800 px wide, 800 / 20 × 9 − 25 = 335; text 200 px wide leaves 135, and padding
	 * never goes below 0.
	 */
	private void show(String text) {
		TextView word_show = (TextView) findViewById(R.id.TextView_word_show);
		word_show.setText(text);
		word_show.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyPublic.size_3);
		word_show.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				LinearLayout_word_show.setVisibility(View.GONE);
				all_stop();
			}
		});
		int w = View.MeasureSpec
				.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec
				.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		word_show.measure(w, h);
		int width = word_show.getMeasuredWidth();
		int right_padding = (MyPublic.width / 20) * 9 - 25;
		Log.e("right_padding = " + right_padding + "width = " + width);
		right_padding -= width;
		right_padding = right_padding > 0 ? right_padding : 0;
		LinearLayout_word_show.setPadding(0, 0, right_padding, 0);
		LinearLayout_word_show.setVisibility(View.VISIBLE);
	}

	/**
	 * Static and shared by every instance; TTSInit shuts down the previous engine before creating
	 * a new one.
	 */
	static TextToSpeech mSpeech;

	/**
	 * QUEUE_FLUSH drops anything still being spoken. The call is a no-op before TTSInit, and
	 * engine exceptions are ignored.
	 */
	public static void Speech_En(String en_str) {
		if (mSpeech != null) {
			try {
				mSpeech.speak(en_str, TextToSpeech.QUEUE_FLUSH, null);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Returns at once; the phrase is split by TransEngine and played by PlayMusic on its own
	 * thread, so callers wait on PlayMusic.se_mp3 to know when it ends.
	 */
	public void Speech_Ch(final String ch_str) {

		Thread Speak = new Thread() {
			public void run() {

				short[] str_index = new short[ch_str.length()];
				String ch_str2 = TransEngine.Trim_String(ch_str, str_index);

				List<PhraseItem> lstItem = TransEngine
						.TransEngine_AnalyseArticle(ch_str2);
				PhraseItem[] PhraseArray = TransEngine.List_to_Array(lstItem,
						ch_str2);

				PlayMusic.du_ju_zi(PhraseArray, str_index);
			}
		};
		Speak.start();
	}

	/**
	 * English is set only after the engine reports SUCCESS; until then speak calls may fail and
	 * are swallowed by Speech_En.
	 */
	public void TTSInit() {
		if (mSpeech != null)
			mSpeech.shutdown();
		mSpeech = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
			public void onInit(int status) {
				if (status == TextToSpeech.SUCCESS) {
					mSpeech.setLanguage(Locale.ENGLISH);
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		Log.e("onDestroy()");
		super.onDestroy();
		if (mSpeech != null) {
			mSpeech.stop();
			mSpeech.shutdown();
		}
	}

	/**
	 * Concatenates the eight button texts, padding spaces included, to test whether a character is
	 * on screen.
	 */
	private String get_show_char() {
		String str = "";
		str += btn_zi_1.getText();
		str += btn_zi_2.getText();
		str += btn_zi_3.getText();
		str += btn_zi_4.getText();
		str += btn_zi_5.getText();
		str += btn_zi_6.getText();
		str += btn_zi_7.getText();
		str += btn_zi_8.getText();
		return str;
	}

	/**
	 * Fills the window from the current index, capped so it never runs past the end, then restores
	 * the index. With 20 characters and index 15 it shows positions 12 to 19 and the index stays
	 * 15.
	 */
	public void set_but_text() {
		if (strchars.length() > 8) {
			int last_start = strchars.length() - 8, index = mStrChars_index;
			mStrChars_index = (mStrChars_index < last_start) ? mStrChars_index : last_start;
			btn_zi_1.setText(strchars.charAt(mStrChars_index + 0) + "");
			btn_zi_2.setText(strchars.charAt(mStrChars_index + 1) + "");
			btn_zi_3.setText(strchars.charAt(mStrChars_index + 2) + "");
			btn_zi_4.setText(strchars.charAt(mStrChars_index + 3) + "");
			btn_zi_5.setText(strchars.charAt(mStrChars_index + 4) + "");
			btn_zi_6.setText(strchars.charAt(mStrChars_index + 5) + "");
			btn_zi_7.setText(strchars.charAt(mStrChars_index + 6) + "");
			btn_zi_8.setText(strchars.charAt(mStrChars_index + 7) + "");
			mStrChars_index = index;
		}
	}

	/**
	 * Returns to practice mode: hides the result page, expects stroke 0 next, forces the scale
	 * factors to be recomputed and has the engine draw the blinking border. It returns true in
	 * every case.
	 */
	public static boolean lian() {
		enum_w = Write.lian;
		shu_tong_web.loadUrl("");
		shu_tong_web.setVisibility(View.GONE);
		btn_cover.setVisibility(Button.GONE);
		up_bh = -1;
		w_bili = h_bili = 0;
		btn_write.setBackgroundResource(R.drawable.bo_fang);
		WriteCharEngine.WriteCharEngine_PbShowBorder(0xFF0000FF, blink);
		mCharView.invalidate();
		return true;
	}

	/**
	 * Toggles auto-play: a running demo or auto-play is stopped, otherwise bl_wen is set and
	 * kai_shi starts on a new thread.
	 */
	public void yanshi() {
		final Button btn_wen = (Button) findViewById(R.id.btn_wen);
		if (write_bl) {
			all_stop();
			write_bl = false;
		} else if (bl_wen) {
			all_stop();
		} else {
			all_stop();
			bl_wen = true;
			btn_wen.setText("停");
			kai_shi_yan_shi();
		}
	}

	/**
	 * Pushes bh_idx past the stroke count, asks the engine to stop and blocks in 50 ms steps until
	 * it reports that it has stopped.
	 */
	public void write_stop() {

		bh_idx = 100;
		WriteCharEngine.WriteCharEngine_SetStop();
		do {
			try {
				Thread.sleep(50);
			} catch (InterruptedException ex) {

			}
		} while (WriteCharEngine.WriteCharEngine_GetStop() == 0);
	}

	/**
	 * Common stop used before nearly every action. Clearing bl_wen ends the auto-play loop at its
	 * next check, and bh_idx = 100 ends the stroke chain. It blocks the calling thread in 50 ms
	 * steps until the engine reports that it has stopped.
	 */
	public void all_stop() {

		LinearLayout_word_show.setVisibility(View.GONE);
		PlayMusic.stop_mp3();
		bh_idx = 100;
		final Button btn_wen = (Button) findViewById(R.id.btn_wen);
		final LinearLayout LinearLayout_zhu_ye_mian_gone = (LinearLayout) findViewById(R.id.LinearLayout_zhu_ye_mian_gone);
		final LinearLayout LinearLayout_zhu_ye_mian_visible = (LinearLayout) findViewById(R.id.LinearLayout_zhu_ye_mian_visible);
		final Button aoto_set = (Button) findViewById(R.id.Button_aoto_set);

		bl_wen = false;
		WriteCharEngine.WriteCharEngine_SetStop();
		if (zy != zhu_ye.course) {
			btn_wen.setText("播");
		}
		btn_write.setBackgroundResource(R.drawable.bo_fang);
		LinearLayout_zhu_ye_mian_gone.setVisibility(View.GONE);

		LinearLayout_zhu_ye_mian_visible.setVisibility(View.VISIBLE);
		aoto_set.setText("《");

		try {
			while (WriteCharEngine.WriteCharEngine_GetStop() == 0) {
				Thread.sleep(50);
			}
		} catch (InterruptedException ex) {

		}
		write_bl = false;
	}

	/**
	 * If an earlier loop is still sleeping when play is pressed again, kai_shi_bl is false, so the
	 * new thread exits at once. The earlier loop sees bl_wen true again and carries on.
	 */
	public void kai_shi_yan_shi() {
		new Thread(new Runnable() {
			public void run() {
				if (kai_shi_bl) {
					kai_shi_bl = false;
					kai_shi();
					kai_shi_bl = true;
				}
			}
		}).start();
	}

	/**
	 * One pass per character: optionally read it, wait for the sound, optionally demo its strokes
	 * and wait for the last one, pause, then move on. bl_wen is checked around every sleep so a
	 * stop ends the loop quickly.
	 */
	public void kai_shi() {

		CheckBox CheckBox_zhu_ye_mian_yanshi = (CheckBox) findViewById(R.id.CheckBox_zhu_ye_mian_yanshi);
		CheckBox CheckBox_zhu_ye_mian_du = (CheckBox) findViewById(R.id.CheckBox_zhu_ye_mian_du);
		while (bl_wen) {
			enum_w = Write.auto;

			int char_pause = Integer.parseInt(Settings.SET[Settings.SW_SP]);
			int scanline_time = Integer.parseInt(Settings.SET[Settings.DT_SP]);
			// The pause is (SW_SP + 1) × 1024 ms, from 1024 ms at speed 0 to 5120 ms at speed 4.
			char_pause = (char_pause + 1) << 10;
			scanline_time = (scanline_time + 1) << 2;
			Log.e("Zhu_ye_mian char_pause = " + char_pause);
			Log.e("Zhu_ye_mian scanline_time = " + scanline_time);

			if (CheckBox_zhu_ye_mian_du.isChecked()) {
				// se_mp3 is set before the reading is posted, so the wait below holds until that
				// reading ends rather than passing at once.
				PlayMusic.se_mp3 = MyPublic.SE.start;
				Handler_du.sendMessage(new Message());
				Used_recording.Used[Used_recording.LISTEN_WORD].Used++;
				Used_recording.Used[Used_recording.LISTEN_WORD].Used_history++;
			}
			do {// 等待句播放结束
				if (!bl_wen) {
					return;
				}
				try {
					Thread.sleep(500);
				} catch (InterruptedException ex) {
					Thread.currentThread().interrupt();
				}

				if (!bl_wen) {
					return;
				}
			} while (PlayMusic.se_mp3 == MyPublic.SE.start);
			try {
				Thread.sleep(500);
			} catch (InterruptedException ex) {
				Thread.currentThread().interrupt();
			}

			if (CheckBox_zhu_ye_mian_yanshi.isChecked()) {
				// The engine must report stopped and bh_idx must reach the stroke count before the
				// loop moves on.
				write(0xFFFF0000, 0xFF00FF00, scanline_time, scanline_time << 1);
				do {
					if (!bl_wen) {
						return;
					}
					try {
						Thread.sleep(500);
					} catch (InterruptedException ex) {
						Thread.currentThread().interrupt();
					}

					if (!bl_wen) {
						return;
					}
				} while (WriteCharEngine.WriteCharEngine_GetStop() == 0
						|| bh_idx < WriteCharEngine.WriteCharEngine_GetStrokeCnt());

				Used_recording.Used[Used_recording.DEMO_WORD].Used++;
				Used_recording.Used[Used_recording.DEMO_WORD].Used_history++;
			}
			if (!bl_wen) {
				return;
			}
			try {
				// This is the longest wait in the loop, so a stop request can take up to char_pause
				// ms to end it.
				Thread.sleep(char_pause);
			} catch (InterruptedException ex) {
				// the sleep method clears the thread's interrupted state,
				// so reset it
				Thread.currentThread().interrupt();
			}
			if (!bl_wen) {
				return;
			}
			Hl_changeChar.sendMessage(new Message());
			try {
				Thread.sleep(1000);
			} catch (InterruptedException ex) {
				// the sleep method clears the thread's interrupted state,
				// so reset it
				Thread.currentThread().interrupt();
			}
			Log.e("bl_wen = " + bl_wen);
		}
	}

	/**
	 * Rebuilds strchars and mStr_id from tb_main for the stored course or from tb_sheng, decoding
	 * each _char with Encrypt_str. Any exception while loading ends the process through
	 * System.exit(0).
	 */
	public void setStrchars() {

		try {
			MyHelper HELPER = new MyHelper(this);
			SQLiteDatabase DB = HELPER.getWritableDatabase();
			String sql = "";

			switch (zy) {
			case course:
			case alone:
				sql = "select * from tb_main";
				sql += " where _course_id = " + Settings.GetCOURSE();
				sql += " order by _id";
				break;
			case new_word:
				sql = "select * from tb_sheng order by _id";
				break;
			}
			strchars = "";
			mStr_id = null;
			Cursor Cur = DB.rawQuery(sql, null);
			if (Cur != null && Cur.getCount() > 0) {
				mStr_id = new String[Cur.getCount()];

				Cur.moveToFirst();
				for (int i = 0; i < Cur.getCount(); i++) {
					strchars += EncryptCharArray.Encrypt_str(Cur.getString(Cur
							.getColumnIndex("_char")));
					mStr_id[i] = Cur.getString(Cur.getColumnIndex("_id"));
					Cur.moveToNext();
				}
			}
			Cur.close();

			if (!final_strchars.equals("")) {
				strchars = final_strchars;
				mStr_id = new String[strchars.length()];
				for (int i = 0; i < strchars.length(); i++) {
					mStr_id[i] = (i + 1) + "";
				}
			}
			if (DB != null) {
				DB.close();
			}
			if (HELPER != null) {
				HELPER.close();
			}
		} catch (Exception e) {
			System.exit(0);
		}

		// An empty list shows a dialog whose OK finishes the activity; the message depends on
		// whether a course or the new-word list was empty.
		if (strchars.equals("") || mStr_id == null) {
			String mess = "";
			if (zy == zhu_ye.course) {
				mess = "无该课程";
			} else {
				mess = "生字本为空";
			}

			new AlertDialog.Builder(Zhu_ye_mian.this).setTitle("信息")
					.setMessage(mess)
					.setPositiveButton(R.string.about_btn_ok,

							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									finish();
								}
							}).create().show();

		} else {
			btn_zi_1.setText(" ");
			btn_zi_2.setText(" ");
			btn_zi_3.setText(" ");
			btn_zi_4.setText(" ");
			btn_zi_5.setText(" ");
			btn_zi_6.setText(" ");
			btn_zi_7.setText(" ");
			btn_zi_8.setText(" ");

			// The window starts at the index if eight characters fit, otherwise shows the last
			// eight; a list of five fills buttons one to five and leaves the rest as " ".
			if (mStrChars_index + 7 < strchars.length()) {
				btn_zi_1.setText(strchars.charAt(mStrChars_index + 0) + "");
				btn_zi_2.setText(strchars.charAt(mStrChars_index + 1) + "");
				btn_zi_3.setText(strchars.charAt(mStrChars_index + 2) + "");
				btn_zi_4.setText(strchars.charAt(mStrChars_index + 3) + "");
				btn_zi_5.setText(strchars.charAt(mStrChars_index + 4) + "");
				btn_zi_6.setText(strchars.charAt(mStrChars_index + 5) + "");
				btn_zi_7.setText(strchars.charAt(mStrChars_index + 6) + "");
				btn_zi_8.setText(strchars.charAt(mStrChars_index + 7) + "");

			} else {
				if (strchars.length() > 7) {
					btn_zi_1.setText(strchars.charAt(strchars.length() - 8)
							+ "");
					btn_zi_2.setText(strchars.charAt(strchars.length() - 7)
							+ "");
					btn_zi_3.setText(strchars.charAt(strchars.length() - 6)
							+ "");
					btn_zi_4.setText(strchars.charAt(strchars.length() - 5)
							+ "");
					btn_zi_5.setText(strchars.charAt(strchars.length() - 4)
							+ "");
					btn_zi_6.setText(strchars.charAt(strchars.length() - 3)
							+ "");
					btn_zi_7.setText(strchars.charAt(strchars.length() - 2)
							+ "");
					btn_zi_8.setText(strchars.charAt(strchars.length() - 1)
							+ "");
				} else {
					if (strchars.length() > 0) {
						btn_zi_1.setText(strchars.charAt(0) + "");
					}
					if (strchars.length() > 1) {
						btn_zi_2.setText(strchars.charAt(1) + "");
					}
					if (strchars.length() > 2) {
						btn_zi_3.setText(strchars.charAt(2) + "");
					}
					if (strchars.length() > 3) {
						btn_zi_4.setText(strchars.charAt(3) + "");
					}
					if (strchars.length() > 4) {
						btn_zi_5.setText(strchars.charAt(4) + "");
					}
					if (strchars.length() > 5) {
						btn_zi_6.setText(strchars.charAt(5) + "");
					}
					if (strchars.length() > 6) {
						btn_zi_7.setText(strchars.charAt(6) + "");
					}
					if (strchars.length() > 7) {
						btn_zi_8.setText(strchars.charAt(7) + "");
					}
				}
			}
			// On a rerun the index is capped at the new last position: index 9 of ten characters
			// becomes 8 after one is deleted.
			if (!shou_ci_yun_xing) {
				shou_ci_yun_xing = false;
				mStrChars_index = (mStrChars_index < strchars.length()) ? mStrChars_index
						: strchars.length() - 1;
				if (!strchars.equals("")) {
					mStrChars = strchars.charAt(mStrChars_index) + "";
				}
				changeChar();
			} else {
				// A first run in a course or in single-character mode always starts at its first
				// character.
				if (zy != zhu_ye.new_word) {
					mStrChars_index = 0;
					if (!strchars.equals("")) {
						mStrChars = strchars.charAt(mStrChars_index) + "";
					}
					changeChar();
				} else {
					// SET[CONTINUE] is updated whenever a new-word character is selected, and Continue
					// copies it into SET[BEGAN]. When the two already match, that position is
					// restored without asking.
					if (Settings.SET[Settings.CONTINUE].equals(Settings.SET[Settings.BEGAN])) {
						for (int i = 0; i < mStr_id.length; i++) {
							if (Settings.SET[Settings.BEGAN].equals(mStr_id[i])) {
								mStrChars_index = i;
								break;
							}
						}
						set_but_text();
						if (!strchars.equals("")) {
							mStrChars = strchars.charAt(mStrChars_index) + "";
						}
						changeChar();
						return;
					}

					// show() does not block, so the code below loads the character at the current
					// index at once, and the chosen button later moves to the saved or starting
					// row.
					final AlertDialog.Builder b = new AlertDialog.Builder(this);
					b.setTitle("选择");
					b.setMessage("\t是否继续上次的生字本学习?");
					b.setPositiveButton("继续",
							new DialogInterface.OnClickListener() {

								public void onClick(
										DialogInterface dialoginterface, int whichButton) {
									// Resume: finds the row saved in SET[CONTINUE] and makes it
									// the new starting point.
									for (int i = 0; i < mStr_id.length; i++) {
										if (Settings.SET[Settings.CONTINUE]
												.equals(mStr_id[i])) {
											mStrChars_index = i;
											break;
										}
									}
									Settings.SET[Settings.BEGAN] = Settings.SET[Settings.CONTINUE];
									set_but_text();
									if (!strchars.equals("")) {
										mStrChars = strchars
												.charAt(mStrChars_index) + "";
									}
									changeChar();
								}
							}

					);

					b.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialoginterface,
										int whichButton) {
									// Cancel returns to the row stored in SET[BEGAN].
									for (int i = 0; i < mStr_id.length; i++) {
										if (Settings.SET[Settings.BEGAN]
												.equals(mStr_id[i])) {
											mStrChars_index = i;
											break;
										}
									}
									set_but_text();
									if (!strchars.equals("")) {
										mStrChars = strchars
												.charAt(mStrChars_index) + "";
									}
									changeChar();
								}
							}

					);

					b.create().show();

					if (!strchars.equals("")) {
						mStrChars = strchars.charAt(mStrChars_index) + "";
					}
					changeChar();
				}
			}
		}
	}

	/**
	 * Volume keys change the music stream with the system volume UI and are consumed. Back and
	 * Home call free() and then, with no break, fall through to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		Log.e("onKeyDown()");
		switch (keyCode) {
		case (KeyEvent.KEYCODE_VOLUME_DOWN):
			mgr.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
			break;
		case (KeyEvent.KEYCODE_VOLUME_UP):
			mgr.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
			break;
		case KeyEvent.KEYCODE_HOME:
		case KeyEvent.KEYCODE_BACK:
			Log.e("free()");
			free();
		default:
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * Shows color_2 while pressed and color_1 on release; returning false lets the click listener
	 * still fire.
	 */
	private void OnTouchColor(final Button bt, final String color_1,
			final String color_2) {
		bt.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					bt.setBackgroundColor(Color.parseColor(color_2));
					break;
				case MotionEvent.ACTION_UP:
					bt.setBackgroundColor(Color.parseColor(color_1));
					break;
				}
				return false;
			}
		});
	}

	/**
	 * Same press and release swap as OnTouchColor, but with drawable resources.
	 */
	private void OnTouchResource(final Button bt, final int drawable_1,
			final int drawable_2) {
		bt.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					bt.setBackgroundResource(drawable_2);
					break;
				case MotionEvent.ACTION_UP:
					bt.setBackgroundResource(drawable_1);
					break;
				}
				return false;
			}
		});
	}

	/**
	 * English for the current character, with curly quotes made plain. It is empty when the row
	 * holds "_null", and read by the English button.
	 */
	private String _english_text = "";

	/**
	 * Loads mStrChars into the engine after stopping everything. enum_w becomes _other, so MyView
	 * ignores touches until practice is chosen, and init creates the overlay bitmap on first use.
	 */
	private void changeChar() {

		// 停止播放
		all_stop();
		enum_w = Write._other;
		mMyView.init();
		WriteCharEngine.Set_Char(mStrChars);
		WriteCharEngine.WriteCharEngine_PlayShowBKChar(0xFF00FF00);
		mCharView.invalidate();
		SetCharInfo();
	}

	/**
	 * 书写
	 * 
	 * @param nClr
	 *            笔画颜色
	 * @param bg_color
	 *            背景字颜色
	 * @param scanline_time
	 *            笔画扫描延时
	 * @param stroke_time
	 *            每画开始前的等待时间
	 */
	public void write(int nClr, int bg_color, int scanline_time,
			int stroke_time) {
		// 初始化笔画的索引值
		bh_idx = 0;
		// Resetting up_bh lets up_bh_update record stroke 0.
		up_bh = -1;
		// 画带背景的原始字体
		WriteCharEngine.WriteCharEngine_PlayShowBKChar(bg_color);

		// Starts the first stroke thread before the timer, so that the timer's first tick already
		// sees bh_idx at 0.
		so_update(nClr, scanline_time, stroke_time);
		// Every 10 ms: while strokes remain it repaints mCharView; after the last it posts up_view
		// on each tick, and cancels once the engine reports stopped.
		final Timer timer = new Timer();

		TimerTask tt = new TimerTask() {
			@Override
			public void run() {

				Message message = new Message();
				if (bh_idx < WriteCharEngine.WriteCharEngine_GetStrokeCnt()) {
					invalidate.sendMessage(message);
				} else {
					up_view.sendMessage(message);
					if (WriteCharEngine.WriteCharEngine_GetStop() == 1) {
						timer.cancel();
					}
				}

			}
		};
		timer.schedule(tt, 0, 10);
	}

	/**
	 * 实现笔画的动画
	 * 
	 * @param nClr
	 *            笔画颜色
	 * @param scanline_time
	 *            笔画扫描延时
	 * @param stroke_time
	 *            每画开始前的等待时间
	 */
	public void so_update(final int nClr, final int scanline_time,
			final int stroke_time) {
		// Animates one stroke on its own thread and then calls itself for the next, so strokes run
		// one after another. bh_idx is checked again after drawing, because all_stop may have
		// pushed it past the end meanwhile; any exception ends the chain silently.
		if (bh_idx < WriteCharEngine.WriteCharEngine_GetStrokeCnt()) {

			Runnable run = new Runnable() {
				public void run() {
					try {
						// 笔画书写
						Thread.sleep(stroke_time);

						up_bh_update.sendMessage(new Message());
						Log.e("Stroke start");
						WriteCharEngine.WriteCharEngine_PlayShowStroke(nClr,
								scanline_time, bh_idx);
						Log.e("Stroke end");

						int idx = WriteCharEngine
								.WriteCharEngine_GetBHOfStroke(bh_idx);

						if (bh_idx < WriteCharEngine
								.WriteCharEngine_GetStrokeCnt()) {
							// When SET[MUSIC] is "0", each stroke's sound is played and the next
							// stroke waits for it. If bh_idx is pushed past the count meanwhile,
							// playback stops and the chain ends.
							if (Settings.SET[Settings.MUSIC].equals("0")) {
								PlayMusic.du_ju_zi(new int[] { PlayMusic.GetBHID(idx) });
								do {
									Thread.sleep(500);
									if (bh_idx >= WriteCharEngine
											.WriteCharEngine_GetStrokeCnt()) {
										PlayMusic.stop_mp3();
										return;
									}
								} while (PlayMusic.se_mp3 == MyPublic.SE.start);
							}
							// 改变笔画的索引值。
							bh_idx = bh_idx + 1;
							// 异步加载下一画动画
							so_update(nClr, scanline_time, stroke_time);
						}
					} catch (Exception e) {
					}
				}
			};
			new Thread(run).start();

		}
	}

	/**
	 * Practice overlay: while enum_w is lian it scales touches to engine coordinates, feeds them
	 * to WriteCharEngine_UiToSo and judges each finished stroke's order.
	 */
	public class MyView extends View {

		/**
		 * Moves under 4 px on both axes are not added to the path, but every move is still sent to
		 * the engine.
		 */
		private static final float TOUCH_TOLERANCE = 4;
		private Bitmap mBitmap;
		private Canvas mCanvas;
		private Path mPath;
		private Paint mBitmapPaint;// Canvas的画笔

		/**
		 * 临时变量
		 */
		private float mX, mY;

		public MyView(Context c) {
			super(c);
		}

		/**
		 * Creates the 500 × 500 bitmap, its canvas, path and paint only once; onDraw paints
		 * nothing before this.
		 */
		public void init() {
			if (mBitmap == null) {
				mBitmap = Bitmap.createBitmap(500, 500, Bitmap.Config.ARGB_8888);
				mCanvas = new Canvas(mBitmap);
				mPath = new Path();
				mBitmapPaint = new Paint(Paint.DITHER_FLAG);
			}

		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			// Nothing is drawn until init() has created the bitmap and paint. Calling invalidate()
			// at the end of onDraw redraws on every frame while the view is attached.
			if (mBitmapPaint != null) {
				canvas.restore();
				canvas.drawColor(Color.TRANSPARENT);
				canvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);
				canvas.drawPath(mPath, mPaint);
				invalidate();
			}
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// Outside practice, touches are consumed and ignored.
			if (enum_w != Write.lian) {
				return true;
			}
			float x = event.getX();
			float y = event.getY();
			// With an engine bitmap half the view's width the factor is 0.5, so a touch at x = 300
			// is sent as X = 150. A zero-sized view returns false and caches nothing.
			if (w_bili == 0) {
				if (mCharView.getWidth() == 0) {
					return false;
				}
				w_bili = (float) WriteCharView.CHAR_BMP_WIDTH / mCharView.getWidth();
			}
			if (h_bili == 0) {
				if (mCharView.getHeight() == 0) {
					return false;
				}
				h_bili = (float) WriteCharView.CHAR_BMP_HEIGHT / mCharView.getHeight();
			}
			int X = (int) (x * w_bili);
			int Y = (int) (y * h_bili);

			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				touch_time = System.currentTimeMillis();
				mPath.reset();
				mPath.moveTo(x, y);
				mX = x;
				mY = y;
				WriteCharEngine.WriteCharEngine_UiToSo(event.getAction(), X, Y,
						0xFFFF0000);
				invalidate();
				break;

			case MotionEvent.ACTION_MOVE:
				touch_time = System.currentTimeMillis();
				float dx = Math.abs(x - mX);
				float dy = Math.abs(y - mY);
				if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
					// The path curves to the midpoint of the last two points to smooth the trace.
					mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
					mX = x;
					mY = y;
				}
				WriteCharEngine.WriteCharEngine_UiToSo(event.getAction(), X, Y,
						0xFFFF0000);
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
				mPath.lineTo(mX, mY);
				// commit the path to our offscreen
				mCanvas.drawPath(mPath, mPaint);
				// kill this so we don't double draw
				mPath.reset();
				invalidate();

				int stroke_idx = WriteCharEngine.WriteCharEngine_UiToSo(
						event.getAction(), X, Y, 0xFFFF0000);
				// -1 means the engine did not match the stroke, and nothing happens. A stroke
				// exactly one past up_bh is accepted; with up_bh at -1 only stroke 0 is.
				if (stroke_idx != -1) {
					if (stroke_idx - up_bh == 1) {
						up_bh = stroke_idx;

						if (Settings.SET[Settings.MUSIC].equals("0")) {
							int idx = WriteCharEngine
									.WriteCharEngine_GetBHOfStroke(up_bh);
							if (idx < 0) {
								// A negative stroke type is replaced by 33 before the sound
								// lookup.
								idx = 33;
							}
							// After the last stroke the sound is played with up_view_2, which
							// shows the correct-result image; other strokes just play their sound.
							if (stroke_idx + 1 == WriteCharEngine
									.WriteCharEngine_GetStrokeCnt()) {
								btn_cover.setVisibility(Button.VISIBLE);
								shu_tong_web.setVisibility(View.VISIBLE);
								PlayMusic.du_ju_zi(new int[] { PlayMusic.GetBHID(idx) },
										up_view_2);
							} else {
								PlayMusic.du_ju_zi(new int[] { PlayMusic.GetBHID(idx) });
							}

						} else if (stroke_idx + 1 == WriteCharEngine.WriteCharEngine_GetStrokeCnt()) {
							// Without stroke sounds, up_view_2 is sent after the last stroke.
							up_view_2.sendMessage(new Message());
						}
						return true;
					}
					// Any other matched stroke is out of order. The wrong-stroke image is sized
					// from screen height, and with height 480 and webMark 1 it is 280 × 340.
					// enum_w becomes stt, so touches are ignored until the blink finishes.
					if (blink != 0) {
						int height = (int) (((MyPublic.height * 340) / 480) / MyPublic.webMark);
						int width = (int) (((MyPublic.height * 280) / 480) / MyPublic.webMark);
						String strHtml = "<img src='xiecuole.gif' "
								+ "width='" + width + "' " + "height='"
								+ height + "'" + " />";

						Utility.WriteStringToUtf8File(_path, strHtml);
						btn_cover.setVisibility(Button.VISIBLE);
						shu_tong_web.setVisibility(View.VISIBLE);
						shu_tong_web.loadUrl("file:///" + _path);
						enum_w = Write.stt;
						final Timer timer = new Timer();
						TimerTask tt = new TimerTask() {
							@Override
							public void run() {

								up_view.sendMessage(new Message());
								if (WriteCharEngine
										.WriteCharEngine_GetBlink() == 1) {
									timer.cancel();
								}
							}
						};
						// Every 100 ms up_view is posted; once GetBlink reports 1 the timer
						// cancels and up_view, still in stt, calls lian() to reset.
						timer.schedule(tt, 100, 100);

						PlayMusic.du_ju_zi(new int[] { PlayMusic.GetCWID(1) });
					}
				}

				break;
			}
			return true;
		}
	}

	/**
	 * Shows the correct-result image, resets practice after 5 s, and plays its sound.
	 */
	Handler up_view_2 = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// Scales with the square of screen height: at height 480, 480 × 480 = 230400, giving
			// 150 × 184.
			int width = (MyPublic.height * MyPublic.height * 150) / 230400;
			int height = (MyPublic.height * MyPublic.height * 184) / 230400;

			String strHtml = "<img src='" + "xieduile.gif' " + "width='" + width
					+ "' " + "height='" + height + "' />";
			Utility.WriteStringToUtf8File(_path, strHtml);

			btn_cover.setVisibility(Button.VISIBLE);
			shu_tong_web.setVisibility(View.VISIBLE);
			shu_tong_web.loadUrl("file:///" + _path);
			final Timer timer = new Timer();

			TimerTask tt = new TimerTask() {
				@Override
				public void run() {

					up_view.sendMessage(new Message());
					timer.cancel();

				}
			};
			// Fires once after 5 s; up_view in lian mode calls lian() to clear the image and start
			// practice again.
			timer.schedule(tt, 5000, 100);
			PlayMusic.du_ju_zi(new int[] { PlayMusic.GetCWID(2) });

			super.handleMessage(msg);
		}
	};

	/**
	 * Repaints the character and then acts by mode: after a demo it resets the write button once
	 * the engine stops; in practice it resets; after a wrong stroke it resets once the blink ends.
	 */
	Handler up_view = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			mCharView.invalidate();
			switch (enum_w) {
			case write:
				if (WriteCharEngine.WriteCharEngine_GetStop() == 1) {
					btn_write.setBackgroundResource(R.drawable.bo_fang);
					write_bl = false;
				}
				break;
			case lian:
				lian();
				break;
			case stt:
				if (WriteCharEngine.WriteCharEngine_GetBlink() == 1) {
					lian();
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Repaint request posted by the write timer while strokes remain.
	 */
	Handler invalidate = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			mCharView.invalidate();
		}
	};

	/**
	 * Copies bh_idx into up_bh on the main thread as each demo stroke starts.
	 */
	Handler up_bh_update = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			if (up_bh == bh_idx) {
				return;
			}
			up_bh = bh_idx;
		}
	};

	/**
	 * Fills the info panel for mStrChars from its GBK bytes: every reading, its split into initial
	 * and final, the English text, the reading stored for this row, the component and stroke
	 * count, and the picture page. An empty or null character does nothing.
	 */
	public void SetCharInfo() {
		/**
		 * 判断mStrChars是否有效
		 */
		if (mStrChars == null || mStrChars.length() == 0) {
			return;
		}
		mPronIdAry = null;
		byte[] byChar = null;
		try {
			byChar = mStrChars.getBytes("GBK");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		/**
		 * 获得拼音字符串
		 */
		String strInfo = Utility.ResultGB2312ToUTF8(LearnEngine
				.LearnEngine_Chars2Pys(byChar));

		pinyin_str = new MyPublic().change_yin_diao(strInfo);

		/**
		 * 获得读音ID（包含当前音与其他音）
		 */
		mPronIdAry = LearnEngine.LearnEngine_Chars2Idxs(byChar);

		sheng_mu = new String[mPronIdAry.length];
		yun_mu = new String[mPronIdAry.length];

		for (int i = 0; i < mPronIdAry.length; i++) {
			// Each pronunciation id takes the text before the next comma. When no comma is left,
			// the remaining text goes to the current slot and the loop stops.
			if (pinyin_str.indexOf(",") == -1) {
				getpinyin(pinyin_str, i);
				break;
			}
			String pinyin_head = pinyin_str.substring(0,
					pinyin_str.indexOf(","));

			getpinyin(pinyin_head, i);

			pinyin_str = pinyin_str.substring(pinyin_str.indexOf(",") + 1);
		}

		String strInfo_commas = strInfo;
		strInfo = "";

		// Commas become two spaces, so finding two spaces afterwards marks a character with more
		// than one reading.
		for (int i = 0; i < strInfo_commas.length(); i++) {
			char c = strInfo_commas.charAt(i);
			if (c == ',') {
				strInfo += "  ";
			} else {// 不作处理
				strInfo += c;
			}
		}
		String pinyin_title = "【拼音】";
		String bushou_title = "【偏旁】";
		String bihua_title = "【笔画】";
		String english_title = "";
		/**
		 * 即存在多音字 增加多音字显示
		 */
		if (strInfo.indexOf("  ") != -1) {
			pinyin_title = "【多音】";
		}
		MyHelper HELPER = new MyHelper(this);
		SQLiteDatabase DB = HELPER.getWritableDatabase();
		Cursor Cur;

		String _english_text_temp;

		String sql = "select _english from tb_char_other where _char = '"
				+ mStrChars + "'";
		_english_text = "_null";
		Cur = DB.rawQuery(sql, null);
		if (Cur != null && Cur.getCount() > 0) {
			Cur.moveToFirst();

			// The last matching row wins. "_null" clears the text and hides the English button;
			// with no row the text stays "_null" and the button keeps its state.
			for (int i = 0; i < Cur.getCount(); i++) {
				_english_text = Cur.getString(Cur.getColumnIndex("_english"));
				if (!_english_text.equals("_null")) {
					english_title += "【英文】";
					btn_english_du.setVisibility(View.VISIBLE);

				} else {
					_english_text = "";
					btn_english_du.setVisibility(View.GONE);
				}
				Cur.moveToNext();
			}
		}
		Cur.close();

		_english_text_temp = _english_text;
		_english_text = "";
		// Curly single quotes become plain apostrophes before the text is shown or spoken.
		for (int i = 0; i < _english_text_temp.length(); i++) {
			char c = _english_text_temp.charAt(i);
			if (c == '‘' || c == '’') {
				_english_text += "'";
				continue;
			}
			_english_text += _english_text_temp.charAt(i);
		}

		switch (zy) {
		case course:
		case alone:
			// Finds the row by _id = index + 1, which matches only when the course's _id values
			// run 1, 2, 3 and so on in strchars order; new-word mode finds it by the character.
			sql = "select _pinyin from tb_main where _id = '"
					+ (mStrChars_index + 1) + "'" + " and _course_id = "
					+ Settings.GetCOURSE();
			break;
		case new_word:
			sql = "select _pinyin from tb_main where _char = '" + mStrChars
					+ "'";
			break;
		}

		String _pinyin = "";
		Cur = DB.rawQuery(sql, null);
		if (Cur != null && Cur.getCount() > 0) {
			Cur.moveToFirst();

			// A found row replaces the per-reading arrays with a single entry for its reading;
			// with several rows the last wins.
			for (int i = 0; i < Cur.getCount(); i++) {
				_pinyin = Cur.getString(Cur.getColumnIndex("_pinyin"));

				String _pinyin_toneless = new MyPublic().change_yin_diao(_pinyin);
				sheng_mu = new String[1];
				yun_mu = new String[1];
				getpinyin(_pinyin_toneless, 0);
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

		// Removes the stored reading from the full list, leaving the others: "a  b" minus "a"
		// gives " b". With no row _pinyin is "", which is found at position 0 and leaves every
		// reading.
		if (strInfo.indexOf(_pinyin) != -1) {
			strInfo = strInfo.substring(0, strInfo.indexOf(_pinyin)).trim()
					+ " "
					+ strInfo.substring(strInfo.indexOf(_pinyin)
							+ _pinyin.length()).trim();
			_pinyin += " ";
			strInfo.trim();
		} else {
			strInfo = "";
		}

		TextView TextView_pinyin_title = (TextView) findViewById(R.id.TextView_pinyin_title);
		TextView TextView_one_pinyin = (TextView) findViewById(R.id.TextView_one_pinyin);
		TextView TextView_other_pinyin = (TextView) findViewById(R.id.TextView_other_pinyin);
		TextView TextView_bushou_title = (TextView) findViewById(R.id.TextView_bushou_title);
		TextView TextView_bushou_text = (TextView) findViewById(R.id.TextView_bushou_text);
		TextView TextView_bihua_title = (TextView) findViewById(R.id.TextView_bihua_title);
		TextView TextView_bihua_text = (TextView) findViewById(R.id.TextView_bihua_text);
		TextView TextView_english_title = (TextView) findViewById(R.id.TextView_english_title);
		TextView TextView_english_text = (TextView) findViewById(R.id.TextView_english_text);

		TextView_pinyin_title
				.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyPublic.size_3);
		TextView_one_pinyin
				.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyPublic.size_3);
		TextView_other_pinyin.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				MyPublic.size_3);
		TextView_bushou_title.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				MyPublic.size_3);
		TextView_bushou_text.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				MyPublic.size_3);
		TextView_bihua_title
				.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyPublic.size_3);
		TextView_bihua_text.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				MyPublic.size_3);
		TextView_english_title.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				MyPublic.size_3);
		TextView_english_text.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				MyPublic.size_3);

		TextView_pinyin_title.setText(pinyin_title);
		TextView_one_pinyin.setText(_pinyin);
		TextView_other_pinyin.setText(strInfo);
		TextView_bushou_title.setText(bushou_title);
		TextView_bushou_text.setText(Utility.ResultGB2312ToUTF8(LearnEngine
				.LearnEngine_Char2Comp(byChar)));
		TextView_bihua_title.setText(bihua_title);
		TextView_bihua_text.setText(WriteCharEngine
				.WriteCharEngine_GetStrokeCnt()
				+ "");

		TextView_english_title.setText(english_title);
		TextView_english_text.setText(_english_text);

		Button btn_img = (Button) findViewById(R.id.btn_img);
		Button btn_bgimg = (Button) findViewById(R.id.btn_bgimg);
		// When a picture exists, it is written out and a page is built that fits it into a square
		// box. With height 480 and webMark 1 the box is 240, so a 300 × 200 image becomes 240 ×
		// 160.
		if (PlayMusic.isExists(mStrChars.charAt(0))) {

			PlayMusic.write_img(mStrChars);

			String Url_path = MyPublic.mRootPath + "/symelio/user/"
					+ "item.htm";
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;

			BitmapFactory.decodeFile(MyPublic.mRootPath + "/symelio/user/"
					+ "item.png", options);

			double out_w = options.outWidth;
			double out_h = options.outHeight;

			int height = (int) (((MyPublic.height * 240) / 480) / MyPublic.webMark);
			int width = height;
			if (out_h > out_w) {
				width = (int) (width * (out_w / out_h));
			} else {
				height = (int) (height * (out_h / out_w));
			}

			String strHtml = "<body align=center>" + "<img " + "src='"
					+ "item.png' " + "width='" + width + "' " + "height='"
					+ height + "'" + "/></body>";

			Utility.WriteStringToUtf8File(Url_path, strHtml);

			WebView img_webview = (WebView) findViewById(R.id.img_webview);
			WebSettings wSet = img_webview.getSettings();
			wSet.setJavaScriptEnabled(true);
			img_webview.setHorizontalScrollBarEnabled(true);// 显示水平滚动条
			img_webview.setVerticalScrollBarEnabled(false);// 垂直不显示
			img_webview.loadUrl("file:///" + Url_path);
			img_webview.reload();
			img_webview.setBackgroundColor(Color.TRANSPARENT);

			btn_bgimg.setVisibility(View.GONE);
			btn_img.setVisibility(View.VISIBLE);
		} else {
			btn_bgimg.setVisibility(View.VISIBLE);
			btn_img.setVisibility(View.GONE);
		}
	}

	private String pinyin_str;

	/**
	 * Two-letter initials come first, so a prefix match picks "zh" before "z" and "zhang" splits
	 * as "zh" and "ang".
	 */
	private final String[] sheng_mu_str = { "zh", "ch", "sh", "b", "p", "m", "f",
			"d", "t", "n", "l", "g", "k", "h", "j", "q", "x", "r", "z", "c",
			"s", "y", "w" };
	/**
	 * Syllables listed here get an empty initial and final, so Button_du plays only their
	 * whole-syllable sound.
	 */
	private final String[] zheng_ti = { "zhi", "chi", "shi", "ri", "zi", "ci",
			"si", "yi", "wu", "yu", "ye", "yue", "yuan", "yin", "yun",
			"ying", };

	/**
	 * Splits pinyin_head into initial and final at slot i: "zhang" gives "zh" and "ang", while
	 * "yi" or a syllable with no listed initial gives two empty strings.
	 */
	public void getpinyin(String pinyin_head, int i) {
		int k = 0;
		for (k = 0; k < zheng_ti.length; k++) {
			if (pinyin_head.equals(zheng_ti[k])) {
				break;
			}
		}
		if (k == zheng_ti.length) {
			for (k = 0; k < sheng_mu_str.length; k++) {
				if (pinyin_head.indexOf(sheng_mu_str[k]) == 0) {
					break;
				}
			}
			if (k < sheng_mu_str.length) {
				sheng_mu[i] = sheng_mu_str[k];
				yun_mu[i] = pinyin_head.substring(sheng_mu_str[k].length());
			} else {
				sheng_mu[i] = "";
				yun_mu[i] = "";
			}
		} else {
			sheng_mu[i] = "";
			yun_mu[i] = "";
		}
	}

	/**
	 * Stores the 0 to 4 position as a string; the next demo and the next auto-play pass read it.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		switch (seekBar.getId()) {
		case R.id.SeekBar_zhu_ye_mian_dt_sp:
			Settings.SET[Settings.DT_SP] = progress + "";
			break;
		case R.id.SeekBar_zhu_ye_mian_sw_sp:
			Settings.SET[Settings.SW_SP] = progress + "";
			break;
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	/**
	 * One course row: key is its tb_course _id, course the label shown in the course box.
	 */
	class KEY_COURSE {
		public String key;
		public String course;

		public KEY_COURSE() {
		}

		public KEY_COURSE(String _key, String _course) {
			this.key = _key;
			this.course = _course;
		}
	}

}
