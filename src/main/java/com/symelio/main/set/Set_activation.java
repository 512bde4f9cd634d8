/*
 * Shows an activation screen with four action buttons. One opens a fixed web address in whatever
 * app handles it. The others open RTaoBao, RYinHang and About with request code 1. onCreate sizes
 * every button from MyPublic's shared text sizes, makes this class the click and touch listener
 * for the four action buttons, and registers the instance in MyPublic.list_Activity. onTouch hands
 * each press to MyPublic.set_bg with a per-button pair of drawables and returns false so the click
 * still gets through.
 */
package com.symelio.main.set;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.symelio.login.RTaoBao;
import com.symelio.login.RYinHang;
import com.symelio.main.About;
import com.symelio.main.R;
import com.symelio.other.MyPublic;

public class Set_activation extends Activity implements OnClickListener,OnTouchListener {
	/**
	 * Ends the activity; MyPublic.free receives a listener in onCreate that calls this.
	 */
	public void free(){
		this.finish();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects a window feature request once
		// content has been set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(   WindowManager.LayoutParams.FLAG_FULLSCREEN,    WindowManager.LayoutParams.FLAG_FULLSCREEN);    
		this.setContentView(R.layout.set_activation);
		MyPublic.list_Activity.add(this);

		MyPublic.free(this,new OnClickListener() {
			@Override
			public void onClick(View v) {
				free();
			}
		});
		Button set_activation_buy = (Button)findViewById(R.id.set_activation_buy);
		set_activation_buy.setTextSize(TypedValue.COMPLEX_UNIT_PX,MyPublic.size_3 );
		set_activation_buy.setOnClickListener(this);
		set_activation_buy.setOnTouchListener(this);
		Button set_activation_taobao = (Button)findViewById(R.id.set_activation_taobao);
		set_activation_taobao.setTextSize(TypedValue.COMPLEX_UNIT_PX,MyPublic.size_3 );
		set_activation_taobao.setOnClickListener(this);
		set_activation_taobao.setOnTouchListener(this);
		Button set_activation_wangyin = (Button)findViewById(R.id.set_activation_wangyin);
		set_activation_wangyin.setTextSize(TypedValue.COMPLEX_UNIT_PX,MyPublic.size_3 );
		set_activation_wangyin.setOnClickListener(this);
		set_activation_wangyin.setOnTouchListener(this);
		Button set_activation_about = (Button)findViewById(R.id.set_activation_about);
		set_activation_about.setTextSize(TypedValue.COMPLEX_UNIT_PX,MyPublic.size_3 );
		set_activation_about.setOnClickListener(this);
		set_activation_about.setOnTouchListener(this);
		// The title button is only sized, with the larger size_5, and gets no listeners.
		Button set_activation_title = (Button)findViewById(R.id.set_activation_title);
		set_activation_title.setTextSize(TypedValue.COMPLEX_UNIT_PX,MyPublic.size_5 );
		
	}

	@Override
	public void onClick(View v) {		
		switch (v.getId()) {
		case R.id.set_activation_buy:
			Intent intent= new Intent();        
			// The system picks the app for the URL. startActivity throws
			// ActivityNotFoundException if no app can handle it.
			intent.setAction(Intent.ACTION_VIEW);    
			// The address is a fixed string, so changing the purchase page means editing it here.
			intent.setData(Uri.parse("http://www.shop.example/product/buy.html"));  
			// Unlike the other branches, this one uses startActivity, so no result comes back from
			// the viewing app.
			startActivity(intent);
			break;
		case R.id.set_activation_taobao:
			Intent RTaoBao = new Intent();  
			// Per the imports, RTaoBao and RYinHang come from the login package and About from the
			// main package; each local Intent shadows its class name, but the .class literal still
			// names the type.
			RTaoBao.setClass(this,  RTaoBao.class);
			this.startActivityForResult(RTaoBao, 1);    
			break;
		case R.id.set_activation_wangyin:
			Intent RYinHang = new Intent();  
			RYinHang.setClass(this,  RYinHang.class);
			this.startActivityForResult(RYinHang, 1);    
			break;
		case R.id.set_activation_about:
			Intent About = new Intent();  
			About.setClass(this,  About.class);
			this.startActivityForResult(About, 1);    			
			break;
		default:			
			break;
		}
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {	
		case R.id.set_activation_buy:
    		MyPublic.set_bg(v,event,R.drawable.huang_2,R.drawable.huang_1);
			break;
		case R.id.set_activation_taobao:
    		MyPublic.set_bg(v,event,R.drawable.lan_2,R.drawable.lan_1);
			break;
		case R.id.set_activation_wangyin:
    		MyPublic.set_bg(v,event,R.drawable.qing_2,R.drawable.qing_1);
			break;
		case R.id.set_activation_about:
    		MyPublic.set_bg(v,event,R.drawable.lv_2,R.drawable.lv_1);
			break;
		default:			
			break;
		}
		// Returning false keeps the event unconsumed, so onClick still runs after set_bg has
		// handled the press.
		return false;
	}	
}
