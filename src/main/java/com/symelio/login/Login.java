/*
 * Runs the login screen: it sizes the layout to a 5:3 area, restores saved credentials, and sends
 * trial or account logins to WriteCharEngine on worker threads. Each worker posts a result code to
 * Handler_Try or Handler_Pay, which opens Main, asks for an upgrade, or sends the user to change
 * the password. The upgrade path goes update(), then handlerUpdate, then start_download(), then
 * UpdateFile, whose progress messages land in handler and end by opening the APK. MyPublic.onvl is
 * cleared while a request is in flight and set again by the result handlers, so login() ignores
 * taps until the previous answer arrives. The Settings.SET slots 44–47 hold the user name, the
 * password, and the save-password and auto-login flags.
 */
package com.symelio.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.symelio.main.Main;
import com.symelio.main.R;
import com.symelio.other.Log;
import com.symelio.other.MyPublic;
import com.symelio.other.Settings;
import com.symelio.updates.UpdateFile;

import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

import zalvatro.android.easycn.engine.Utility;
import zalvatro.android.easycn.engine.WriteCharEngine;

public class Login extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, View.OnTouchListener{
	/**
	 * Their trimmed text is copied into Settings.SET[44] and [45] on every login attempt,
	 * including attempts that then fail validation.
	 */
	EditText ed_lo_user,ed_lo_pass;
	/**
	 * onCheckedChanged keeps these two linked: auto-login checked implies save-password checked.
	 */
	CheckBox Save_pass,Automatic;
	/**
	 * Static so that onKeyDown can route the volume keys to the music stream.
	 */
	public static AudioManager mgr;
	/**
	 * Written by the login and trial worker threads before they post their result, so it is
	 * already set when the result handler runs.
	 */
	public static String strReturnWeb = "";
	private Activity activity = this;
	/**
	 * Set true from outside to make onCreate start an upgrade at once; start_download clears it
	 * once a download begins.
	 */
	public static boolean update_bool=false;//更新bool
	/**
	 * When false, the next login() call only resets it to true and does not log in, which skips
	 * exactly one automatic login.
	 */
	public static boolean loginbl=true;
	LinearLayout Layout_show_update;
	/**
	 * Downloads the upgrade APK and reports progress through the handler field near the end of
	 * this class.
	 */
	UpdateFile up = new UpdateFile();//启动更新类
	TextView  progress_tv;
	ProgressBar progress_pb;
	int fileSize,downLoadFileSize;
	
	/**
	 * Lets the JavaScript bridge callbacks, which run off the UI thread, post their work onto the
	 * main thread.
	 */
	private Handler mHandler = new Handler();
	
	/**
	 * Receives the watchdog's message when the engine has not initialised within about 20 seconds.
	 * It closes MyPublic.mpDialog and shows a dialog whose only button ends the process.
	 */
	Handler Handler_Net = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			MyPublic.mpDialog.cancel();
			AlertDialog  dialog =new AlertDialog.Builder(Login.this).setCancelable(false).setTitle("提示").
			setMessage("\t请检查网络").setPositiveButton(R.string.about_btn_ok,new DialogInterface.OnClickListener()  
	         {  
	             public void onClick(DialogInterface dialog, int whichButton)  
	             {
	            	 System.exit(0);
	             }  
	         }).create();
			 
