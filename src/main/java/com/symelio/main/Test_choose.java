/*
 * Runs a multiple-choice quiz that pairs Chinese characters with their pinyin readings. get_kao
 * loads the question pool into the static source array and the distractor pool into other_str.
 * create_Problem then draws questions from those pools and builds four shuffled options for each.
 * onCreate inflates one row per question and gives each row's views computed ids, which the option
 * listener and the submit handler both rebuild from the question index. The pinyin_true flag sets
 * the direction: when it is false, a character is shown and the options are readings; when it is
 * true, a reading is shown and the options are characters, with a button that speaks the prompt.
 */
package com.symelio.main;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symelio.login.Login;
import com.symelio.other.MyHelper;
import com.symelio.other.MyPublic;
import com.symelio.other.PlayMusic;
import com.symelio.other.Settings;
import com.symelio.other.Used_recording;

import java.util.Arrays;
import java.util.List;
import java.util.Random;

import zalvatro.android.easycn.engine.EncryptCharArray;
import zalvatro.android.easycn.engine.TransEngine;

public class Test_choose extends Activity {
	/**
	 * Marks that a result came back from another activity, whatever its code or data, so the
	 * submit handler leaves the usage counters alone.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		return_Test = true;
	}
	public static boolean return_Test = false;

	public void free() {
		finish();
	}

	/**
	 * Builds the quiz. get_kao must run first, because create_Problem reads the source and
	 * other_str fields that it fills.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.test_choose);
		MyPublic.list_Activity.add(this);
		Test_choose.return_Test = false;
		MyPublic.free(this, new View.OnClickListener() {
			public void onClick(View v) {
				free();
			}
		});

		get_kao();
		// An empty pool, e.g. an empty new-word book, leaves nothing to test.
		if (source.length == 0) {
			finish();
			return;
		}
		// pb_array is stored in a static field and shared with the listeners below, which index it
		// by question number.
		pb_array = create_Problem();
		final LinearLayout LinearLayout_test_choose = (LinearLayout) findViewById(R.id.LinearLayout_test_choose);
		final Button Button_test_choose_submit = (Button) findViewById(R.id.Button_test_choose_submit);
		// Once the first layout has set a width, the submit button's height is set to a quarter of
		// that width. The listener then removes itself so this runs only once.
		Button_test_choose_submit.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@SuppressWarnings("deprecation")
					public void onGlobalLayout() {
						Button_test_choose_submit.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
						LayoutParams params = Button_test_choose_submit.getLayoutParams();
						params.height = Button_test_choose_submit.getWidth() / 4;
					}
				});
		Button_test_choose_submit.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyPublic.size_3);
		Button_test_choose_submit.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				MyPublic.set_bg(v, event, R.drawable.lan_2, R.drawable.lan_1);
				return false;
			}
		});
		// Grades every question in one pass. Each row's buttons are found again by the ids that
		// the inflate loop gave them, so both formulas must stay the same.
		Button_test_choose_submit.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				Button_test_choose_submit.setVisibility(View.GONE);
				final TextView TextView_test_choose_submit = (TextView) findViewById(R.id.TextView_test_choose_submit);
				TextView_test_choose_submit.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						MyPublic.size_3);
				Button Button_0;
				Button Button_1;
				Button Button_2;
				Button Button_3;
				Button submit;
				// fen counts the correct answers. str collects the numbers of the wrong questions,
				// one-based and each with a leading comma.
				int fen = 0;
				String str = "";
				for (int i = 0; i < pb_array.length; i++) {
					final int choose_0_id = i * control_num + 0 + 7; // 保持为 control_num 的倍数，取余后为 0
					final int choose_1_id = i * control_num + 1;
					final int choose_2_id = i * control_num + 2;
					final int choose_3_id = i * control_num + 3;
					final int submit_id = i * control_num + 6;
					Button_0 = (Button) findViewById(choose_0_id);
					Button_1 = (Button) findViewById(choose_1_id);
					Button_2 = (Button) findViewById(choose_2_id);
					Button_3 = (Button) findViewById(choose_3_id);
					submit = (Button) findViewById(submit_id);
					// An unanswered question keeps answer_user at -1, which never equals a slot
					// from 0 to 3. It is scored as wrong, and no switch case marks a user choice
					// for it.
					if (pb_array[i].answer_correct == pb_array[i].answer_user) {
						fen++;
						// The row's Button_submit_add starts out GONE and is shown only for a
						// correct answer.
						submit.setVisibility(View.VISIBLE);
					} else {
						// For a wrong answer, the correct option gets the red background and the
						// user's pick gets red_c.
						switch (pb_array[i].answer_correct) {
						case 0:
							Button_0.setBackgroundResource(R.drawable.red);
							break;
						case 1:
							Button_1.setBackgroundResource(R.drawable.red);
							break;
						case 2:
							Button_2.setBackgroundResource(R.drawable.red);
							break;
						case 3:
							Button_3.setBackgroundResource(R.drawable.red);
							break;
						}
						switch (pb_array[i].answer_user) {
						case 0:
							Button_0.setBackgroundResource(R.drawable.red_c);
							break;
						case 1:
							Button_1.setBackgroundResource(R.drawable.red_c);
							break;
						case 2:
							Button_2.setBackgroundResource(R.drawable.red_c);
							break;
						case 3:
							Button_3.setBackgroundResource(R.drawable.red_c);
							break;
						}
						str += "," + (i + 1);
					}
				}
				// return_Test becomes true once any activity result has come back, and then the
				// counters are left untouched.
				if(!Test_choose.return_Test){
					// cuo is the number of wrong answers, including the unanswered ones.
					int cuo = pb_array.length - fen;
					Used_recording.Used[Used_recording.EXAM].Used += pb_array.length;
					Used_recording.Used[Used_recording.EXAM].Used_history += pb_array.length;
					Used_recording.Used[Used_recording.EXAM_CORRECT].Used += fen;
					Used_recording.Used[Used_recording.EXAM_CORRECT].Used_history += fen;
					Used_recording.Used[Used_recording.EXAM_ERROR].Used += cuo;
					Used_recording.Used[Used_recording.EXAM_ERROR].Used_history += cuo;
				}
				// The score uses integer division and truncates. For example, 7 correct out of 9
				// gives 700 / 9 = 77.
				fen = fen * 100 /pb_array.length;
				// The substring drops the leading comma, so ",2,5" becomes "2,5".
				if(!str.equals("")){
					str = "你的第  " + str.substring(1) + " 题错误\n";
				}
				str += "你的得分为 " + fen + " 分，总分为100分";
				TextView_test_choose_submit.setText(str);
			}
		});
		for (int i = 0; i < pb_array.length; i++) {
			// When inflate is given a root, it attaches the row and returns that root. The lookups
			// below therefore search the whole list, and they reach the new row only because every
			// earlier row's views have already had their ids replaced.
			LinearLayout test_choose_add = (LinearLayout) getLayoutInflater().inflate(
					R.layout.test_choose_add, LinearLayout_test_choose);
			final int index = i;
			// The ids of question i fall in i*7+1 to i*7+7, so no two questions share an id, and
			// id % control_num gives slot 0 to 3 for the four options.
			final int choose_0_id = i * control_num + 0 + 7; // 保持为 control_num 的倍数，取余后为 0
			final int choose_1_id = i * control_num + 1;
			final int choose_2_id = i * control_num + 2;
			final int choose_3_id = i * control_num + 3;
			final int choose_title_id = i * control_num + 4;
			final int tv_title_id = i * control_num + 5;
			final int submit_id = i * control_num + 6;
			// Clears all four option backgrounds and marks the tapped one green, choosing the slot
			// by id % control_num. The answer itself is recorded from the button's tag, not from
			// its id.
			View.OnClickListener choose = new View.OnClickListener() {
				public void onClick(View v) {
					Button Button_0 = (Button) findViewById(choose_0_id);
					Button Button_1 = (Button) findViewById(choose_1_id);
					Button Button_2 = (Button) findViewById(choose_2_id);
					Button Button_3 = (Button) findViewById(choose_3_id);
					Button_0.setBackgroundColor(Color.TRANSPARENT);
					Button_1.setBackgroundColor(Color.TRANSPARENT);
					Button_2.setBackgroundColor(Color.TRANSPARENT);
					Button_3.setBackgroundColor(Color.TRANSPARENT);
					switch (v.getId() % control_num) {
					case 0:
						Button_0.setBackgroundResource(R.drawable.green);
						break;
					case 1:
						Button_1.setBackgroundResource(R.drawable.green);
						break;
					case 2:
						Button_2.setBackgroundResource(R.drawable.green);
						break;
					case 3:
						Button_3.setBackgroundResource(R.drawable.green);
						break;
					}
					pb_array[index].answer_user = Integer.parseInt(v.getTag().toString());
				}
			};

			Button Button_test_choose_choose_0 = (Button) test_choose_add
					.findViewById(R.id.Button_test_choose_add_choose_0);
			Button Button_test_choose_choose_1 = (Button) test_choose_add
					.findViewById(R.id.Button_test_choose_add_choose_1);
			Button Button_test_choose_choose_2 = (Button) test_choose_add
					.findViewById(R.id.Button_test_choose_add_choose_2);
			Button Button_test_choose_choose_3 = (Button) test_choose_add
					.findViewById(R.id.Button_test_choose_add_choose_3);

			final Button Button_test_choose_add_title = (Button) test_choose_add
					.findViewById(R.id.Button_test_choose_add_title);
			TextView TextView_test_choose_add_title = (TextView) test_choose_add
					.findViewById(R.id.TextView_test_choose_add_title);
			Button Button_submit_add = (Button) test_choose_add.findViewById(R.id.Button_submit_add);
			TextView_test_choose_add_title.setText(pb_array[i].title);
			Button_test_choose_choose_0.setText(pb_array[i].choose[0]);
			Button_test_choose_choose_1.setText(pb_array[i].choose[1]);
			Button_test_choose_choose_2.setText(pb_array[i].choose[2]);
			Button_test_choose_choose_3.setText(pb_array[i].choose[3]);
			Button_test_choose_choose_0.setId(choose_0_id);
			Button_test_choose_choose_1.setId(choose_1_id);
			Button_test_choose_choose_2.setId(choose_2_id);
			Button_test_choose_choose_3.setId(choose_3_id);
			Button_test_choose_add_title.setId(choose_title_id);
			TextView_test_choose_add_title.setId(tv_title_id);
			Button_submit_add.setId(submit_id);
			Button_test_choose_choose_0.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyPublic.size_3);
			Button_test_choose_choose_1.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyPublic.size_3);
			Button_test_choose_choose_2.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyPublic.size_3);
			Button_test_choose_choose_3.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyPublic.size_3);
			Button_test_choose_add_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyPublic.size_4);
			TextView_test_choose_add_title.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					MyPublic.size_4);
			Button_submit_add.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyPublic.size_4);
			Button_test_choose_choose_0.setOnClickListener(choose);
			Button_test_choose_choose_1.setOnClickListener(choose);
			Button_test_choose_choose_2.setOnClickListener(choose);
			Button_test_choose_choose_3.setOnClickListener(choose);
			Button_test_choose_choose_0.setBackgroundColor(Color.TRANSPARENT);
			Button_test_choose_choose_1.setBackgroundColor(Color.TRANSPARENT);
			Button_test_choose_choose_2.setBackgroundColor(Color.TRANSPARENT);
			Button_test_choose_choose_3.setBackgroundColor(Color.TRANSPARENT);
			Button_submit_add.setVisibility(View.GONE);
			// The speak button is shown only in pinyin_true mode, the only mode in which du_title
			// is filled.
			if (!pinyin_true)
				Button_test_choose_add_title.setVisibility(View.GONE);
			// This makes the speak button square by setting its height to its measured width after
			// the first layout.
			Button_test_choose_add_title.getViewTreeObserver().addOnGlobalLayoutListener(
					new ViewTreeObserver.OnGlobalLayoutListener() {
						@SuppressWarnings("deprecation")
						public void onGlobalLayout() {
							Button_test_choose_add_title.getViewTreeObserver()
									.removeGlobalOnLayoutListener(this);
							LayoutParams params = Button_test_choose_add_title.getLayoutParams();
							params.height = Button_test_choose_add_title.getWidth();
						}
					});
			Button_test_choose_add_title.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Playback runs on its own thread, so the sequence of eight sounds does not
					// block the UI thread.
					Thread Speak = new Thread() {
						public void run() {
							PlayMusic.du_ju_zi(pb_array[index].du_title);
						}
					};
					Speak.start();
				}
			});
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handleIt = true;
		// Volume keys always adjust the music stream and are consumed here.
		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			Login.mgr.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			Login.mgr.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
		} else {
			handleIt = super.onKeyDown(keyCode, event);
		}
		return handleIt;
	}

	/**
	 * Holds one question. answer_correct is the slot of the correct option, answer_user is the
	 * slot the user picked or -1, choose holds the four option texts and du_title holds the sound
	 * ids for the spoken prompt.
	 */
	class Problem {
		int answer_correct;
		String title;
		String[] choose;
		int answer_user;
		int[] du_title;

