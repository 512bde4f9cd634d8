/*
 * Runs the account registration screen. It reads a password, a confirmation and an email from
 * three fields and checks them in a fixed order. When every check passes, it hands the data on to
 * Show_register through shared static state rather than through Intent extras: the password goes
 * in Settings.SET[45], the email in MyPublic.email, and payment details in MyPublic.PayType and
 * MyPublic.PayInfo. MyPublic.onvl gates the submit button while a network request elsewhere is
 * running. Settings.SET[43], stamped by Show_login, blocks a new registration within 60 seconds of
 * the previous one.
 */
package com.symelio.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.symelio.main.Main;
import com.symelio.main.R;
import com.symelio.other.MyPublic;
import com.symelio.other.Settings;

public class Registered extends Activity implements OnClickListener
{
	/**
	 * Bound once in onCreate; Reg reads all three on every tap of the register button.
	 */
	EditText ed_registered_pass,ed_registered_confirm_pass,ed_registered_email;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
				
		requestWindowFeature(Window.FEATURE_NO_TITLE);//把窗口技巧标题隐藏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);				
		// 全屏设置代码
		
		setContentView(R.layout.registered);// 加载一个叫registered 的页面
		// Added to the shared MyPublic.list_Activity so code holding that list can reach this
		// screen.
		MyPublic.list_Activity.add(this); 
		
		// Cleared while this screen is open; free() sets it back to true before finishing, so
		// every exit through free restores it.
		Main.BuyDeteContinue=false;
		
		MyPublic.free(this,new OnClickListener(){
			public void onClick(View v)
			{
				free();
			}
		});
		
		ed_registered_pass=(EditText) findViewById(R.id.ed_registered_pass);
		ed_registered_confirm_pass=(EditText) findViewById(R.id.ed_registered_confirm_pass);
		ed_registered_email=(EditText) findViewById(R.id.ed_registered_email);	
		
		Button btn_registered_registered=(Button)findViewById(R.id.btn_registered_registered);
		btn_registered_registered.setOnClickListener(this);
		
		// Drawable alpha runs 0 to 255, so 150 leaves these backgrounds about 60% opaque.
		ed_registered_pass.getBackground().setAlpha(150);
		ed_registered_confirm_pass.getBackground().setAlpha(150);
		ed_registered_email.getBackground().setAlpha(150);
		btn_registered_registered.getBackground().setAlpha(150);
		
		// Sizes are given in raw pixels (COMPLEX_UNIT_PX), so MyPublic.size_3 must already be in
		// device pixels.
		ed_registered_pass.setTextSize(TypedValue.COMPLEX_UNIT_PX,MyPublic.size_3);
		ed_registered_confirm_pass.setTextSize(TypedValue.COMPLEX_UNIT_PX,MyPublic.size_3);
		ed_registered_email.setTextSize(TypedValue.COMPLEX_UNIT_PX,MyPublic.size_3);		
	
		btn_registered_registered.setTextSize(TypedValue.COMPLEX_UNIT_PX,MyPublic.size_3);
		
