/*
 * Full-screen page that loads the asset py.dat, converts it from GB2312 with Utility and shows it
 * as the introduction text.
 */
package com.symelio.main;

import android.app.Activity;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.symelio.other.MyPublic;

import java.io.InputStream;

import zalvatro.android.easycn.engine.Utility;

public class PYDescription extends Activity
{
	private TextView tvIntro;

	public void free()
	{
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.py_description);
		MyPublic.list_Activity.add(this);
		tvIntro = (TextView) findViewById(R.id.IntroView);
		tvIntro.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyPublic.size_3);
		MyPublic.free(PYDescription.this, new View.OnClickListener()
		{
			public void onClick(View v)
			{
				PYDescription.this.free();
			}
		});
		try
		{
			// The size from available() is taken as the whole file and read in one call. Any
			// exception is swallowed, which leaves tvIntro unchanged.
			InputStream is = getAssets().open("py.dat");
			int size = is.available();
			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();
			String strIntro = Utility.ResultGB2312ToUTF8(buffer);
			if (strIntro != null)
				tvIntro.setText(strIntro);
		}
		catch (Exception e)
		{
		}
	}
}