		Problem() {
			choose = new String[4];
			answer_user = -1;
		}
	}

	/**
	 * Places correct in a random slot and fills the other three slots with distractors drawn from
	 * choose, falling back to the shared other_str when choose is empty. A pool shorter than 80
	 * characters is drawn from without replacement through Segmentation_String, and the loop stops
	 * early once it runs out. A longer pool is sampled with replacement. The _id values are the
	 * target's reading ids, and they are used to reject distractors that share a reading with the
	 * target.
	 */
	public Problem create_Problem(String correct, String choose, int[] _id) {
		Random rd = new Random();
		int random = rd.nextInt(4);
		Problem pb = new Problem();
		Segmentation smt;
		if (choose.equals(""))
			choose = other_str;
		smt = new Segmentation();
		smt.str = choose;
		// i starts at 1 when the correct answer takes slot 0. For example, if random is 2, the
		// slots are filled in the order 0, 1, 3.
		for (int i = random == 0 ? 1 : 0, j = 0; i < 4;) {
			if (choose.length() < 80) {
				smt = Segmentation_String(smt.str);
				if (smt == null) {
					// 字符串已分割完
					break;
				}
			} else {
				rd = new Random();
				j = rd.nextInt(smt.str.length());
				smt.cha = smt.str.charAt(j) + "";
			}
			// Each candidate character is looked up in TransEngine. A null result, or a null first
			// item, makes the loop try again.
			List<PhraseItem> lstItem = TransEngine.TransEngine_AnalyseArticle(smt.cha);
			
			if (lstItem == null)
				continue;
			PhraseItem item = lstItem.get(0);
			if (item == null)
				continue;
			// When the options are characters, a candidate is kept only if none of its ids in
			// mIdxAry equals the target's first reading id.
			if (pinyin_true) {
				for (j = 0; j < item.mIdxAry.length; j++) {
					if (item.mIdxAry[j] == _id[0])
						break;
				}
				if (j == item.mIdxAry.length) {
					pb.choose[i] = smt.cha;
					i++;
				}
			} else {
				// When the options are readings, a candidate is rejected if its first id matches
				// any of the target's ids. Only the text before the first comma of mPY is kept, so
				// "zhong,chong" becomes "zhong".
				for (j = 0; j < _id.length; j++) {
					if (item.mIdxAry[0] == _id[j])
						break;
				}
				if (j == _id.length) {
					if(item.mPY.indexOf(",")!=-1)
						item.mPY =item.mPY.substring(0,item.mPY.indexOf(","));
					// A reading already offered is skipped, so two homophones do not give two
					// equal options.
					if (!Arrays.asList(pb.choose).contains(item.mPY)) {
						pb.choose[i] = item.mPY;
						i++;
					}
				}
			}
			// Steps over the correct answer's slot.
			if (i == random)
				i++;
		}
		pb.choose[random] = correct;
		pb.answer_correct = random;
		return pb;
	}