		TextView tv_registered_pass=(TextView)findViewById(R.id.tv_registered_pass);
		TextView tv_registered_confirm_pass=(TextView)findViewById(R.id.tv_registered_confirm_pass);
		TextView tv_registered_email=(TextView)findViewById(R.id.tv_registered_email);	
		tv_registered_pass.setTextSize(TypedValue.COMPLEX_UNIT_PX,MyPublic.size_3);
		tv_registered_confirm_pass.setTextSize(TypedValue.COMPLEX_UNIT_PX,MyPublic.size_3);
		tv_registered_email.setTextSize(TypedValue.COMPLEX_UNIT_PX,MyPublic.size_3);		
	}
	@Override 
    public boolean onTrackballEvent(MotionEvent event) { 
	// Returning true consumes every trackball event, so none of them reach the views.
	return true; 
    }
	
	
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
		case R.id.btn_registered_registered:   			
			Reg();
			break;
		default:
			break;
		}
	}
	/**
	 * Back and Home call free() and then still fall through to the default handling. The volume
	 * keys adjust the music stream through the static Login.mgr and return true, so the system
	 * volume handling is skipped.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch(keyCode)
		{
			case KeyEvent.KEYCODE_BACK:
			case KeyEvent.KEYCODE_HOME:
				free();				
				break;
				
			case KeyEvent.KEYCODE_VOLUME_UP:
				Login.mgr.adjustStreamVolume(AudioManager.STREAM_MUSIC 
					          ,AudioManager.ADJUST_RAISE,
					          AudioManager.FLAG_SHOW_UI); 
				return true;
				
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				Login.mgr.adjustStreamVolume(AudioManager.STREAM_MUSIC,
				          AudioManager.ADJUST_LOWER,
				          AudioManager.FLAG_SHOW_UI); 
				return true;
		}
		  return super.onKeyDown(keyCode, event);
    }
	
	public void free()
	{
		Main.BuyDeteContinue=true;
		finish();
	}
	
	private void Reg()
	{		
		// Taps do nothing while MyPublic.onvl is false, which Show_login and Show_register set
		// during a network request.
		if(MyPublic.onvl)
		{
			Long timemark = 0L;
			try 
			{
				// Show_login writes System.currentTimeMillis() as text here. A value that does not
				// parse shows reg_File_has and aborts before any field is read.
				timemark =  Long.parseLong(Settings.SET[43]);
			} 
			catch (NumberFormatException e) 
			{
				new AlertDialog.Builder(this)
				.setCancelable(false)
				.setTitle(getString(R.string.message))
				.setMessage(getString(R.string.reg_File_has))
				.setNegativeButton(R.string.about_btn_ok,null)
				.show();
				return;
			}
			Long nowtime=System.currentTimeMillis();
			
			// Example: a stamp of 10,000 with now at 50,000 gives a difference of 40,000, which is
			// not above 60000, so the reg_Please dialog is shown instead.
			if((nowtime - timemark)>60000)
			{
			    // The password is written to SET[45] before validation, because Show_register and
			    // Show_login read it from there. A rejected entry therefore still overwrites it.
			    Settings.SET[45]=ed_registered_pass.getText().toString();
			    String confirm_pass=ed_registered_confirm_pass.getText().toString();
			    MyPublic.email=ed_registered_email.getText().toString();
			    
			    Settings.SET[45]=Settings.SET[45].trim();
			    confirm_pass=confirm_pass.trim();
			    MyPublic.email=MyPublic.email.trim();
			    
			    int atIndex=MyPublic.email.indexOf("@");
			    int dotIndex=MyPublic.email.lastIndexOf(".");
			    
			    // Only the first failing check shows a dialog, so the order sets which message the
			    // user sees.
			    if(Settings.SET[45].equals(""))
			    {
			    	new AlertDialog.Builder(this)
					.setCancelable(false)
					.setTitle(getString(R.string.message))
					.setMessage(getString(R.string.Check_password))
					.setNegativeButton(R.string.about_btn_ok,null)
					.show();
			    }
			    else if(Settings.SET[45].length()<4)
			    {
			    	new AlertDialog.Builder(this)
					.setCancelable(false)
					.setTitle(getString(R.string.message))
					.setMessage(getString(R.string.Check_password_length))
					.setNegativeButton(R.string.about_btn_ok,null)
					.show();
			    }			    
			    else if(!Settings.SET[45].equals(confirm_pass))
			    {
			    	new AlertDialog.Builder(this)
					.setCancelable(false)
					.setTitle(getString(R.string.message))
					.setMessage(getString(R.string.Check_Confirm_password))
					.setNegativeButton(R.string.about_btn_ok,null)
					.show();
			    }
			    else if(MyPublic.email.equals(""))
			    {
			    	new AlertDialog.Builder(this)
					.setCancelable(false)
					.setTitle(getString(R.string.message))
					.setMessage(getString(R.string.Check_Mail))
					.setNegativeButton(R.string.about_btn_ok,null)
					.show();
			    }
			    else if(atIndex==-1|| dotIndex==-1|| (dotIndex-atIndex)<3 || (MyPublic.email.length()-dotIndex)<3 || atIndex!=MyPublic.email.lastIndexOf("@"))
			    {
			    	new AlertDialog.Builder(this)
					.setCancelable(false)
					.setTitle(getString(R.string.message))
					.setMessage(getString(R.string.Check_Mail_type))
					.setNegativeButton(R.string.about_btn_ok,null)
					.show();
			    }		  
			    else
			    {	
			    	// Show_register passes these as the pay type and a zero-filled 128-byte pay
			    	// info buffer to NetworkRegister.
			    	MyPublic.PayType="FR";			    	
			    	MyPublic.PayInfo=new byte[128];
			    	
			    	// This activity is not finished, so it stays on the back stack beneath
			    	// Show_register.
			    	startActivity(new Intent(Registered.this,Show_register.class));// 显示
			    }
			}
			else
		    {
		    	new AlertDialog.Builder(this)
				.setCancelable(false)
				.setTitle(getString(R.string.message))
				.setMessage(getString(R.string.reg_Please))
				.setNegativeButton(R.string.about_btn_ok,null)
				.show();
		    }	
		}		    
	}	
}
