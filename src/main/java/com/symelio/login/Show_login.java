/*
 * Runs right after a registration returns an account id. It stamps Settings.SET[43] with the
 * current time and shows the id from SET[44]. Tapping OK logs in: a background thread calls
 * WriteCharEngine.NetworkLogin with SET[44] and SET[45] and posts the result code and reply
 * buffers to Handler_Pay. Because Handler_Pay is created on the main thread, it reacts on the UI
 * thread, routing to Main, Login or Forcedchangepass by the code. MyPublic.onvl is false from the
 * start of the request until the handler runs, which blocks a second submit here and in
 * Registered.
 */
package com.symelio.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.symelio.main.Main;
import com.symelio.main.R;
import com.symelio.other.Log;
import com.symelio.other.MyPublic;
import com.symelio.other.Settings;

import zalvatro.android.easycn.engine.WriteCharEngine;

public class Show_login extends Activity
{
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
				
		requestWindowFeature(Window.FEATURE_NO_TITLE);//把窗口技巧标题隐藏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);				
		// 全屏设置代码
		
		setContentView(R.layout.show_login);// 加载一个叫show_login 的页面
		MyPublic.list_Activity.add(this); 
				
		// Registered.Reg compares against this stamp to refuse another registration within 60
		// seconds.
		Settings.SET[43]=String.valueOf(System.currentTimeMillis());
		Settings.SET[46]="1";
		Settings.SET[47]="0";
		
		// Called after the three writes so that Settings.Set sees the new values.
		Settings.Set();
		
