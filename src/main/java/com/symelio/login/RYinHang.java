/*
 * A bank-payment registration form: the user picks a paying bank from one spinner, or types a name
 * when its last entry is chosen, and a receiving bank from a second spinner. The user then enters
 * an account number, a password with its confirmation, and an email address. Reg validates these
 * in order and on success encodes them into MyPublic.PayInfo with MyPublic.PayType set to "YH",
 * then opens Show_register. onCreate decodes an earlier "YH" PayInfo to preselect both spinners
 * and refill the fields. Main.BuyDeteContinue is false while the screen is open; free() sets it
 * back to true and runs from the back and home keys and from the listener passed to MyPublic.free.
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.symelio.main.Main;
import com.symelio.main.R;
import com.symelio.other.Log;
import com.symelio.other.MyPublic;
import com.symelio.other.Settings;

import java.io.UnsupportedEncodingException;

public class RYinHang extends Activity implements View.OnClickListener {
	/**
	 * Current bank names. They start as the first entry of each spinner list, are replaced from
	 * PayInfo in onCreate and by spinner selections, and are what Reg stores.
	 */
	String out_yinhang="农业银行";
	String in_yinhang="农业银行";
	/**
	 * The account number, filled from PayInfo in onCreate and from its input field in Reg.
	 */
	String yinhang="";
	EditText ed_rt_yinhang_num;
	EditText ed_rt_pass;
	EditText ed_rt_confirm_pass;
	EditText ed_rt_email;
	EditText ed_rt_out;
	Spinner ryinhang_Spinner_out;
	Spinner ryinhang_Spinner_in;
	
	/**
	 * Undoes the false written to Main.BuyDeteContinue in onCreate, then closes the screen.
	 */
	public void free(){
		Main.BuyDeteContinue=true;//可以继续
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.ryinhang);
		MyPublic.list_Activity.add(this);
		// Stays false while this screen is open; free() is the only place here that sets it back
		// to true.
		Main.BuyDeteContinue=false;
		 ryinhang_Spinner_out = (Spinner) findViewById(R.id.ryinhang_Spinner_out);
		 ryinhang_Spinner_in = (Spinner) findViewById(R.id.ryinhang_Spinner_in);
	     ed_rt_out=(EditText) findViewById(R.id.ed_rt_out);
	     // The free-text bank field stays hidden until the paying-bank spinner is on its last
	     // entry or the stored name is not in the list.
	     ed_rt_out.setVisibility(View.GONE);
		ed_rt_pass=(EditText) findViewById(R.id.ed_rt_pass);
		ed_rt_confirm_pass=(EditText) findViewById(R.id.ed_rt_confirm_pass);
		ed_rt_email=(EditText) findViewById(R.id.ed_rt_email);
		ed_rt_yinhang_num=(EditText) findViewById(R.id.ed_rt_yinhang_num);
		// PayInfo layout shared with Reg: paying bank name in bytes 0 to 31, receiving bank in 32
		// to 63, account number in 64 to 83. That is 32 + 32 + 20 = 84 of the 128 bytes. The bank
		// names are decoded as GBK and the account number with the platform default charset.
		if(MyPublic.PayType.equals("YH")){
			try {
				// If GBK is unsupported, the exception is only printed and both names keep their
				// first-entry defaults.
				out_yinhang=new String(MyPublic.GetBuyByte(MyPublic.PayInfo, 0, 32-1),"GBK");
				in_yinhang=new String(MyPublic.GetBuyByte(MyPublic.PayInfo, 32, 63),"GBK");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// No charset is given, so the account number is decoded with the platform default.
			yinhang=new String(MyPublic.GetBuyByte(MyPublic.PayInfo, 32*2,  83));
			out_yinhang=out_yinhang.trim();
			in_yinhang=in_yinhang.trim();
			yinhang=yinhang.trim();
			if(yinhang==null||yinhang.equals("")){
				
			}else{
			ed_rt_pass.setText(Settings.SET[45]);
			ed_rt_confirm_pass.setText(Settings.SET[45]);
			ed_rt_email.setText(MyPublic.email);
			}
			Log.e("out_yinhang = "+out_yinhang);
			Log.e("in_yinhang = "+in_yinhang);
			Log.e("yinhang = "+yinhang);
			// A non-blank account number restores the kept password and email and the number
			// itself; a blank one leaves these fields empty.
			if(yinhang==null||yinhang.equals("")){
				
			}else{
			ed_rt_pass.setText(Settings.SET[45]);
			ed_rt_confirm_pass.setText(Settings.SET[45]);
			ed_rt_email.setText(MyPublic.email);
			ed_rt_yinhang_num.setText(yinhang);
			}
		}
		Button btn_rt_registered=(Button) findViewById(R.id.btn_rt_registered);
		btn_rt_registered.setOnClickListener(this);
		ed_rt_pass.getBackground().setAlpha(150);// 透明度0~255
		ed_rt_confirm_pass.getBackground().setAlpha(150);// 透明度0~255
		ed_rt_email.getBackground().setAlpha(150);// 透明度0~255
		btn_rt_registered.getBackground().setAlpha(150);// 透明度0~255
		
		// MyPublic.size_3 is applied as raw pixels, so no density scaling happens here.
		ed_rt_pass.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyPublic.size_3);
		ed_rt_confirm_pass.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyPublic.size_3);
		ed_rt_email.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyPublic.size_3);
		ed_rt_yinhang_num.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyPublic.size_3);
		ed_rt_out.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyPublic.size_3);
		btn_rt_registered.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyPublic.size_3);
		MyPublic.free(this, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				free();
			}
		});
		// The fifth entry is the free-text choice; position 4 is what onItemSelected and Reg test
		// for.
		final String[] outYinArr={"农业银行","工商银行","建设银行","中国银行","其他"};  
		ArrayAdapter<String> outadapter=new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,outYinArr);  
		outadapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);  
		int i=0; 
		// Finds the stored paying bank in the list. With the default name it matches at index 0.
		for (i=0;i<outYinArr.length; i++) {
						if(outYinArr[i].equals(out_yinhang)){
						break;
						}
		}
		// A name not in the list came from the free-text field. The spinner goes to its last entry
		// and the field is shown holding that name.
		if(i==outYinArr.length){
			i=outYinArr.length-1;
			ed_rt_out.setVisibility(View.VISIBLE);
			ed_rt_out.setText(out_yinhang);
		}
		ryinhang_Spinner_out.setAdapter(outadapter);  
		ryinhang_Spinner_out.setSelection(i,true); 
		ryinhang_Spinner_out.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {  
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {  
            	// Choosing the last entry sets out_yinhang to that entry's label, not to a bank
            	// name. Reg replaces it with the typed text whenever position 4 is selected.
            	out_yinhang=outYinArr[position];
            	if(position==4){
            		ed_rt_out.setVisibility(View.VISIBLE);
            	}
            	else{
            		ed_rt_out.setVisibility(View.GONE);
            	}
            }  
            public void onNothingSelected(AdapterView<?> parent) {  
            }  
    }); 
		
		// The receiving list has no free-text entry, so only these four names can be chosen.
		final String[] inYinArr={"农业银行","工商银行","建设银行","中国银行"};  
		ArrayAdapter<String> inadapter=new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,inYinArr);  
		inadapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);  
		
		// Reuses i; when the stored receiving bank matches an entry, i ends at that entry's index.
		for (i=0;i<inYinArr.length; i++) {
						if(inYinArr[i].equals(in_yinhang)){
						break;
						}
		}
		ryinhang_Spinner_in.setAdapter(inadapter);  
		ryinhang_Spinner_in.setSelection(i,true); 
		ryinhang_Spinner_in.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {  
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {  
            	in_yinhang=inYinArr[position];
            	
            }  
            public void onNothingSelected(AdapterView<?> parent) {  
            }  
    }); 
		

		
		TextView tv_rt_pass=(TextView) findViewById(R.id.tv_rt_pass);
		TextView tv_rt_confirm_pass=(TextView) findViewById(R.id.tv_rt_confirm_pass);
		TextView tv_rt_email=(TextView) findViewById(R.id.tv_rt_email);
		TextView tv_rt_out=(TextView) findViewById(R.id.tv_rt_out);
		TextView tv_rt_out2=(TextView) findViewById(R.id.tv_rt_out2);
		TextView tv_rt_yinhang_num=(TextView) findViewById(R.id.tv_rt_yinhang_num);
		tv_rt_pass.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyPublic.size_3);
		tv_rt_confirm_pass.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyPublic.size_3);
		tv_rt_email.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyPublic.size_3);
		tv_rt_out.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyPublic.size_3);
		tv_rt_out2.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyPublic.size_3);
		tv_rt_yinhang_num.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyPublic.size_3);
		
		
		
	}
	/**
	 * Consumes every trackball event, so none reach the views.
	 */
	@Override
	public boolean onTrackballEvent(MotionEvent event) {
		return true;
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_rt_Return_to:
			free();
			break;
		case R.id.btn_rt_registered:
			Reg();
			break;
		}
		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Back and home both leave through free(), then still fall through to the default handling
	    // below.
	    if(keyCode == KeyEvent.KEYCODE_BACK||keyCode == KeyEvent.KEYCODE_HOME){ 	    	                
	    	free();
	     } else if(keyCode == KeyEvent.KEYCODE_VOLUME_UP){
	     	// Volume keys adjust the music stream through the shared Login.mgr and return true, so
	     	// the system does not handle them a second time.
	     	Login.mgr.adjustStreamVolume (AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
	     	return true;
	     } else if(keyCode == KeyEvent.KEYCODE_VOLUME_DOWN){
	     	Login.mgr.adjustStreamVolume (AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
	     	return true;
	     }
	     return super.onKeyDown(keyCode, event);
	 }
	/**
	 * Each dialog below can only be closed with its OK button, and only the first failing check is
	 * shown. When MyPublic.onvl is false the click does nothing.
	 */
	private void Reg() {
		if(MyPublic.onvl){
		Long TimeMark=0L;
		try {
			// Settings.SET[43] is read as a millisecond time mark; a non-numeric value stops
			// registration with the reg_File_has dialog.
			TimeMark =Long.parseLong(Settings.SET[43]);
		} catch (NumberFormatException e) {	
			new AlertDialog.Builder(RYinHang.this).setCancelable(false).setTitle(getString(R.string.message))
					.setMessage(getString(R.string.reg_File_has))
					.setNegativeButton(R.string.about_btn_ok, null)
					.show();
			return;
		}
		Long nowtime = System.currentTimeMillis();		
		// A new attempt is allowed only when more than 60000 ms have passed since that mark; for
		// example, a mark 30000 ms old shows reg_Please instead.
		if(nowtime-TimeMark>60000){
		String confirm_pass;
		yinhang=ed_rt_yinhang_num.getText().toString();
		// The password and email are written straight into shared state, so they are kept even
		// when a later check rejects the form.
		Settings.SET[45]=ed_rt_pass.getText().toString();
		confirm_pass=ed_rt_confirm_pass.getText().toString();
		MyPublic.email=ed_rt_email.getText().toString();
		out_yinhang=out_yinhang.trim();
		in_yinhang=in_yinhang.trim();
		yinhang=yinhang.trim();
		Settings.SET[45]=Settings.SET[45].trim();
		confirm_pass=confirm_pass.trim();
		MyPublic.email=MyPublic.email.trim();
		int atIndex = MyPublic.email.indexOf("@");
		int dotIndex = MyPublic.email.lastIndexOf(".");
		// With the last entry selected, the typed name replaces the label, so an empty text box
		// fails the next check.
		if(ryinhang_Spinner_out.getSelectedItemPosition()==4){
			out_yinhang=ed_rt_out.getText().toString();
			out_yinhang=out_yinhang.trim();
		}
		// The checks run in this order: paying bank, account number, password, password length of
		// at least 4, confirmation, email, email format. Nothing is stored unless all of them
		// pass.
		if(out_yinhang.equals("")){
				new AlertDialog.Builder(RYinHang.this).setCancelable(false).setTitle(getString(R.string.message))
				.setMessage("\t开户行空").setNegativeButton(R.string.about_btn_ok, null).show();
		//开户行空
		}else if(yinhang.equals("")){
			new AlertDialog.Builder(RYinHang.this).setCancelable(false).setTitle(getString(R.string.message))
			.setMessage("\t银行号空").setNegativeButton(R.string.about_btn_ok, null).show();
			//银行号空
		}else if(Settings.SET[45].equals("")){
			new AlertDialog.Builder(RYinHang.this).setCancelable(false).setTitle(getString(R.string.message))
			.setMessage(getString(R.string.Check_password)).setNegativeButton(R.string.about_btn_ok, null).show();
		}else if(Settings.SET[45].length()<4){
			new AlertDialog.Builder(RYinHang.this).setCancelable(false).setTitle(getString(R.string.message))
			.setMessage(getString(R.string.Check_password_length)).setNegativeButton(R.string.about_btn_ok, null).show();
		}else if(!Settings.SET[45].equals(confirm_pass)){
			new AlertDialog.Builder(RYinHang.this).setCancelable(false).setTitle(getString(R.string.message))
			.setMessage(getString(R.string.Check_Confirm_password)).setNegativeButton(R.string.about_btn_ok, null).show();
		}else if(MyPublic.email.equals("")){
			new AlertDialog.Builder(RYinHang.this).setCancelable(false).setTitle(getString(R.string.message))
			.setMessage(getString(R.string.Check_Mail)).setNegativeButton(R.string.about_btn_ok, null).show();
		}else if(atIndex == -1 || dotIndex == -1 || dotIndex-atIndex<3 || MyPublic.email.length()-dotIndex<3 || atIndex != MyPublic.email.lastIndexOf("@")){
			new AlertDialog.Builder(RYinHang.this).setCancelable(false).setTitle(getString(R.string.message))
			.setMessage(getString(R.string.Check_Mail_type)).setNegativeButton(R.string.about_btn_ok, null).show();
		}else{
	     try {
	    	// PayType and a fresh 128-byte PayInfo are set before encoding begins, so they are
	    	// replaced even if a later getBytes call throws.
	    	MyPublic.PayType="YH";
	    	MyPublic.PayInfo=new byte[128];
	    	int PayInfoIdx=0;
			// Each buwei call returns an index, which becomes the start of the next field and
			// chains the three writes.
			PayInfoIdx = MyPublic.buwei(MyPublic.PayInfo, PayInfoIdx, out_yinhang.getBytes("GBK"), 32);
			PayInfoIdx = MyPublic.buwei(MyPublic.PayInfo, PayInfoIdx, in_yinhang.getBytes("GBK"), 32);
			MyPublic.buwei(MyPublic.PayInfo, PayInfoIdx, yinhang, 20);
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
		// This runs after the try, so Show_register opens even if the encoding step threw.
		startActivity(new Intent(this,Show_register.class));
		}
		}else{
			new AlertDialog.Builder(RYinHang.this).setCancelable(false).setTitle(getString(R.string.message))
			.setMessage(getString(R.string.reg_Please)).setNegativeButton(R.string.about_btn_ok, null).show();
		
		}
		}
		
		
                
       
	}


}