	/**
	 * Builds up to Settings.SET[TESTNUM] questions, capped at the number of source rows. Each
	 * question uses a distinct source row, chosen at random.
	 */
	public Problem[] create_Problem() {
		Problem[] pb_array;
		int num =Integer.parseInt(Settings.SET[Settings.TESTNUM]);
		if(num>source.length)
			num=source.length;
		pb_array = new Problem[num];
		int[] RandomNum = CreateRandomNum(pb_array.length, source.length);

		for (int i = 0; i < RandomNum.length; i++) {
			if (!pinyin_true) {
				// 读字
				List<PhraseItem> lstItem = TransEngine
						.TransEngine_AnalyseArticle(source[RandomNum[i]].char_str);
				PhraseItem item = lstItem.get(0);
				// In reading mode, pinyin_id is replaced by every id that TransEngine gives for
				// the character, not only the one database row. This means that no reading of the
				// character can appear as a distractor.
				source[RandomNum[i]].pinyin_id = new int[item.mIdxAry.length];
				for (int j = 0; j < item.mIdxAry.length; j++) {
					source[RandomNum[i]].pinyin_id[j] = item.mIdxAry[j];
				}
				pb_array[i] = create_Problem(source[RandomNum[i]].pinyin_str,
						source[RandomNum[i]].other_str, source[RandomNum[i]].pinyin_id);
				pb_array[i].title = "第" + (i + 1) + "题：选择  “" + source[RandomNum[i]].char_str + "” 的读音";
			} else {
				pb_array[i] = create_Problem(source[RandomNum[i]].char_str,
						source[RandomNum[i]].other_str, source[RandomNum[i]].pinyin_id);
				// 读拼音
				pb_array[i].title = "第" + (i + 1) + "题：选择读  “" + source[RandomNum[i]].pinyin_str
						+ "” 的字";
				// The spoken prompt is made of eight sound ids. Entry 4 comes from the target's
				// first reading id, and the other seven are fixed.
				pb_array[i].du_title = new int[8];
				pb_array[i].du_title[0] = PlayMusic.GetZYID(613);
				pb_array[i].du_title[1] = PlayMusic.GetZYID(658);
				pb_array[i].du_title[2] = PlayMusic.GetZYID(727);
				pb_array[i].du_title[3] = PlayMusic.GetZYID(211);

				pb_array[i].du_title[4] = PlayMusic
						.GetZYID(source[RandomNum[i]].pinyin_id[0]);

				pb_array[i].du_title[5] = PlayMusic.GetZYID(576);
				pb_array[i].du_title[6] = PlayMusic.GetZYID(78);
				pb_array[i].du_title[7] = PlayMusic.GetZYID(165);
			}
		}

		return pb_array;

	}