		// Not cancelable, so only the OK button leads on, and it always starts login().
		new AlertDialog.Builder(this)
		.setTitle(getString(R.string.message))
		.setCancelable(false)	
		.setMessage(new StringBuilder(getString(R.string.reg_account)).append(Settings.SET[44]).append("\n").append("请注意对您的帐户和密码保密,\n若有问题,请联系晨星客服。").toString())
		.setNegativeButton(R.string.about_btn_ok, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				login();
			}
		})
		.show();
	}	
	/**
	 * Adds no key handling of its own; every key gets the default behaviour.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		return super.onKeyDown(keyCode, event);
    }
	
    private void login()
    {
    	if(MyPublic.onvl)
		{
	    	final ProgressDialog Dialog = new ProgressDialog(this);
			Dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);			
			Dialog.setTitle(getString(R.string.loge_in));
			Dialog.setIcon(R.drawable.icon);
			Dialog.setMessage(getString(R.string.loge_Is_on));
			Dialog.setIndeterminate(false);// False 不精准
			// The user can dismiss the spinner, but the thread keeps running and Handler_Pay still
			// receives its result.
			Dialog.setCancelable(true);// false 不取消 true 点退出 取消加载事件			
			try
			{
				Thread Comm =new Thread(new Runnable()
				{ 
			        public void run()
			        { 
			        	final Long timeMark1 = System.currentTimeMillis();
			        	
			        	WriteCharEngine.Set_IP();
			        	
			    		// These are output buffers for NetworkLogin. The handler reads the expiry
			    		// date at offsets 0-3, 5-6 and 8-9 as year, month and day, and reads the
			    		// version from offsets 0-6.
			    		final byte[] ExpiryDate=new byte[10];		    		
			    		final byte[] ReturnVersion=new byte[7];
			    		final byte[] ReturnWeb=new byte[256];
			    		
			    		Message message = new Message();			    		

						// arg1 carries the result code and obj carries both buffers, so the
						// handler can read them after run() has returned.
						message.arg1 = WriteCharEngine.NetworkLogin(Settings.SET[44], Settings.SET[45], ExpiryDate, ReturnVersion,ReturnWeb);
						message.obj = new byte[][]{ExpiryDate,ReturnVersion};
						
						// Login.strReturnWeb is set before the message is sent, so it is in place
						// when the handler runs.
						Login.strReturnWeb=WriteCharEngine.ResultGB2312ToUTF8(ReturnWeb);
			    		
			        	Handler_Pay.sendMessage(message);
			        	
			        	final Long timeMark2 = System.currentTimeMillis();
			    		
			    		Log.e("时间 " + (timeMark2 - timeMark1)  + "毫秒");
			    								        	
		        		Dialog.cancel();
		        		System.gc();
			        	
			        }
			    });
				// Set before the thread starts, so a second tap sees false at once. Only
				// Handler_Pay sets it back to true.
				MyPublic.onvl=false;
				
				Comm.start();				
			    Dialog.show();  
			}
			catch(Exception e)
	    	{		    		
				e.printStackTrace();
				Dialog.cancel();
	    	}
	    }   
    }
    
	/**
	 * Codes: -1 means network failure and 0 means no such account, and both return to Login. 1
	 * means success and opens Main. 2 offers an optional upgrade, 3 forces an upgrade, and 4
	 * forces a password change. Any other code only resets onvl.
	 */
	Handler Handler_Pay=new Handler()
	{
		@Override
        public void handleMessage(Message msg) 
		{
			byte[][] ER=(byte[][]) msg.obj;
			// Built before the code is checked, so Main.TextView_main_Text is overwritten even
			// when login fails.
			Main.TextView_main_Text="您的使用有效期为"+MyPublic.GetBuyStr(ER[0],0,3)+"年"+MyPublic.GetBuyStr(ER[0],5,6)+"月"+MyPublic.GetBuyStr(ER[0],8,9)+"日";
			
			String ver=MyPublic.GetBuyStr(ER[1],0,6);
			
			if(msg.arg1==-1)
			{
				new AlertDialog.Builder(Show_login.this)
				.setCancelable(false)
				.setTitle(getString(R.string.message))
				.setMessage("\t请检查网络")
				.setNegativeButton("确定",new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{	
						Intent Login=new Intent(Show_login.this,Login.class);
						startActivity(Login);
						
					}					
				})
				.show();
			}
			else if(msg.arg1==0)
			{
				new AlertDialog.Builder(Show_login.this)
				.setCancelable(false)
				.setTitle(getString(R.string.message))
				.setMessage("\t无该账户")
				.setNegativeButton("确定",new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{	
						Intent Login=new Intent(Show_login.this,Login.class);
						startActivity(Login);						
					}					
				})
				.show();						
			}		
			else if(msg.arg1==1)
			{
				// The success path clears PayType and switches MyPublic.try_pay to paid mode
				// before opening Main.
				Settings.Set();
				
				MyPublic.PayType="";
				MyPublic.try_pay=MyPublic.TryPay._pay;
				
				Intent Main=new Intent(Show_login.this,Main.class);
				startActivity(Main);
			}
			else if(msg.arg1==2)
			{
				MyPublic.PayType="";
				MyPublic.try_pay=MyPublic.TryPay._pay;
				new AlertDialog.Builder(Show_login.this)
				.setCancelable(false)
				.setTitle(getString(R.string.message))
				.setMessage("\t当前版本为:"+MyPublic.Version+", 最新版本为:"+ver+", 可以升级")
				.setPositiveButton("不升级",new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{	
						Settings.Set();
						MyPublic.try_pay=MyPublic.TryPay._pay;
						
						Intent Main=new Intent(Show_login.this,Main.class);
						startActivity(Main);
					}					
				})
				.setNegativeButton("升级",new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{							
						// Set before Login opens, which is how Login is told an upgrade was
						// chosen.
						Login.update_bool=true;
						Intent Login=new Intent(Show_login.this,Login.class);
						startActivity(Login);
					}					
				})
				.show();						
			}
			else if(msg.arg1==3)
			{
				new AlertDialog.Builder(Show_login.this)
				.setCancelable(false)
				.setTitle(getString(R.string.message))
				.setMessage("\t当前版本为:"+MyPublic.Version+", 最新版本为:"+ver+", 必须升级")
				.setNegativeButton("升级",new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{
						Login.update_bool=true;
						Intent Login=new Intent(Show_login.this,Login.class);
						startActivity(Login);	
					}					
				})
				.show();							
			}
			else if(msg.arg1==4)
			{
				new AlertDialog.Builder(Show_login.this)
				.setCancelable(false)
				.setTitle(getString(R.string.message))
				.setMessage(getString(R.string.loge_chang_pass))
				.setNegativeButton(R.string.about_btn_ok,new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{							
						Intent Forcedchangepass=new Intent(Show_login.this,Forcedchangepass.class);						
						startActivity(Forcedchangepass);
					}					
				})
				.show();			
			}
			
			// Reached for every code, so the next request is allowed again whatever the outcome.
			MyPublic.onvl=true;			
			super.handleMessage(msg);
		}
    };
}
