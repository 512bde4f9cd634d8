/*
 * Submits the registration that Registered prepared. onCreate shows a spinner that cannot be
 * cancelled and runs WriteCharEngine.NetworkRegister on a background thread. It sends the password
 * from Settings.SET[45] together with MyPublic.email, PayType and PayInfo, then posts the result
 * code and a 10-byte user id to Handler_Register on the main thread. The handler stores the
 * trimmed id in SET[44], which Show_login then shows and uses for its login. MyPublic.onvl is
 * false from onCreate until the handler has run.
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

public class Show_register extends Activity
{
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
				
		requestWindowFeature(Window.FEATURE_NO_TITLE);//把窗口技巧标题隐藏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);				
		// 全屏设置代码
		
		setContentView(R.layout.show_register);// 加载一个叫show_register 的页面
		MyPublic.list_Activity.add(this); 
				
		final ProgressDialog Dialog = new ProgressDialog(this);
		Dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);			
		Dialog.setTitle(getString(R.string.reg_Registered_in));
		Dialog.setIcon(R.drawable.icon);
		Dialog.setMessage(getString(R.string.reg_Are_registered));
		Dialog.setIndeterminate(false);// False 不精准
		// Not cancelable, so the screen waits for the thread to post a result.
		Dialog.setCancelable(false);// false 不取消 true 点退出 取消加载事件			
	
		MyPublic.onvl=false;
		Dialog.show();
		
		try
		{					
			Thread TCP_Thread=new Thread(new Runnable()
			{ 
		        public void run()
		        { 
		        	final Long timeMark1 = System.currentTimeMillis();
		        	
		        	WriteCharEngine.Set_IP();
		        	// Starts as ten zero bytes; NetworkRegister fills it with the new account id.
		        	final byte[] UserId=new byte[10];		    		
		    		Message message = new Message();	
	    		
		    		
		    		Log.e("NetworkRegister start");
	           		message.arg1 = WriteCharEngine.NetworkRegister(Settings.SET[45],MyPublic.email,MyPublic.PayType,MyPublic.PayInfo,UserId);
	           		Log.e("NetworkRegister end");
	           		message.obj = UserId;
	    			Handler_Register.sendMessage(message);
				
	    			final Long timeMark2 = System.currentTimeMillis();
		    		Log.e("时间 " + (timeMark2 - timeMark1) + "毫秒");
		    							        
	        		System.gc();
	        		Dialog.cancel();
		            
		        }
		    });
			
			TCP_Thread.start();
			
		}
		catch(Exception e)
    	{
			Dialog.cancel();
		}		
	}	
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The non-short-circuit | evaluates both comparisons but gives the same result as ||. Back
		// and Home restore BuyDeteContinue, call MyPublic.SetBuy, switch to trial mode and open
		// Main. Returning true stops the default Back handling.
		if((keyCode == KeyEvent.KEYCODE_BACK)|(keyCode==KeyEvent.KEYCODE_HOME))
		{
			Main.BuyDeteContinue=true;
			MyPublic.SetBuy();
			
			MyPublic.try_pay=MyPublic.TryPay._try;
			Intent MainActivity=new Intent(this,Main.class);
			startActivity(MainActivity);						
			 
			return true; 
		}	
		else
		{
		    return super.onKeyDown(keyCode, event);
		}		
    }
	
Handler Handler_Register=new Handler(){
		
		 @Override
         public void handleMessage(Message msg) 
		 {
			Settings.SET[44]=new String((byte[]) msg.obj);
			// String.trim strips characters at or below U+0020, including U+0000, so a buffer left
			// as all zero bytes becomes "" here. That empty string selects the "submitted,
			// processing" branch below.
			Settings.SET[44]=Settings.SET[44].trim();
			// Code 0 means failure and code 2 means free registration has ended; both show a
			// dialog and finish. Code 1 with an id opens Show_login; code 1 without an id goes to
			// Main in trial mode.
			if(msg.arg1==0)
			{
				new AlertDialog.Builder(Show_register.this)
				.setCancelable(false)
				.setTitle(getString(R.string.message))
				.setMessage("失败")
				.setNegativeButton(R.string.about_btn_ok,new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{	
						finish();
					}					
				})
				.show();
			}
			else if(msg.arg1==1)
			{
				if(Settings.SET[44].equals(""))
				{
					new AlertDialog.Builder(Show_register.this)
					.setCancelable(false)
					.setTitle(getString(R.string.message))
					.setMessage("\t提交成功，正在处理")
					.setNegativeButton(R.string.about_btn_ok,new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which) 
						{						
							Main.BuyDeteContinue=true;
							MyPublic.SetBuy();
							
							MyPublic.try_pay=MyPublic.TryPay._try;
							Intent MainActivity=new Intent(Show_register.this,Main.class);
							startActivity(MainActivity);		
						}					
					})
					.show();								
				}
				else
				{
					Intent Show_login=new Intent(Show_register.this,Show_login.class);
				    startActivity(Show_login);// 显示
				}				
			}
			else if(msg.arg1==2)
			{
				new AlertDialog.Builder(Show_register.this)
				.setCancelable(false)
				.setTitle(getString(R.string.message))
				.setMessage("免费注册活动已经结束")
				.setNegativeButton(R.string.about_btn_ok,new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{	
						finish();
					}					
				})
				.show();
			}
			
			// Runs for every code, which lets Registered and Show_login accept taps again.
			MyPublic.onvl=true;
			super.handleMessage(msg);
		 }
	};
}
