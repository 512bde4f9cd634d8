/*
 * Shows the 36 pinyin finals as buttons; tapping one loads that final's description from assets,
 * shows it, plays its sound and counts the use. mBtnIds, mFileName and mPronounce are parallel by
 * index, so the button at position i reads finals/ plus mFileName[i] and plays mPronounce[i]. read
 * pulls a whole asset into a byte array and returns null on any failure.
 */
package com.symelio.main;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.symelio.login.Login;
import com.symelio.other.MyPublic;
import com.symelio.other.PlayMusic;
import com.symelio.other.Used_recording;

import zalvatro.android.easycn.engine.Utility;

public class PYFinals extends Activity implements View.OnClickListener
{
	private TextView tvIntro;
	private final int FINALS_NUM = 36;
	private String mPath = "finals";
	/**
	 * Must stay in the same order as mBtnIds. For example, index 3, btn_py_final_ang, loads
	 * finals/ang.dat.
	 */
	private String[] mFileName = { "a.dat", "ai.dat", "an.dat", "ang.dat", "ao.dat", "e.dat", "ei.dat", "en.dat",
			"eng.dat", "er.dat", "i.dat", "ia.dat", "ian.dat", "iang.dat", "iao.dat", "ie.dat", "in.dat", "ing.dat",
			"iong.dat", "iu.dat", "o.dat", "ong.dat", "ou.dat", "u.dat", "ua.dat", "uai.dat", "uan.dat", "uang.dat",
			"ve.dat", "ueng.dat", "ui.dat", "un.dat", "uo.dat", "v.dat", "van.dat", "vn.dat" };
	private int[] mBtnIds = { R.id.btn_py_final_a, R.id.btn_py_final_ai, R.id.btn_py_final_an, R.id.btn_py_final_ang,
			R.id.btn_py_final_ao, R.id.btn_py_final_e, R.id.btn_py_final_ei, R.id.btn_py_final_en,
			R.id.btn_py_final_eng, R.id.btn_py_final_er, R.id.btn_py_final_i, R.id.btn_py_final_ia,
			R.id.btn_py_final_ian, R.id.btn_py_final_iang, R.id.btn_py_final_iao, R.id.btn_py_final_ie,
			R.id.btn_py_final_in, R.id.btn_py_final_ing, R.id.btn_py_final_iong, R.id.btn_py_final_iu,
			R.id.btn_py_final_o, R.id.btn_py_final_ong, R.id.btn_py_final_ou, R.id.btn_py_final_u,
			R.id.btn_py_final_ua, R.id.btn_py_final_uai, R.id.btn_py_final_uan, R.id.btn_py_final_uang,
			R.id.btn_py_final_ve, R.id.btn_py_final_ueng, R.id.btn_py_final_ui, R.id.btn_py_final_un,
			R.id.btn_py_final_uo, R.id.btn_py_final_v, R.id.btn_py_final_van, R.id.btn_py_final_vn };
	private String[] mPronounce = { "a", "ai", "an", "ang", "ao", "e", "ei", "en", "eng", "er", "i", "ia", "ian",
			"iang", "iao", "ie", "in", "ing", "iong", "iu", "o", "ong", "ou", "u", "ua", "uai", "uan", "uang", "ve",
			"ueng", "ui", "un", "uo", "v", "van", "vn" };

	private String strIntro;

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
		setContentView(R.layout.py_finals);
		MyPublic.list_Activity.add(this);
		Button btn_py_yun_fan = (Button) findViewById(R.id.btn_py_yun_fan);
		btn_py_yun_fan.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyPublic.size_3);
		btn_py_yun_fan.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				PYFinals.this.free();
			}
		});
		tvIntro = (TextView) findViewById(R.id.Finals_Intro_View);
		tvIntro.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyPublic.size_3);
		SetBtnsClickListener();
	}

	/**
	 * Consumes every trackball event, so none reaches the views.
	 */
	@Override
	public boolean onTrackballEvent(MotionEvent event)
	{
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean handled = true;
		// The volume keys change the music stream; every other key, including back, goes to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP)
			Login.mgr.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE,
					AudioManager.FLAG_SHOW_UI);
		else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
			Login.mgr.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER,
					AudioManager.FLAG_SHOW_UI);
		else
			handled = super.onKeyDown(keyCode, event);
		return handled;
	}

	/**
	 * Each ID appears once in mBtnIds, so a tap matches at most one index. Each matching tap
	 * raises both the current and the history count of the YUNMU entry by one.
	 */
	public void onClick(View view)
	{
		int nId = view.getId();
		for (int i = 0; i < FINALS_NUM; i++)
		{
			if (nId == mBtnIds[i])
			{
				String strIntro = Utility.ResultGB2312ToUTF8(read(mPath + "/" + mFileName[i]));
				if (strIntro != null)
					tvIntro.setText(strIntro);
				PlayMusic.du_ju_zi(new int[]
				{ PlayMusic.GetPYID(mPronounce[i]) });
				Used_recording.Used[Used_recording.YUNMU].Used++;
				Used_recording.Used[Used_recording.YUNMU].Used_history++;
			}
		}
	}

	private void SetBtnsClickListener()
	{
		for (int i = 0; i < FINALS_NUM; i++)
		{
			Button btn = (Button) findViewById(mBtnIds[i]);
			btn.setOnClickListener(this);
			btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyPublic.size_3);
		}
	}

	/**
	 * openFd needs the asset to be stored uncompressed in the package. The buffer is sized from
	 * available() and filled with a single read. Any exception, such as a missing file, makes the
	 * method return null.
	 */
	public byte[] read(String path)
	{
		byte[] bs;
		try
		{
			AssetFileDescriptor AFD = getAssets().openFd(path);
			AssetFileDescriptor.AutoCloseInputStream ACIS = new AssetFileDescriptor.AutoCloseInputStream(AFD);
			bs = new byte[ACIS.available()];
			ACIS.read(bs);
			ACIS.close();
			AFD.close();
		}
		catch (Exception e)
		{
			bs = null;
		}
		return bs;
	}
}
