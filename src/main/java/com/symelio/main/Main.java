/*
 * Runs the app's full-screen home menu. onCreate loads settings and the selected course's version
 * and level from tb_course, then builds nine tiles from the main_button layout, each starting
 * another activity. It also warns when the downloaded image or sentence files are missing and
 * records whether mobile data is connected. A Timer retries a network registration every 30
 * seconds; on success it posts to Handler_Rec, which opens Show_login on the UI thread. Back and
 * Home ask for confirmation, then finish every activity in MyPublic.list_Activity and end the
 * process.
 */
package com.symelio.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symelio.login.Login;
import com.symelio.login.Show_login;
import com.symelio.main.set.Set_activation;
import com.symelio.main.set.Set_main;
import com.symelio.main.set.Set_update;
import com.symelio.other.Log;
import com.symelio.other.MyHelper;
import com.symelio.other.MyPublic;
import com.symelio.other.PlayMusic;
import com.symelio.other.Settings;
import com.symelio.updates.UpdateFile;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import zalvatro.android.easycn.engine.TransEngine;
import zalvatro.android.easycn.engine.WriteCharEngine;

public class Main extends Activity {
	/**
	 * Copied into TextView_main only in onCreate, so a later change shows only after a new Main is
	 * created.
	 */
	public static String TextView_main_Text="";
	/**
	 * Lets the anonymous listeners below reach the activity, since this inside them means the
	 * listener.
	 */
	private Activity activity = this;
	/**
	 * Front button of each tile, stored by add_button's switch; each stays null until its tile is
	 * built, hence the null checks in button_2_Touch.
	 */
	private Button main_learn_chinese1;
	private Button main_learn_pinyin1;
	private Button main_test1;
	private Button main_sheng_zi_ben1;
	private Button main_introduce1;

	private Button main_buy1;
	private Button main_set1;
	private Button main_help1;
	private Button main_about1;

	public static boolean BuyDeteContinue = true;
	/**
	 * Kept so onDestroy can stop the Timer that BuyDetection starts.
	 */
	private Timer buyTimer;
	private TextView TextView_main;