	/**
	 * A working pair for distractor sampling: cha is the drawn character and str is what remains
	 * of the pool.
	 */
	class Segmentation {
		String str;
		String cha;

	}

	/**
	 * Removes one random character from str and returns it together with the rest. For example,
	 * with "abc" and index 1, it returns cha "b" and str "ac". An empty input returns null, which
	 * tells create_Problem that the pool is used up.
	 */
	public Segmentation Segmentation_String(String str) {
		Segmentation st = null;
		Random rd;
		int i;
		if (str.length() == 0) {
			st = null;
		} else {
			st = new Segmentation();
			rd = new Random();
			i = rd.nextInt(str.length());
			st.cha = str.charAt(i) + "";
			st.str = str.substring(0, i);
			st.str += str.substring(++i);
		}
		return st;
	}

	public static Problem[] pb_array;
	/**
	 * This is the stride between the id blocks of consecutive question rows, and it is the modulus
	 * used to read a slot back from an id.
	 */
	public static final int control_num = 7;

	public static class Source {
		int pinyin_id[];
		String char_str = "";
		String pinyin_str = "";
		String other_str = "";
	}

	public static Source[] source;
	public static String other_str;
	/**
	 * This field is read but never assigned in this class. It chooses between the
	 * character-to-reading and reading-to-character directions.
	 */
	public static boolean pinyin_true;

