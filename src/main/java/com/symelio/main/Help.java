/*
 * Shows a full-screen help page with no title bar, sizes its title, text and button in pixels from
 * MyPublic's shared sizes, registers itself in MyPublic.list_Activity, and closes through its
 * single button.
 */
package com.symelio.main;

import android.app.Activity;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.symelio.other.MyPublic;

public class Help extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置窗口
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Both window changes come before setContentView, because Android throws if a window
		// feature is requested after the content has been set.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// 加载布局
		setContentView(R.layout.help);
		MyPublic.list_Activity.add(this);

		Button title = (Button) findViewById(R.id.help_title);
		// COMPLEX_UNIT_PX takes size_5 and size_3 as raw pixels, so no density scaling is applied
		// here.
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyPublic.size_5);
		TextView tv = (TextView) findViewById(R.id.help_tv);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyPublic.size_3);
		Button but = (Button) findViewById(R.id.help_but);
		but.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyPublic.size_3);
		but.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

}