	/**
	 * Created in a field initializer while Main is constructed on the UI thread, so handleMessage
	 * runs there even though the message comes from the Timer thread; the message contents are
	 * ignored.
	 */
	Handler Handler_Rec = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Intent Show_login = new Intent(Main.this, Show_login.class);
			startActivity(Show_login);
		}
	};

	/**
	 * Results of the startActivityForResult calls with request code 1 are ignored.
	 */
	@Override
	@SuppressWarnings("deprecation")
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		
		
	}

	/**
	 * Settings are saved before MyPublic.Cleanup, then each registered activity is finished,
	 * including the Main that called this.
	 */
	public static void PBfree() {
		Settings.Set();
		MyPublic.Cleanup();
		for (int i = 0; i < MyPublic.list_Activity.size(); i++) {
			MyPublic.list_Activity.get(i).finish();
		}
	}

	/**
	 * A new Main always starts with true, so each onCreate starts BuyDetection; the timer thread
	 * sets it false once a registration attempt begins.
	 */
	private boolean BuyDete = true;

	/**
	 * Attached to the scroll view and to each tile's second button and label. Any ACTION_UP there
	 * makes all nine front buttons visible again, undoing the hide from add_button's touch
	 * listener. Returning false leaves the event to the view, so clicks and scrolling still work.
	 */
	private OnTouchListener button_2_Touch = new OnTouchListener() {

		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				if (main_learn_chinese1 != null)
					main_learn_chinese1.setVisibility(View.VISIBLE);
				if (main_learn_pinyin1 != null)
					main_learn_pinyin1.setVisibility(View.VISIBLE);
				if (main_test1 != null)
					main_test1.setVisibility(View.VISIBLE);
				if (main_sheng_zi_ben1 != null)
					main_sheng_zi_ben1.setVisibility(View.VISIBLE);
				if (main_introduce1 != null)
					main_introduce1.setVisibility(View.VISIBLE);

				if (main_buy1 != null)
					main_buy1.setVisibility(View.VISIBLE);
				if (main_set1 != null)
					main_set1.setVisibility(View.VISIBLE);
				if (main_help1 != null)
					main_help1.setVisibility(View.VISIBLE);
				if (main_about1 != null)
					main_about1.setVisibility(View.VISIBLE);
			}
			return false;
		}
	};

	public void free() {
		// The dialog cannot be dismissed with Back; "退出" saves and finishes everything through
		// PBfree, brings up the home screen, then ends the process, while "取消" has no listener and
		// only closes the dialog.
		new AlertDialog.Builder(this).setCancelable(false)// 点返回键不会消失
				// 设置标题
				.setTitle(getString(R.string.message)).setMessage("\t\t是否退出?")
				.setPositiveButton("退出", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						PBfree();
						Intent startMain=new Intent(Intent.ACTION_MAIN);
					    startMain.addCategory(Intent.CATEGORY_HOME);
					    startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					    startActivity(startMain);
						System.exit(0);
					}
				}).setNegativeButton("取消", null).show();// 设置取消按钮
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置窗口
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The title is removed and these flags are set before setContentView, because
		// requestWindowFeature throws once content has been set.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// 加载布局
		setContentView(R.layout.main);
		// Registered so PBfree can finish this screen on exit.
		MyPublic.list_Activity.add(this);
		//baiduWebView
		if(Login.strReturnWeb.equals("")==false){
			// The web view is filled only when Login.strReturnWeb is non-empty; JavaScript is
			// enabled before the page loads.
			WebView baiduWebView;
			baiduWebView = (WebView)findViewById(R.id.baiduWebView);
			WebSettings webSettings = baiduWebView.getSettings();
			//设置javascript可用
			webSettings.setJavaScriptEnabled(true);
			baiduWebView.loadUrl(Login.strReturnWeb);
			//刷新页面
			baiduWebView.reload();
		}
		

		LinearLayout LinearLayout_main = (LinearLayout) findViewById(R.id.LinearLayout_main);
		// Editing the existing LayoutParams in place is enough because the first layout pass has
		// not run yet, so the root takes the screen size from MyPublic.
		ViewGroup.LayoutParams lp = LinearLayout_main.getLayoutParams();
		lp.height = MyPublic.height;
		lp.width = MyPublic.width;

		WriteCharEngine.set_bm(WriteCharView.bmpChar);
		// Settings must be loaded before GetVLMC, which builds its query from
		// Settings.GetCOURSE().
		Settings.Get(this);
		
		
		 GetVLMC();
		HorizontalScrollView main_scrollview = (HorizontalScrollView)findViewById(R.id.main_scrollview);
		main_scrollview.setOnTouchListener(button_2_Touch);
		TextView_main = (TextView)findViewById(R.id.TextView_main);
		TextView_main.setText(TextView_main_Text);
		// In try mode the banner text is removed from the layout.
		if(MyPublic.try_pay == MyPublic.TryPay._try)
			TextView_main.setVisibility(View.GONE);
		MyPublic.free(activity,new OnClickListener(){
			public void onClick(View v){
				
				free();
				
			}
		});
		// Tiles are appended to main_layout in the order of the calls inside add_button.
		add_button();

		if (BuyDete)
			BuyDetection();
		File img = new File(MyPublic.mRootPath + "/symelio/download/"
				+ UpdateFile.File_Name[UpdateFile.IMG_IDX]);
		File sen = new File(MyPublic.mRootPath + "/symelio/download/"
				+ UpdateFile.File_Name[UpdateFile.SENTENCE_IDX]);
		// Four cases: both files missing gives one dialog naming both; only the image file
		// missing, or only the sentence file missing, gives a dialog naming that one; both present
		// shows nothing. For example, if the image file exists but the sentence file does not,
		// only the third branch runs. Each "下载" saves settings before opening Set_update.
		if(img.exists()==false&&sen.exists()==false){
			new AlertDialog.Builder(activity).setCancelable(false)// 点返回键不会消失
			// 设置标题
			.setTitle(getString(R.string.message)).setMessage("您缺少图片和发音")
			.setPositiveButton("下载", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Settings.Set();
					Intent Set_update = new Intent(activity, Set_update.class);
					startActivity(Set_update);
				}
			}).setNegativeButton("取消", null).show();// 设置取消按钮
		}else if(img.exists()==false){
			new AlertDialog.Builder(activity).setCancelable(false)// 点返回键不会消失
			// 设置标题
			.setTitle(getString(R.string.message)).setMessage("您缺少图片")
			.setPositiveButton("下载", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Settings.Set();
					Intent Set_update = new Intent(activity, Set_update.class);
					startActivity(Set_update);
				}
			}).setNegativeButton("取消", null).show();// 设置取消按钮
		}
		else if(sen.exists()==false){
			new AlertDialog.Builder(activity).setCancelable(false)// 点返回键不会消失
			// 设置标题
			.setTitle(getString(R.string.message)).setMessage("您缺少发音")
			.setPositiveButton("下载", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Settings.Set();
					Intent Set_update = new Intent(activity, Set_update.class);
					startActivity(Set_update);
				}
			}).setNegativeButton("取消", null).show();// 设置取消按钮
		}

		// Runs once per onCreate; MyPublic.link_3G is not refreshed when connectivity changes
		// later.
		checkNetworkInfo();
	}

	private void checkNetworkInfo() 
	{
	      ConnectivityManager conMan = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
	      // Compares the state's string form with "CONNECTED", which matches
	      // NetworkInfo.State.CONNECTED; any other state, or no mobile network, sets link_3G
	      // false.
	      NetworkInfo mobileInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
	      // 没有移动网络的设备返回 null
	      if(mobileInfo != null && "CONNECTED".equals(mobileInfo.getState().toString()))
	      {
	    	  Log.e("3G 连接");
	    	  MyPublic.link_3G = true;
	      }
	      else{
	    	  Log.e("非 3G 连接");
	    	  MyPublic.link_3G = false;
	      }
	}
	/**
	 * Each call passes the three ids the tile's views will take, its label, the front and second
	 * drawables, and one click listener shared by all three views. Every listener stops the
	 * playing mp3 before starting its activity.
	 */
	private void add_button() {
		LinearLayout main_layout = (LinearLayout) activity
				.findViewById(R.id.main_layout);
		add_button(
				main_layout,
				R.id.main_learn_chinese1,
				R.id.main_learn_chinese2,
				R.id.main_learn_chinese3,
				getString(R.string.main_learn_chinese),
				R.drawable.learn_chinese,
				R.drawable.learn_chinese2,
				new OnClickListener() {
					public void onClick(View v) {
						PlayMusic.stop_mp3();
						// Zhu_ye_mian.zy is a static value set before starting the activity; the
						// course tile and the main_sheng_zi_ben tile open the same class with
						// different values.
						Zhu_ye_mian.zy = Zhu_ye_mian.zhu_ye.course;
						Intent Zhu_ye_mian = new Intent();
						Zhu_ye_mian.setClass(Main.this, Zhu_ye_mian.class);
						startActivityForResult(Zhu_ye_mian, 1);
					}
				});
		add_button(
				main_layout,
				R.id.main_learn_pinyin1,
				R.id.main_learn_pinyin2,
				R.id.main_learn_pinyin3,
				getString(R.string.main_learn_pinyin),
				R.drawable.learn_pinyin,
				R.drawable.learn_pinyin2,
				new OnClickListener() {
					public void onClick(View v) {
						PlayMusic.stop_mp3();

						Intent StudyPY = new Intent();
						StudyPY.setClass(Main.this, StudyPY.class);
						startActivityForResult(StudyPY, 1);
					}
				});
		add_button(main_layout, R.id.main_test1, R.id.main_test2,
				R.id.main_test3, getString(R.string.main_test),
				R.drawable.test, R.drawable.test2, new OnClickListener() {
					public void onClick(View v) {
						PlayMusic.stop_mp3();

						Intent Test = new Intent();
						Test.setClass(Main.this, Test.class);
						startActivityForResult(Test, 1);
					}
				});
		add_button(
				main_layout,
				R.id.main_sheng_zi_ben1,
				R.id.main_sheng_zi_ben2,
				R.id.main_sheng_zi_ben3,
				getString(R.string.main_sheng_zi_ben),
				R.drawable.sheng_zi_ben,
				R.drawable.sheng_zi_ben2,
				new OnClickListener() {
					public void onClick(View v) {
						PlayMusic.stop_mp3();
						Zhu_ye_mian.zy = Zhu_ye_mian.zhu_ye.new_word;
						Intent main_sheng_zi_ben = new Intent();
						main_sheng_zi_ben.setClass(Main.this, Zhu_ye_mian.class);
						startActivityForResult(main_sheng_zi_ben, 1);
					}
				});
		add_button(
				main_layout,
				R.id.main_introduce1,
				R.id.main_introduce2,
				R.id.main_introduce3,
				getString(R.string.main_introduce),
				R.drawable.introduce,
				R.drawable.introduce2,
				new OnClickListener() {
					public void onClick(View v) {
						PlayMusic.stop_mp3();
						Intent Set_see_personal = new Intent(activity,
								See_personal.class);
						startActivity(Set_see_personal);
					}
				});
		add_button(main_layout, R.id.main_buy1, R.id.main_buy2, R.id.main_buy3,
				getString(R.string.main_buy), R.drawable.buy, R.drawable.buy2,
				new OnClickListener() {
					public void onClick(View v) {
						PlayMusic.stop_mp3();
						Intent Set_activation = new Intent();
						Set_activation.setClass(Main.this,
								Set_activation.class);
						startActivityForResult(Set_activation, 1);
					}
				});
		add_button(main_layout, R.id.main_set1, R.id.main_set2, R.id.main_set3,
				getString(R.string.main_set), R.drawable.set, R.drawable.set2,
				new OnClickListener() {
					public void onClick(View v) {
						PlayMusic.stop_mp3();
						Intent Set_main = new Intent();
						Set_main.setClass(Main.this, Set_main.class);
						startActivityForResult(Set_main, 1);
					}
				});
		add_button(main_layout, R.id.main_about1, R.id.main_about2,
				R.id.main_about3, getString(R.string.main_about),
				R.drawable.about, R.drawable.about2, new OnClickListener() {
					public void onClick(View v) {
						PlayMusic.stop_mp3();
						Intent Set_update = new Intent();
						Set_update.setClass(Main.this, Set_update.class);
						startActivityForResult(Set_update, 1);
					}
				});
		add_button(main_layout, R.id.main_help1, R.id.main_help2,
				R.id.main_help3, getString(R.string.main_help),
				R.drawable.help, R.drawable.help2, new OnClickListener() {
					public void onClick(View v) {
						PlayMusic.stop_mp3();
						Intent Help = new Intent();
						Help.setClass(Main.this, Help.class);
						startActivityForResult(Help, 1);
					}
				});
	}

	/**
	 * inflate with a root attaches the tile and returns main_layout itself, not the tile.
	 * findViewById therefore finds the first main_button1, main_button2 and main_text in the whole
	 * layout. This works only because each earlier tile's views were renamed with setId before the
	 * next inflate. For example, on the second call the first tile's button is already
	 * R.id.main_learn_chinese1, so the lookup reaches the new tile. Dropping a setId would make
	 * later calls rewire the earlier tile.
	 */
	private void add_button(LinearLayout main_layout, int id1, int id2,
			int id3, String text, int bg1, int bg2, OnClickListener Click) {
		LinearLayout Layout_Add = (LinearLayout) getLayoutInflater().inflate(
				R.layout.main_button, main_layout);
		final Button main_button1 = (Button) Layout_Add
				.findViewById(R.id.main_button1);
		// Hides the front button on ACTION_DOWN and shows it again on ACTION_UP; returning false
		// leaves the event to the button's normal handling.
		OnTouchListener Touch = new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					main_button1.setVisibility(View.GONE);
					break;
				case MotionEvent.ACTION_UP:
					main_button1.setVisibility(View.VISIBLE);
					break;
				}
				return false;
			}
		};
		main_button1.setId(id1);
		main_button1.setBackgroundResource(bg1);
		main_button1.setOnClickListener(Click);
		main_button1.setOnTouchListener(Touch);
		// Both buttons are made square after layout; the label is not.
		set_Width(main_button1);

		Button main_button2 = (Button) Layout_Add
				.findViewById(R.id.main_button2);
		main_button2.setId(id2);
		main_button2.setBackgroundResource(bg2);
		main_button2.setOnClickListener(Click);
		main_button2.setOnTouchListener(button_2_Touch);
		set_Width(main_button2);

		Button main_text = (Button) Layout_Add.findViewById(R.id.main_text);
		main_text.setId(id3);
		// The label size is in raw pixels taken from MyPublic.size_4.
		main_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyPublic.size_4);
		main_text.setOnClickListener(Click);
		main_text.setOnTouchListener(button_2_Touch);
		main_text.setText(text);

		// Only the front button is kept; an id1 matching no case leaves every field unchanged.
		switch (id1) {
		case R.id.main_learn_chinese1:
			main_learn_chinese1 = main_button1;
			break;
		case R.id.main_learn_pinyin1:
			main_learn_pinyin1 = main_button1;
			break;
		case R.id.main_test1:
			main_test1 = main_button1;
			break;
		case R.id.main_sheng_zi_ben1:
			main_sheng_zi_ben1 = main_button1;
			break;
		case R.id.main_introduce1:
			main_introduce1 = main_button1;
			break;

		case R.id.main_buy1:
			main_buy1 = main_button1;
			break;
		case R.id.main_set1:
			main_set1 = main_button1;
			break;
		case R.id.main_help1:
			main_help1 = main_button1;
			break;
		case R.id.main_about1:
			main_about1 = main_button1;
			break;
		}
	}

	@SuppressWarnings("deprecation")
	public void set_Width(final Button btn) {
		btn.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@SuppressWarnings("deprecation")
					@Override
					public void onGlobalLayout() {
						btn.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
						btn.getLayoutParams().width = btn.getHeight();
						btn.setWidth(btn.getHeight());
					}
				});
	}

	/**
	 * VERSION is cleared first so the check at the end can tell whether this query found a row.
	 * Only the first row is read. LEVEL is not cleared, so it keeps its earlier value when no row
	 * matches.
	 */
	public void GetVLMC() {

		MyHelper.VERSION = "";
		String sql = "select * from tb_course";
		// The course value is appended without quotes; course 3 gives select * from tb_course
		// where _id = 3.
		sql += " where _id = " + Settings.GetCOURSE();
		Log.e("sql  =  " + sql);

		MyHelper HELPER = new MyHelper(this);
		SQLiteDatabase DB = HELPER.getWritableDatabase();
		Cursor cur = DB.rawQuery(sql, null);

		if (cur != null && cur.getCount() > 0) {

			cur.moveToFirst();
			MyHelper.VERSION = cur.getString(cur.getColumnIndex("_version"));
			MyHelper.LEVEL = cur.getString(cur.getColumnIndex("_level"));
		}
		cur.close();
		if (DB != null)
			DB.close();
		if (HELPER != null)
			HELPER.close();
		// An unknown course id falls back to course "1" and queries again, once: without a row 1
		// VERSION stays "".
		if(MyHelper.VERSION.equals("") && !Settings.GetCOURSE().equals("1")){
			Settings.SetCOURSE("1");
			GetVLMC();
		}

	}

	/**
	 * Builds the greeting with the stored name, trims it with TransEngine, and collects the first
	 * analysis result for each remaining character. itemList only decides whether anything is
	 * played. The sound ids come from str_index, which has one slot per character of the untrimmed
	 * greeting, each mapped through PlayMusic.GetZYID.
	 */
	public void du_ju_zi() {
		// 开启线程
		Thread Speak = new Thread() {

			// Runs on its own thread. Nothing is spoken when SET[NAME] is null or empty.
			public void run() {			
				if (Settings.SET[Settings.NAME] != null && !"".equals(Settings.SET[Settings.NAME]))
				
					{
						List<PhraseItem> itemList = new ArrayList<PhraseItem>();
						String str = "欢迎" + Settings.SET[Settings.NAME] + "小朋友";
						short[] str_index = new short[str.length()];
						str = TransEngine.Trim_String(str, str_index);
						for (int i = 0; i < str.length(); i++)
							itemList.add(TransEngine
									.TransEngine_AnalyseArticle(
											str.charAt(i) + "").get(0));

						if (itemList != null && itemList.size() > 0) {

							int idx[] = new int[str_index.length];

							// Any playing mp3 is stopped before the greeting sentence starts.
							PlayMusic.stop_mp3();

							for (int i = 0; i < idx.length; i++) {

								idx[i] = str_index[i];
								idx[i] = PlayMusic.GetZYID(idx[i]);

							}

							PlayMusic.du_ju_zi(idx);
						}
					}

			}
		};
		Speak.start();
	}
	/**
	 * Starts a thread whose only work is a test log entry.
	 */
	public void get_char() {
		// 开启线程
		Thread Speak = new Thread() {
			public void run() {
				Log.test_e("开始 ");
			}
		};
		Speak.start();
	}
	/**
	 * With save true the bytes are appended, otherwise the file is overwritten. The target is
	 * mRootPath/symelio/user/<path>.dat. IO errors are ignored.
	 */
	public static void write(String path, byte[] b, boolean save) {
		String s = MyPublic.mRootPath + "/symelio/user/" + path + ".dat";
		// FileOutputStream does not create the symelio/user directory, so a missing directory ends
		// in the ignored exception and nothing is written.
		try (DataOutputStream out = new DataOutputStream(new FileOutputStream(s, save))) {
			out.write(b);
		} catch (IOException e) {
		}

	}
	/**
	 * Takes a complete file path, unlike write, which builds one from a name. For example, data
	 * saved with write("abc", b, false) is read back with read(MyPublic.mRootPath +
	 * "/symelio/user/abc.dat"). Any exception, such as a missing file, returns null. The array is
	 * sized from available(), which for a FileInputStream gives the remaining bytes.
	 */
	public static byte[] read(String path) {
		byte[] bs;
		try (DataInputStream dis = new DataInputStream(new FileInputStream(path))) {
			bs = new byte[dis.available()];
			dis.read(bs);
		} catch (Exception e) {
			bs = null;
		}
		return bs;
	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back and Home both open the exit dialog and return true, so the default Back handling
		// never finishes this screen. The volume keys change the music stream through Login.mgr
		// and show the system volume bar. Other keys go to the default handling.
		boolean Flag = true;
		// 这里监听了返回键和HOME键
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
			free();
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			Login.mgr.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			Login.mgr.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
		} else
			Flag = super.onKeyDown(keyCode, event);

		return Flag;
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops the Timer thread, which would otherwise keep ticking after this screen
		// is gone.
		super.onDestroy();
		if (buyTimer != null) buyTimer.cancel();
	}

	/**
	 * Runs on a Timer thread, first 30 s after the call and then every 30 s. It stops once
	 * buydate.dat is missing or GetBuy() is 0. While BuyDeteContinue is false the ticks do
	 * nothing, but the timer keeps running until Main is destroyed.
	 */
	public void BuyDetection() {
		// The local final copy lets the TimerTask cancel its own Timer, and buyTimer lets
		// onDestroy do the same.
		final Timer timer1 = buyTimer = new Timer();

		timer1.schedule(new TimerTask() {
			public void run() {
				if (BuyDeteContinue) {
					// Checked on every tick, so deleting buydate.dat elsewhere also stops the
					// timer.
					String path = (MyPublic.mRootPath + "/symelio/data/" + "buydate.dat");
					File file = new File(path);
					if (file.exists() == false) {
						timer1.cancel();
					} else if(MyPublic.GetBuy() == 0){
						timer1.cancel();
					}else {
						/*** 连网程序 ***/
						BuyDete = false;
						Long timeMark1 = System.currentTimeMillis();
						
						WriteCharEngine.Set_IP();
						// NetworkRegister fills this 10-byte buffer. After conversion, trim
						// removes unused zero bytes, since it strips characters up to space. For
						// example, "12345" followed by five zero bytes becomes "12345", while a
						// buffer of all zeros becomes "", which counts as failure.
						byte[] UserId = new byte[10];
						Log.e("NetworkRegister");
						int ret = WriteCharEngine.NetworkRegister(
								Settings.SET[45], MyPublic.email,
								MyPublic.PayType, MyPublic.PayInfo, UserId);

						// SET[44] is overwritten on every attempt, even a failed one.
						Settings.SET[44] = new String(UserId);

						Long timeMark2 = System.currentTimeMillis();
						Log.e("时间 " + (timeMark2 - timeMark1) + "毫秒");

						System.gc();

						Settings.SET[44] = Settings.SET[44].trim();

						// Success needs both ret == 1 and a non-empty id. Deleting buydate.dat
						// makes any later check stop, the posted message opens Show_login on the
						// UI thread, and the timer is cancelled. On failure the next attempt comes
						// 30 s later.
						if (ret == 1 && !Settings.SET[44].equals("")) {
							if (file.exists() == true)
								file.delete();
							// 跳转画面
							Handler_Rec.sendMessage(new Message());
							timer1.cancel();
						}
					}
				}
			}
		}, 30000, 30000);
	}
}