	/**
	 * Fills source with one entry per matching character row and fills other_str with the distinct
	 * distractor characters. The database is opened and then closed before the method returns.
	 */
	public void get_kao() {
		MyHelper HELPER = new MyHelper(this);
		SQLiteDatabase DB = HELPER.getWritableDatabase();
		int TITLE = Integer.parseInt(Settings.SET[Settings.TESTTITLE]);
		int MIXED = Integer.parseInt(Settings.SET[Settings.TESTMIXED]);

		String sql = "";
		// SET[TESTTITLE] picks the question scope: 0 is the current course, 1 is courses up to it in this
		// version, 2 is this level, 3 is the whole version, and 4 is tb_sheng.
		switch (TITLE) {
		// Each case joins the character table to tb_pinyin on the reading text, so that every row
		// also carries that reading's tb_pinyin _id.
		case 0:
			sql = "select ";
			sql += "tb_main.[_char],";
			sql += "tb_main.[_pinyin],";
			sql += "tb_pinyin.[_id] ";
			sql += " from tb_main,tb_pinyin";
			sql += " where tb_main.[_pinyin] = ";
			sql += "tb_pinyin.[_pinyin]";
			sql += " and _course_id = " + Settings.GetCOURSE();
			break;
		case 1:
			sql = "select ";
			sql += "tb_main.[_char],";
			sql += "tb_main.[_pinyin],";
			sql += "tb_pinyin.[_id] ";
			sql += " from tb_main,tb_pinyin";
			sql += " where tb_main.[_pinyin] = ";
			sql += "tb_pinyin.[_pinyin]";
			sql += " and _course_id in (select ";
			sql += "_id from tb_course";
			sql += " where _version = " + MyHelper.VERSION;
			sql += " and _id <= " + Settings.GetCOURSE();
			sql += ")";
			break;
		case 2:
			sql = "select ";
			sql += "tb_main.[_char],";
			sql += "tb_main.[_pinyin],";
			sql += "tb_pinyin.[_id] ";
			sql += " from tb_main,tb_pinyin";
			sql += " where tb_main.[_pinyin] = ";
			sql += "tb_pinyin.[_pinyin]";
			sql += " and _course_id in (select ";
			sql += "_id from tb_course";
			sql += " where _version = " + MyHelper.VERSION;
			sql += " and _level = " + MyHelper.LEVEL + ")";
			break;
		case 3:
			sql = "select ";
			sql += "tb_main.[_char],";
			sql += "tb_main.[_pinyin],";
			sql += "tb_pinyin.[_id] ";
			sql += " from tb_main,tb_pinyin";
			sql += " where tb_main.[_pinyin] = ";
			sql += "tb_pinyin.[_pinyin]";
			sql += " and _course_id in (select ";
			sql += "_id from tb_course";
			sql += " where _version = " + MyHelper.VERSION + ")";
			break;
		case 4:
			sql = "select ";
			sql += "tb_sheng.[_char],";
			sql += "tb_sheng.[_pinyin],";
			sql += "tb_pinyin.[_id] ";
			sql += " from tb_sheng,tb_pinyin";
			sql += " where tb_sheng.[_pinyin] = ";
			sql += "tb_pinyin.[_pinyin]";
			break;
		}

		Cursor Cur = DB.rawQuery(sql, null);
		// With no rows, source is left empty.
		source = new Source[0];
		if ((Cur != null) && (Cur.getCount() > 0)) {
			source = new Source[Cur.getCount()];
			Cur.moveToFirst();
			String _char;
			String _pinyin;
			int _id[];
			for (int i = 0; i < Cur.getCount(); i++) {
				_id = new int[1];
				_char = Cur.getString(Cur.getColumnIndex("_char"));
				_pinyin = Cur.getString(Cur.getColumnIndex("_pinyin"));
				// Each row stores a single reading id. Reading mode later widens this list in
				// create_Problem.
				_id[0] = Integer.parseInt(Cur.getString(Cur.getColumnIndex("_id")));
				Cur.moveToNext();
				source[i] = new Source();
				// Both strings are passed through Encrypt_str before they are stored. The
				// distractor pool below goes through the same step.
				_char = EncryptCharArray.Encrypt_str(_char);
				_pinyin = EncryptCharArray.Encrypt_str(_pinyin);
				source[i].char_str = _char; // 加密字符串
				source[i].pinyin_str = _pinyin;
				source[i].pinyin_id = _id;
			}
		}

		// SET[TESTMIXED] picks the distractor pool with the same scopes, except that 4 means the current
		// course.
		switch (MIXED) {
		case 1:
			sql = "select _char from tb_main";
			sql += " where _course_id in (select ";
			sql += "_id from tb_course";
			sql += " where _version = " + MyHelper.VERSION;
			sql += " and _id <= " + Settings.GetCOURSE();
			sql += ")";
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
			sql = "select _char from tb_main";
			sql += " where _course_id = " + Settings.GetCOURSE();
			break;
		}

		if (Cur != null)
			Cur.close();
		Cur = DB.rawQuery(sql, null);
		other_str = "";
		if ((Cur != null) && (Cur.getCount() > 0)) {
			Cur.moveToFirst();
			for (int i = 0; i < Cur.getCount(); i++) {
				String _char = Cur.getString(Cur.getColumnIndex("_char"));
				other_str += EncryptCharArray.Encrypt_str(_char);
				Cur.moveToNext();
			}
		}

		// 去掉重复字
		String str = other_str;
		// Duplicate characters are removed and the first occurrences are kept in order. For
		// example, "abca" becomes "abc".
		other_str = "";
		for (int i = 0; i < str.length(); i++) {
			if (other_str.indexOf(str.charAt(i) + "") == -1)
				other_str += str.charAt(i);
		}

		if (Cur != null)
			Cur.close();
		if (DB != null)
			DB.close();
		if (HELPER != null)
			HELPER.close();

	}

	/**
	 * Returns length distinct indices in 0..max-1 in random order, drawn without replacement.
	 * length is capped at max.
	 */
	public static int[] CreateRandomNum(int length, int max) {

		if (length > max)
			length = max;

		// max_array holds the indices that have not been drawn yet, packed at the front of the
		// array.
		int max_array[] = new int[max];
		int RandomNum[] = new int[length];
		Random rd;

		for (int i = 0; i < max; i++)
			max_array[i] = i;

		for (int i = 0; i < length; i++) {
			rd = new Random();
			// max is decremented after the draw, so each later draw covers only the remaining
			// indices.
			int random = rd.nextInt(max--);
			RandomNum[i] = max_array[random];
			// 将选中位置之后的元素前移一位
			for (int j = 0, exp = 0; exp <= max; j = exp++) {
				if (exp > random)
					max_array[j] = max_array[exp];
			}
		}

		return RandomNum;
	}
}
