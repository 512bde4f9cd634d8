/*
 * Shows a full-screen about page, registered in MyPublic.list_Activity so the app-wide exit also
 * finishes it, and hands MyPublic.free a listener that closes the page.
 */
package com.symelio.main;

import android.app.Activity;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.symelio.other.MyPublic;

public class About extends Activity {

	public void free() {
		finish();

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置窗口
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// 加载布局
		setContentView(R.layout.about);
		MyPublic.list_Activity.add(this);
		MyPublic.free(this,new OnClickListener(){
			public void onClick(View v){
				
				free();
				
			}
		});
		
		
		TextView tv = (TextView) findViewById(R.id.TextView_about);
		// The size is applied in raw pixels, so MyPublic.size_3 is a pixel count and not an sp
		// value.
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyPublic.size_3);

	}

}