			dialog.show();
			super.handleMessage(msg);
		}
	};

	
	/**
	 * Passed to the MyPublic constructor; it adds nothing beyond the default Handler behaviour.
	 */
	Handler btsetText = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
		}
		
	};
	
	/**
	 * Handles the trial-login result. arg1 is NetworkTry's code and obj holds the seven-byte
	 * version buffer filled by the worker in Try().
	 */
	Handler Handler_Try = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Decoded before the branch so the upgrade dialogs can show the server's newest
			// version next to MyPublic.Version.
			String ver = MyPublic.GetBuyStr((byte[])msg.obj,0,6);
			if (msg.arg1==0)
			{
				new AlertDialog.Builder(Login.this).setCancelable(false).setTitle(getString(R.string.message)).setMessage("请检查网络").
				setNegativeButton(R.string.about_btn_ok, null).show();
			} 
			else if (msg.arg1==1)//1、正常使用
			{
				Settings.Set();
				Intent Main = new Intent(Login.this,Main.class);
				startActivity(Main);
			} 
			else if (msg.arg1==2)//2、需要升级
			{
				new AlertDialog.Builder(Login.this).setCancelable(false).setTitle(getString(R.string.message))
				.setMessage("\t当前版本为:"+MyPublic.Version+", 最新版本为:"+ver+", 可以升级").
				setPositiveButton("不升级", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						Settings.Set();
						Intent Main = new Intent(Login.this,Main.class);
						startActivity(Main);
					}
					
				}).setNegativeButton("升级", new DialogInterface.OnClickListener()
				{

					@Override
					public void onClick(DialogInterface dialog, int which)
					{

						update();// 启动更新
					}
		        }).show();
			} 
			else if (msg.arg1==3)//3、必须升级，否则失效
			{
				new AlertDialog.Builder(Login.this).setCancelable(false).setTitle(getString(R.string.message)).
				setMessage("\t当前版本为:"+MyPublic.Version+", 最新版本为:"+ver+", 必须升级").setNegativeButton("升级", new DialogInterface.OnClickListener()
				{
					
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						update();// 启动更新
					}
				}).show();
			}
			// Re-enables login() for every result code, including the network-error code 0.
			MyPublic.onvl = true;
			super.handleMessage(msg);
		}
		
	};


	/**
	 * Handles the account-login result. arg1 is NetworkLogin's code (-1 network, 0 unknown
	 * account, 1–4 as commented below), and obj is {ExpiryDate, ReturnVersion}.
	 */
	Handler Handler_Pay = new Handler()
	{
		
		@Override
		public void handleMessage(Message msg)
		{
			byte[][] ER = (byte[][])msg.obj;
			// The ranges given to GetBuyStr read year, month and day out of the ten-byte expiry
			// buffer. The text is stored for Main to display, whatever the result code.
			Main.TextView_main_Text = "您的使用有效期为"+MyPublic.GetBuyStr(ER[0],0,3)+"年"+
			MyPublic.GetBuyStr(ER[0],5,6)+"月"+MyPublic.GetBuyStr(ER[0],8,9)+"日";
			String ver = MyPublic.GetBuyStr(ER[1],0,6);
			if (msg.arg1==-1)
			{
				new AlertDialog.Builder(Login.this).setCancelable(false).setTitle(getString(R.string.message)).setMessage("请检查网络").
				setNegativeButton(R.string.about_btn_ok, null).show();
			} 
			else if (msg.arg1==0)
			{
				new AlertDialog.Builder(Login.this).setCancelable(false).setTitle(getString(R.string.message)).setMessage("无该账户").
				setNegativeButton(R.string.about_btn_ok, null).show();
			}
			else if (msg.arg1==1)//1、正常使用
			{
				Settings.Set();
				Intent Main = new Intent(Login.this,Main.class);
				startActivity(Main);
			} 
			else if (msg.arg1==2)//2、需要升级
			{
				new AlertDialog.Builder(Login.this).setCancelable(false).setTitle(getString(R.string.message)).
				setMessage("\t当前版本为："+MyPublic.Version+",最新版本为："+ver+",可以升级").
				setPositiveButton("不升级", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						Settings.Set();
						Intent Main = new Intent(Login.this,Main.class);
						startActivity(Main);
					}
					
				}).setNegativeButton("升级", new DialogInterface.OnClickListener()
				{

					@Override
					public void onClick(DialogInterface dialog, int which)
					{

						update();// 启动更新
					}
		        }).show();
			} 
			else if (msg.arg1==3)//3、必须升级，否则失效
			{
				new AlertDialog.Builder(Login.this).setCancelable(false).setTitle(getString(R.string.message)).
				setMessage("\t当前版本为："+MyPublic.Version+",最新版本为："+ver+",必须升级").setNegativeButton("升级", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						update();
					}
				}).show();;
			}
			else if (msg.arg1==4)//4、强制换密码
			{
				// Code 4 starts Forcedchangepass instead of Main, so the user cannot reach Main on
				// this path without changing the password.
				new AlertDialog.Builder(Login.this).setTitle(getString(R.string.message)).setCancelable(false).
				setMessage(getString(R.string.loge_chang_pass)).setNegativeButton(R.string.about_btn_ok, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{	
						Intent Forcedchangepass = new Intent(Login.this,Forcedchangepass.class);
						startActivity(Forcedchangepass);	
					}
			
				}).show();
			}
			MyPublic.onvl = true;
			super.handleMessage(msg);
		}
	};

	/**
	 * Receives the download URL found by update(). On a 3G link it asks for confirmation first;
	 * otherwise it starts the download at once.
	 */
	Handler handlerUpdate = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			final Message copy = Message.obtain(msg);// msg is recycled once this returns
			if(MyPublic.link_3G){
				new AlertDialog.Builder(Login.this).setCancelable(false).setTitle(getString(R.string.message)).
				setMessage("您现在是以3G方式上网，建议您更换其他方式").
				setPositiveButton("继续下载", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						start_download(copy);
					}
					
				}).setNegativeButton("取消", null).show();
			}
			else{
				// The synchronous call runs before this method returns, so the original message is
				// still valid here.
				start_download(msg);
			}
			
		
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Releases Main's resources through PBfree, stops any running download, shows the home screen
	 * and then ends the whole process.
	 */
	public void free()
	{
		Main.PBfree();
		UpdateFile.download = false;
		Intent startMain = new Intent(Intent.ACTION_MAIN);
		startMain.addCategory(Intent.CATEGORY_HOME);
		startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(startMain);
		System.exit(0);
	}
	
	
	
	/**
	 * The result from Registered (request code 1) is only logged; nothing on this screen changes
	 * when it returns.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		Log.e("login");
	}
	
	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// Replaces the stored intent so later getIntent() calls see the newest launch intent
		// rather than the first one.
		this.setIntent(intent);
	}

	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);		
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);		
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
								  WindowManager.LayoutParams.FLAG_FULLSCREEN);			
		setContentView(R.layout.login);//登陆布局
		
		// Registers this activity in the shared list kept by MyPublic.
		MyPublic.list_Activity.add(this);
		
		MyPublic.free(activity, new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				free();				
				
			}
			
		});
		Log.e("login");
		// Starts the upgrade before the rest of the screen is built; the update layout it later
		// shows is inflated further down in this method.
		if (update_bool) {
			update();
		}
		double screenHeight,screenWidth;
		
		screenHeight =	getWindowManager().getDefaultDisplay().getHeight();
		screenWidth =	getWindowManager().getDefaultDisplay().getWidth();
		// Fits a 5:3 area inside the display. For 1280x720, 5*720/3 = 1200 < 1280, so width
		// becomes 1200 and height 720. For 800x600, 3*800/5 = 480 < 600, so height becomes 480 and
		// width 800.
		if(screenHeight/screenWidth==0.6){
			MyPublic.height=(int)screenHeight;
			MyPublic.width=(int)screenWidth;
		}
		else if(5*screenHeight/3<screenWidth){
			MyPublic.height=(int)screenHeight;
			MyPublic.width=(int)(5*screenHeight/3);
		}
		else if(3*screenWidth/5<screenHeight){
			MyPublic.height=(int)(3*screenWidth/5);
			MyPublic.width=(int)screenWidth;
		}
		LinearLayout LinearLayout_login = (LinearLayout)findViewById(R.id.LinearLayout_login);
		ViewGroup.LayoutParams lp = LinearLayout_login.getLayoutParams();
		lp.height= MyPublic.height;
		lp.width = MyPublic.width;	
		
		
		Log.mem();
		mgr=(AudioManager)getSystemService(AUDIO_SERVICE);
		
		// Watchdog: it clears InitEngineBL, then polls it once a second. If the flag is still
		// false after 20000 ms, it posts to Handler_Net.
		final long start_time = System.currentTimeMillis();
		MyPublic.InitEngineBL = false;
		new Thread()
		{
			public void run()
			{
				try
				{
					// wait up to 20 seconds for the engine to initialise, then report a network problem
					do
					{						
						Thread.sleep(1000);
						if(MyPublic.InitEngineBL)
						{
							return;
						}
						Log.e("Time = "+(System.currentTimeMillis()-start_time));
					}
					while(System.currentTimeMillis()-start_time<20000);
					Log.e("Handler_Net");
					Handler_Net.sendMessage(new Message());
				}
				catch(InterruptedException ex)
				{
					ex.printStackTrace();
				}
				
			}
		}.start();
		
		
		
		// Built after the watchdog starts, so its 20-second window also covers this construction
		// and everything after it.
		new MyPublic(Login.this,btsetText);
		
		
		
		ed_lo_user = (EditText) findViewById(R.id.ed_lo_user);
		ed_lo_pass = (EditText) findViewById(R.id.ed_lo_pass);
		ed_lo_user.setText(Settings.SET[44]);
		// The password is pre-filled only when the save-password flag SET[46] is "1".
		if (Settings.SET[46].equals("1")) {
			ed_lo_pass.setText(Settings.SET[45]);
		}

		Save_pass = (CheckBox) findViewById(R.id.Save_pass);
		Save_pass.setOnCheckedChangeListener(this);
		// The listeners are attached before setChecked, so these calls also run onCheckedChanged
		// and write the same flag values back into Settings.SET.
		Save_pass.setChecked(Settings.SET[46].equals("1"));

		Automatic = (CheckBox) findViewById(R.id.Automatic);
		Automatic.setOnCheckedChangeListener(this);
		Automatic.setChecked(Settings.SET[47].equals("1"));

		Button Btn_login = (Button) findViewById(R.id.btn_lo_login);
		Btn_login.setOnClickListener(this);
		Btn_login.setOnTouchListener(this);

		Button Btn_registered = (Button) findViewById(R.id.btn_lo_registered);
		Btn_registered.setOnClickListener(this);
		Btn_registered.setOnTouchListener(this);

		TextView btn_lo_forgot_password = (TextView) findViewById(R.id.btn_lo_forgot_password);
		btn_lo_forgot_password.setOnClickListener(this);
		btn_lo_forgot_password.setOnTouchListener(this);
		btn_lo_forgot_password.getPaint().setFlags(android.graphics.Paint.UNDERLINE_TEXT_FLAG);
		
		
		TextView tv_lo_user = (TextView) findViewById(R.id.tv_lo_user);
		TextView tv_lo_pass = (TextView) findViewById(R.id.tv_lo_pass);

		// Font sizes scale from a 480-pixel-high reference. With height 720, size_3 = 720*24/480 =
		// 36 px.
		MyPublic.size_1 = MyPublic.height*16/480;
		MyPublic.size_2 = MyPublic.height*20/480;
		MyPublic.size_3 = MyPublic.height*24/480;
		MyPublic.size_4 = MyPublic.height*36/480;
		MyPublic.size_5 = MyPublic.height*48/480;
		MyPublic.size_6 = MyPublic.height*60/480;
		MyPublic.size_7 = MyPublic.height*72/480;
		tv_lo_user.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyPublic.size_3);
		tv_lo_pass.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyPublic.size_3);
		Save_pass.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyPublic.size_3);
		Automatic.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyPublic.size_3);
		ed_lo_user.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyPublic.size_3);
		ed_lo_pass.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyPublic.size_3);
		Btn_login.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyPublic.size_3);
		Btn_registered.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyPublic.size_3);
		btn_lo_forgot_password.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyPublic.size_3);		
		
		ed_lo_user.getBackground().setAlpha(150);
		ed_lo_pass.getBackground().setAlpha(150);
		Btn_login.getBackground().setAlpha(150);
		Btn_registered.getBackground().setAlpha(150);
		btn_lo_forgot_password.getBackground().setAlpha(150);
		
		Layout_show_update = (LinearLayout) findViewById(R.id.Layout_show_update);	
		Layout_show_update.setVisibility(View.GONE);

		// The update row is inflated into the hidden Layout_show_update and stays hidden until
		// start_download makes it visible.
		LinearLayout Layout_Add = (LinearLayout) this.getLayoutInflater()
				.inflate(R.layout.set_update_item, Layout_show_update);

		progress_tv = (TextView) Layout_Add.findViewById(R.id.progress_tv);
		progress_tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyPublic.size_2);
		progress_tv.setText("正在寻找资源");


		progress_pb = (ProgressBar) Layout_Add.findViewById(R.id.progress_pb);
		// A placeholder maximum; handler's case 0 replaces it with the real file size.
		progress_pb.setMax(10);
		progress_pb.setProgress(0);

		Button set_update_undo = (Button) Layout_Add
				.findViewById(R.id.set_update_undo);
		set_update_undo.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyPublic.size_3);
		set_update_undo.setOnClickListener(this);
		
		
		WebView logionwebView=(WebView)findViewById(R.id.logionwebView);
		
		WebSettings wSet = logionwebView.getSettings();
		wSet.setJavaScriptEnabled(true);
		wSet.setUseWideViewPort(true);
		wSet.setLoadWithOverviewMode(true);
		logionwebView.setHorizontalScrollBarEnabled(true);
		logionwebView.setVerticalScrollBarEnabled(false);
		// The page is written to this file first and then loaded by loadUrl below, so the writing
		// has to happen first.
		String _path = MyPublic.mRootPath+"/symelio/data/"+"item.htm";
		// On load the page reports window.devicePixelRatio through loadkOnAndroid, and tapping the
		// image calls clickOnAndroid; both go through the interface registered under the name
		// "demo".
		String strHtml = "<meta name=\"viewport\" content=\"initial-scale=1.0\" /><script>function divv(){window.demo.loadkOnAndroid(window.devicePixelRatio);}</script>"+
			"<body onLoad=divv()><a href='javascript:window.demo.clickOnAndroid()'> " +
			"<img id=mm src='paopao.jpg' width='100%' height='90%' /> </a></body>";
		Utility.WriteStringToUtf8File(_path,strHtml);
		logionwebView.addJavascriptInterface(new Object()
		{
			public void clickOnAndroid()
			{				
				// Runs the trial login on the main thread, because Try() builds and shows a
				// dialog.
				mHandler.post(new Runnable()
				{					
					@Override
					public void run()
					{
						MyPublic.try_pay = MyPublic.TryPay._try;
						Try();						
					}					
				});
			}
			public void loadkOnAndroid(final float mark)
			{				
				mHandler.post(new Runnable()
				{					
					@Override
					public void run()
					{
						// The pixel ratio is kept in MyPublic.webMark for use elsewhere.
						MyPublic.webMark = mark;
						Log.e("web mark = "+mark);												
					}					
				});
			}
		}, "demo");
		
		logionwebView.loadUrl("file:///"+_path);
		logionwebView.setBackgroundColor(Color.TRANSPARENT);

		// loadPhoneStatus must come before autoLogin so that NetworkInit runs before any login
		// request.
		loadPhoneStatus();
		autoLogin();
		
	}
	
	/**
	 * Back and Home go through free(), which ends the process. The volume keys are consumed here
	 * and change the music stream with the system volume UI.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean ret = true;
		switch(keyCode)
		{
		case KeyEvent.KEYCODE_BACK:
		case KeyEvent.KEYCODE_HOME:
			free();
			ret = super.onKeyDown(keyCode, event);
			break;
		case KeyEvent.KEYCODE_VOLUME_UP:  
			mgr.adjustStreamVolume(AudioManager.STREAM_MUSIC, 
					AudioManager.ADJUST_RAISE, 
					AudioManager.FLAG_SHOW_UI);
			break;//调节声音
		case KeyEvent.KEYCODE_VOLUME_DOWN:  
			mgr.adjustStreamVolume(AudioManager.STREAM_MUSIC, 
					AudioManager.ADJUST_LOWER, 
					AudioManager.FLAG_SHOW_UI);
			break;//调节声音
		default:
			ret = super.onKeyDown(keyCode, event);
			break;
		}
		return ret;
	}
	
	/**
	 * Swallows every trackball event so none reaches the views.
	 */
	@Override
	public boolean onTrackballEvent(MotionEvent event)
	{
		return true;
	}
	
	
	
	/**
	 * Trial login: it marks the mode as _try, shows a blocking spinner and calls NetworkTry on a
	 * worker thread. The result goes to Handler_Try. Unlike login(), it does not check
	 * MyPublic.onvl before starting.
	 */
	private void Try()
	{
		final ProgressDialog  Dialog = new ProgressDialog(this);  
		Dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);   
		Dialog.setTitle(getString(R.string.loge_in));  
		Dialog.setIcon(R.drawable.icon);  				
		Dialog.setMessage(getString(R.string.loge_Is_on));  
		Dialog.setIndeterminate(false);  
		Dialog.setCancelable(false);  
		try
		{
			Thread Comm = new Thread(new Runnable()
			{
				public void run()
				{	
					Long lg1 = System.currentTimeMillis();
					byte[] ReturnVersion = new byte[7];
					byte[] ReturnWeb = new byte[256];
					Message message = new Message();
					WriteCharEngine.Set_IP();
					message.arg1 = WriteCharEngine.NetworkTry(ReturnVersion,
															  ReturnWeb);
					message.obj = ReturnVersion;
					// The web text is converted and stored before sendMessage, so Handler_Try and
					// anything it starts can read it.
					Login.strReturnWeb = WriteCharEngine.ResultGB2312ToUTF8(ReturnWeb);
					Login.this.Handler_Try.sendMessage(message);					
					Long lg2 = System.currentTimeMillis();
					Log.e("时间 "+(lg2-lg1)+"毫秒");
					Dialog.cancel();
					System.gc();
				}
			});
			// Cleared before the thread starts, so a login() tap during the request is ignored
			// until Handler_Try sets it true again.
			MyPublic.onvl = false;
			Comm.start();
			Dialog.show();	
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Dialog.cancel();
		}
		
	}
	
	
	/**
	 * Account login: it validates the trimmed fields (user at least 5 characters, password at
	 * least 4), then calls NetworkLogin on a worker thread. The result goes to Handler_Pay.
	 */
	private void login()
	{
		if(loginbl==false)
		{
			loginbl=true;
		}
		else
		{			
			// While a request is in flight (onvl false), taps do nothing and show no message.
			if(MyPublic.onvl)
			{
				// The values are written into Settings.SET before validation, so an invalid entry
				// still replaces the stored credentials.
				Settings.SET[44] = ed_lo_user.getText().toString();
				Settings.SET[45] = ed_lo_pass.getText().toString();
				Settings.SET[44] = Settings.SET[44].trim();
				Settings.SET[45] = Settings.SET[45].trim();

				// Only the first failing rule is reported. For example, a blank password with a
				// four-letter user name shows only the user-name length message.
				if (Settings.SET[44].equals(""))
				{
					new AlertDialog.Builder(this).setCancelable(false).setTitle(getString(R.string.message)).
					setMessage(getString(R.string.Check_User_name)).
					setNegativeButton(R.string.about_btn_ok, null).show();
				}
				else if (Settings.SET[44].length() < 5)
				{
					new AlertDialog.Builder(this).setCancelable(false).setTitle(getString(R.string.message)).
					setMessage(getString(R.string.Check_User_name_length)).
					setNegativeButton(R.string.about_btn_ok, null).show();
				}

				else if (Settings.SET[45].equals(""))
				{
					new AlertDialog.Builder(this).setCancelable(false).setTitle(getString(R.string.message)).
					setMessage(getString(R.string.Check_password)).
					setNegativeButton(R.string.about_btn_ok, null).show();
				}
				else if (Settings.SET[45].length() < 4)
				{
					new AlertDialog.Builder(this).setCancelable(false).setTitle(getString(R.string.message)).
					setMessage(getString(R.string.Check_password_length)).
					setNegativeButton(R.string.about_btn_ok, null).show();
				}
				else
				{
					final ProgressDialog  Dialog = new ProgressDialog(this);                   
					Dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);   
					Dialog.setTitle(getString(R.string.loge_in));  
					Dialog.setIcon(R.drawable.icon);  				
					Dialog.setMessage(getString(R.string.loge_Is_on));  
					Dialog.setIndeterminate(false);  
					Dialog.setCancelable(false);  
					try
					{
						Thread Comm = new Thread(new Runnable()
						{
							public void run()
							{
								Long lg1 = System.currentTimeMillis();
								WriteCharEngine.Set_IP();
								byte[] ExpiryDate = new byte[10];
								byte[] ReturnVersion = new byte[7];
								byte[] ReturnWeb = new byte[256];
								Message message = new Message();
								message.arg1 = WriteCharEngine.
								NetworkLogin(Settings.SET[44], 
												   Settings.SET[45], 
												   ExpiryDate,ReturnVersion, 
												   ReturnWeb);
								// Packs both buffers into one object because Handler_Pay reads the
								// expiry date from index 0 and the version from index 1.
								message.obj = new byte[][]{ExpiryDate,ReturnVersion};
								Login.strReturnWeb = WriteCharEngine.ResultGB2312ToUTF8(ReturnWeb);
								Login.this.Handler_Pay.sendMessage(message);
								Long lg2 = System.currentTimeMillis();
								Log.e("时间 "+(lg2-lg1)+"毫秒");
								Dialog.cancel();
								System.gc();
							}
						});
						MyPublic.onvl = false;
						Comm.start();
						Dialog.show();	
					}
					catch (Exception e)
					{
						e.printStackTrace();
						Dialog.cancel();
					}
				}
			}

		}
	}
	
	/**
	 * Returns the first non-loopback address of the first interface that has one, which may be
	 * IPv6. It returns null when there is none or when listing the interfaces throws
	 * SocketException.
	 */
	public String getLocalIpAddress()
	{
		try
		{
			for (Enumeration<NetworkInterface> en = 
				NetworkInterface.getNetworkInterfaces();
				en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = 
					intf.getInetAddresses();enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()) {
						return inetAddress.getHostAddress().toString();
					}
				}
			}
		} catch (SocketException ex) {
			Log.e("LOG_TAG" + ex.toString());
		}
		return null;
	}	
	
	
	/**
	 * Keeps the invariant that auto-login implies a saved password. Unchecking save also unchecks
	 * auto, and checking auto also checks save; each nested setChecked call runs this method again
	 * for the other box.
	 */
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		switch (buttonView.getId()) {
		case R.id.Save_pass:
			Settings.SET[46] = isChecked ? "1" : "0";			
			if (!isChecked) {
				Automatic.setChecked(false);				
			} 
			break;
		case R.id.Automatic:
			Settings.SET[47] = isChecked ? "1" : "0";			
			if (isChecked) {
				Save_pass.setChecked(true);				
			} 
			break;
		default:
			break;
		}

	}
	
	/**
	 * Collects the device identifiers into MyPublic fields and passes them to
	 * WriteCharEngine.NetworkInit.
	 */
	private void loadPhoneStatus()
	{
		 try{
			 TelephonyManager mTm = (TelephonyManager)
			 this.getSystemService(Context.TELEPHONY_SERVICE);
			 
			 MyPublic.imei = mTm.getDeviceId();
		     MyPublic.number = mTm.getLine1Number();
		     
		     WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		     WifiInfo info = wifi.getConnectionInfo();
		     
		     MyPublic.wifi = info.getMacAddress();
		     
		     MyPublic.android_id = android.provider.Settings.Secure.
		     getString(getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
		     
		     MyPublic.type = Build.MODEL; 
		     
		     MyPublic.Bluetooth = BluetoothAdapter.getDefaultAdapter().getAddress();
		     
		     // Replaces null results from the system services with empty strings before they are
		     // logged and passed on.
		     if(MyPublic.number==null){MyPublic.number="";};
		     if(MyPublic.imei==null){MyPublic.imei="";};
		     if(MyPublic.wifi==null){MyPublic.wifi="";};
		     if(MyPublic.type==null){MyPublic.type="";};
		     if(MyPublic.android_id==null){MyPublic.android_id="";};
		     if(MyPublic.Bluetooth==null){MyPublic.Bluetooth="";};
		     
		     Log.e(""+"手机号  "+MyPublic.number);
		     Log.e(""+"机型  "+MyPublic.type);
		     Log.e(""+"机器号  "+MyPublic.imei);
		     Log.e("ID "+MyPublic.android_id);
		     Log.e(""+"网卡号  "+MyPublic.wifi);
		     Log.e(""+"蓝牙   "+MyPublic.Bluetooth);
		 }catch(Exception exp){}
		 // 取不到的本机信息 (如无蓝牙) 不妨碍网络初始化
		 WriteCharEngine.NetworkInit(MyPublic.number,MyPublic.imei,MyPublic.Version,
		 						   MyPublic.wifi,MyPublic.type,
		 						   MyPublic.android_id,MyPublic.Bluetooth);
		 
	}
	
	/**
	 * Logs in automatically only when a user name is stored and the auto-login flag SET[47] is
	 * "1". Because loginbl may be false, that first call can be skipped.
	 */
	private void autoLogin() {
		if (!Settings.SET[44].equals("")) {
			if (Settings.SET[46].equals("1")) {
				ed_lo_pass.setText(Settings.SET[45]);
			}
			if (Settings.SET[47].equals("1")) {
				login();
			} 
		}
	}


	
	


	/**
	 * Routes taps from the buttons and from the cancel button of the update row.
	 */
	public void onClick(View v)
	{
		switch(v.getId())
		{
		case R.id.btn_lo_login:
			// A manual tap always selects the account mode (_pay), overriding any earlier trial
			// selection.
			MyPublic.try_pay = MyPublic.TryPay._pay;
			loginbl = true; // log out's flag skips only the automatic login
			login();
			break;
		case R.id.btn_lo_registered:
			Intent Registered = new Intent();
			Registered.setClass(this,Registered.class);
			startActivityForResult(Registered, 1);
			break;
		case R.id.btn_lo_forgot_password:
			startActivity(new Intent(this,ForgotPass.class));
			break;
		case R.id.set_update_undo:
			// Clearing the flag is how a running UpdateFile download is told to stop; the row is
			// hidden at once.
			UpdateFile.download = false;// 取消下载
			Layout_show_update.setVisibility(View.GONE);
			break;
		}
	}

	
	/**
	 * Swaps the button background while it is pressed.
	 */
	public boolean onTouch(View v, MotionEvent event) {

		switch (v.getId()) {
		case R.id.btn_lo_login:
			MyPublic.set_bg(v, event, R.drawable.huang_2, R.drawable.huang_1);
			break;
		case R.id.btn_lo_registered:
			MyPublic.set_bg(v, event, R.drawable.cheng_2, R.drawable.cheng_1);
			break;
		}
		// Returning false leaves the event unconsumed, so onClick still runs for the same tap.
		return false;
	}
	
	
	// ----------------------------------------- 更新---------------------------------------------

	private void update()
	{

		// Upgrade start: it shows a spinner, looks up the APK download URL on a worker thread,
		// closes the spinner and sends the URL to handlerUpdate.
		final ProgressDialog Dialog = new ProgressDialog(this);
		Dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		Dialog.setTitle("消息");
		Dialog.setIcon(R.drawable.icon);
		Dialog.setMessage("正在寻找资源........");
		Dialog.setIndeterminate(false);
		Dialog.setCancelable(false);

		Dialog.show();

		Thread thread = new Thread(new Runnable()
		{
			public void run()
			{
				String strUrl = UpdateFile.getDownloadUrl(UpdateFile.File_Name[UpdateFile.APK_IDX],true);

				Dialog.cancel();
				Message message = new Message();
				message.obj = strUrl;
				handlerUpdate.sendMessage(message);
			}
		});
		thread.start();
	}
	
	
	/**
	 * Takes the URL from the message. An empty URL shows a try-later dialog; otherwise it reveals
	 * the progress row and hands the download to UpdateFile with handler as the progress target.
	 */
	private void start_download(Message msg)
	{
		String strUrl = msg.obj.toString();
		if(strUrl==null||strUrl.equals(""))
		{
			new AlertDialog.Builder(this).setCancelable(false).
			setTitle(getString(R.string.message)).
			setMessage("找不到文件种子，请稍候再下载").
			setPositiveButton("确定", null).show();		
		}
		else
		{
			// Cleared once the download actually begins, so a later onCreate does not start
			// another upgrade.
			update_bool =false;
			UpdateFile.download = true;// 文件开始下载
			Layout_show_update.setVisibility(View.VISIBLE);
			String FilePath = MyPublic.mRootPath + "/symelio/download/";
			up.ForceUpdate_mp3(strUrl, FilePath, UpdateFile.File_Name[UpdateFile.APK_IDX],handler);// 下载相应的文件
		}
		
		
	}
	
	/**
	 * Progress messages from UpdateFile: what 0 gives the size in arg1, 1 the progress in arg1, 2
	 * completion, 3 cancellation and -1 an error text under the key "error". Cases 0 and 1 also
	 * show obj's text in the progress label.
	 */
	private Handler handler = new Handler()
	// 处理文件下载过程中的状态
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (!Thread.currentThread().isInterrupted())
			{
				switch (msg.what)
				{
				case 0:// 文件大小
				{
					progress_pb.setMax(msg.arg1);// 设置进度条的最大值
					progress_pb.setProgress(0);
					progress_tv.setText(msg.obj.toString());

					break;
				}
				case 1:// 进度条
				{
					progress_pb.setProgress(msg.arg1);
					progress_tv.setText(msg.obj.toString());
					break;
				}
				// On completion the label is reset to its initial text, the row is hidden and the
				// downloaded APK is opened from the same folder that start_download passed to
				// UpdateFile.
				case 2:// 完成
				{

					progress_tv.setText("正在寻找资源");
					Toast.makeText(Login.this, "文件下载完成", Toast.LENGTH_LONG).show();
					Layout_show_update.setVisibility(View.GONE);
					openFile(new File(MyPublic.mRootPath + "/symelio/download/"
							+ UpdateFile.File_Name[UpdateFile.APK_IDX]));
					break;
				}
				case 3:// 取消
				{

					Toast.makeText(Login.this, "取消文件下载", Toast.LENGTH_LONG).show();
					Layout_show_update.setVisibility(View.GONE);
					break;
				}
				case -1: {
					Toast.makeText(Login.this, msg.getData().getString("error"), Toast.LENGTH_LONG).show();
					break;
				}
				}
			}
			super.handleMessage(msg);
		}
	};
	// 打开APK文件
	private void openFile(File f) {
		// Opens the downloaded APK with ACTION_VIEW and the package-archive MIME type so the
		// system installer handles it; FLAG_ACTIVITY_NEW_TASK starts the installer in its own
		// task.
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		intent.setAction(Intent.ACTION_VIEW);

		intent.setDataAndType(Uri.fromFile(f), "application/vnd.android.package-archive");
		startActivity(intent);
	}

}
