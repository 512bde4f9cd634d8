/*
 * Shows system options and writes them into the shared Settings.SET array. The seek bar writes
 * DT_SP on every change. The wallpaper picker stores the chosen image's file path in WALLPAPER and
 * shows it. The two checkboxes are saved only in free(), which finishes the screen, and a button
 * opens the usage statistics screen.
 */
package com.symelio.main.set;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.symelio.main.R;
import com.symelio.other.MyPublic;
import com.symelio.other.Settings;

public class Set_system extends Activity implements View.OnClickListener,
		View.OnTouchListener, SeekBar.OnSeekBarChangeListener
{

	/**
	 * The mapping is inverted: a checked box stores "0" and an unchecked one stores "1", matching
	 * onCreate, which checks a box when its value is "0".
	 */
	public void free()
	{
		CheckBox cb = (CheckBox) findViewById(R.id.CheckBoxs_ystem_read_bh);
		if (cb.isChecked())
		{
			Settings.SET[Settings.MUSIC] = "0";
		} else
		{
			Settings.SET[Settings.MUSIC] = "1";
		}

		CheckBox eng = (CheckBox) findViewById(R.id.CheckBoxs_ystem_read_eng);
		if (eng.isChecked())
		{
			Settings.SET[Settings.READENG] = "0";
		} else
		{
			Settings.SET[Settings.READENG] = "1";
		}

		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.set_system);
		MyPublic.list_Activity.add(this);

		MyPublic.free(this, new View.OnClickListener()
		{
			public void onClick(View v)
			{
				free();
			}
		});

		Button title = (Button) findViewById(R.id.Button_set_system_title);
		Button statistics = (Button) findViewById(R.id.Button_set_system_statistics);
		SeekBar char_sp = (SeekBar) findViewById(R.id.SeekBar_system_char_sp);

		TextView tv_char_sp = (TextView) findViewById(R.id.TextView_system_char_sp);
		TextView tv_wen_sp = (TextView) findViewById(R.id.TextView_system_wen_sp);
		Button read_bh = (Button) findViewById(R.id.Button_system_read_bh);
		Button read_eng = (Button) findViewById(R.id.Button_system_read_eng);

		// The statistics button gets both listeners. onTouch only swaps the background and returns
		// false, so the click still fires.
		statistics.setOnClickListener(this);
		statistics.setOnTouchListener(this);
		// Tapping the image view opens the image picker.
		findViewById(R.id.ImageView_set_system).setOnClickListener(this);

		// 设置字体大小(像素)
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyPublic.size_5);
		statistics.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyPublic.size_3);
		read_bh.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyPublic.size_3);
		read_eng.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyPublic.size_3);
		tv_char_sp.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyPublic.size_2);
		tv_wen_sp.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyPublic.size_2);

		// An empty stored path leaves the image view unchanged.
		show_img(Settings.SET[Settings.WALLPAPER]);

		// The range is 0 to 4. SET[DT_SP] must hold an integer, or parseInt throws.
		char_sp.setMax(4);
		char_sp.setProgress(Integer.parseInt(Settings.SET[Settings.DT_SP]));
		// The listener is attached after setProgress, so setting the initial value does not
		// trigger a write back through onProgressChanged.
		char_sp.setOnSeekBarChangeListener(this);

		CheckBox cb = (CheckBox) findViewById(R.id.CheckBoxs_ystem_read_bh);
		cb.setChecked(Settings.SET[Settings.MUSIC].equals("0"));

		CheckBox eng = (CheckBox) findViewById(R.id.CheckBoxs_ystem_read_eng);
		eng.setChecked(Settings.SET[Settings.READENG].equals("0"));
	}

	public void onClick(View v)
	{
		Intent i;
		
		switch (v.getId())
		{
		case R.id.Button_set_system_statistics:
			i = new Intent();
			i.setClass(Set_system.this, Set_system_statistics.class);
			// Request code 1 is not handled in onActivityResult, so the statistics screen returns
			// nothing here.
			startActivityForResult(i, 1);
			break;
		case R.id.ImageView_set_system:
			i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			// Request code 102 is the one that onActivityResult checks for.
			startActivityForResult(Intent.createChooser(i, getString(R.string.sel_image_dlg_title)), 102);
			break;
		default:
			break;
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only request code 102 with RESULT_OK is handled. The chosen image's file path is read
		// from the media store into SET[WALLPAPER].
		if (requestCode == 102 && resultCode == RESULT_OK)
		{
			if (data == null)
			{
				// A null result is passed to the default handling and the wallpaper is left
				// unchanged.
				super.onActivityResult(requestCode, resultCode, data);
			} else
			{
				Uri originalUri = data.getData();
				String[] proj =
				{ MediaStore.Images.Media.DATA };

				Cursor cursor = managedQuery(originalUri, proj, null, null,
						null);
				// 图片路径所在列的索引
				int column_index = cursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				// 将光标移至开头
				cursor.moveToFirst();
				// 最后根据索引值获取图片路径
				Settings.SET[Settings.WALLPAPER] = cursor
						.getString(column_index);

				show_img(Settings.SET[Settings.WALLPAPER]);
			}
		}
	}

	/**
	 * An empty path shows nothing. The file decoded is Settings.SET[WALLPAPER], which equals str at every
	 * call shown. RGB_565 uses 2 bytes per pixel instead of 4.
	 */
	public void show_img(final String str)
	{
		if (!str.equals(""))
		{
			BitmapFactory.Options ops = new BitmapFactory.Options();
			ops.inDither = false;
			ops.inJustDecodeBounds = false;
			ops.inPreferredConfig = Bitmap.Config.RGB_565;

			Bitmap bm = BitmapFactory.decodeFile(Settings.SET[Settings.WALLPAPER], ops);

			ImageView ImageView_set_system = (ImageView) findViewById(R.id.ImageView_set_system);
			ImageView_set_system.setImageBitmap(bm);
		}

	}

	/**
	 * Used only to swap the statistics button's background on touch. Returning false lets the
	 * click handling continue.
	 */
	public boolean onTouch(View v, MotionEvent event)
	{
		switch (v.getId())
		{
		case R.id.Button_set_system_statistics:
			MyPublic.set_bg(v, event, R.drawable.qing_2, R.drawable.qing_1);
			return false;
		default:
			return false;
		}
	}

	/**
	 * Stores the new position on every change, including each step of a drag, as a string from "0"
	 * to "4".
	 */
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser)
	{
		switch (seekBar.getId())
		{
		case R.id.SeekBar_system_char_sp:
			Settings.SET[Settings.DT_SP] = String.valueOf(progress);
			break;
		default:
			break;
		}
	}

	/**
	 * These two methods are empty because only the progress value is used.
	 */
	public void onStartTrackingTouch(SeekBar seekBar)
	{
	}

	public void onStopTrackingTouch(SeekBar seekBar)
	{
	}

}
