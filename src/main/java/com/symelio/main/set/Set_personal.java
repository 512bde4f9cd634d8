/*
 * Lets the user edit a personal profile held in the shared Settings.SET string array. The profile
 * covers name, sex, address, phone and level, a birth date chosen with three spinners, and a
 * province, city and area chosen with three linked spinners filled from SQLite tables. Spinner and
 * sex-button choices are written into Settings.SET as soon as they are made. Text-field edits are
 * copied back only in free(), which runs on the back or home key or through the listener given to
 * MyPublic.free. set_day depends on year_idx and month_idx, and set_xian depends on the
 * province_idx and city_idx left by the methods before it, so the fill order in onCreate and in
 * the listeners matters.
 */
package com.symelio.main.set;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.symelio.main.R;
import com.symelio.other.MyHelper;
import com.symelio.other.MyPublic;
import com.symelio.other.Settings;

import java.util.Calendar;

import zalvatro.android.easycn.engine.EncryptCharArray;
import zalvatro.android.easycn.engine.TransEngine;

public class Set_personal extends Activity implements View.OnClickListener
{
	/**
	 * Filled by set_years_month_day with the 20 years before the current one, newest first. In
	 * 2024 it holds "2023" down to "2004".
	 */
	private String[] year = new String[20];
	/* 填充月 */
	private String month[] = { "1    ", "2    ", "3    ", "4    ", "5    ",
			"6    ", "7    ", "8    ", "9    ", "10    ", "11    ", "12    " };
	/* 填充日 */
	private String day[];

	/**
	 * Position in year. set_day parses the entry at this position to decide the length of
	 * February.
	 */
	private int year_idx;

	/**
	 * Zero-based position in month, and set_day adds 1 to get the calendar month. Only the month
	 * spinner's listener sets it, so it stays 0 (January) until that listener fires.
	 */
	private int month_idx;

	/**
	 * Zero-based day position, clamped by set_day to the last day of the chosen month.
	 */
	private int day_idx;

	/**
	 * name, banji and address keep the values shown when the screen opened, so free() overwrites
	 * Settings only when the user changed the text.
	 */
	private String name = "";

	private String banji = "";

	private String address = "";

	/**
	 * Copies the four text fields back into Settings.SET and closes the screen. Name, address and
	 * level are written only when they differ from the values loaded in onCreate, while phone is
	 * always written. Sex, date and region need no saving here because their listeners have
	 * already stored them.
	 */
	public void free()
	{
		EditText EditText_set_per_name = (EditText) findViewById(R.id.EditText_set_per_name);
		if (!name.equals(EditText_set_per_name.getText().toString()))
		{
			Settings.SET[Settings.NAME] = EditText_set_per_name
					.getText().toString();
		}

		EditText EditText_set_per_address = (EditText) findViewById(R.id.EditText_set_per_address);
		if (!address.equals(EditText_set_per_address.getText().toString()))
		{
			Settings.SET[Settings.ADDRESS] = EditText_set_per_address
					.getText().toString();
		}

		EditText EditText_set_per_phone = (EditText) findViewById(R.id.EditText_set_per_phone);
		Settings.SET[Settings.PHONE] = EditText_set_per_phone.getText()
				.toString();

		EditText EditText_set_per_level = (EditText) findViewById(R.id.EditText_set_per_level);
		if (!banji.equals(EditText_set_per_level.getText().toString()))
		{
			Settings.SET[Settings.NOW_LEVEL] = EditText_set_per_level
					.getText().toString();
		}

		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Android requires requestWindowFeature to run before setContentView, and it throws
		// otherwise.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.set_personal);

		MyPublic.list_Activity.add(this);

		// The listener passed here calls free(), so whatever MyPublic.free attaches it to saves
		// the fields and closes the screen.
		MyPublic.free(this, new View.OnClickListener()
		{
			public void onClick(View v)
			{
				free();
			}
		});

		// These values are shown in the fields below and also kept for the comparison in free().
		name = TransEngine.Trim_String(Settings.SET[Settings.NAME], null);
		banji = TransEngine.Trim_String(Settings.SET[Settings.NOW_LEVEL], null);
		address = TransEngine.Trim_String(Settings.SET[Settings.ADDRESS], null);

		EditText EditText_set_per_name = (EditText) findViewById(R.id.EditText_set_per_name);
		EditText_set_per_name.setText(name);

		Button set_per_sex_nan = (Button) findViewById(R.id.set_per_sex_nan);
		set_per_sex_nan.setOnClickListener(this);
		Button set_per_sex_nv = (Button) findViewById(R.id.set_per_sex_nv);
		set_per_sex_nv.setOnClickListener(this);

		// Both buttons are cleared first, and then only the stored sex gets the red background.
		// "0" marks nv and any other value marks nan, which matches the "0" and "1" that onClick
		// writes.
		set_per_sex_nan.setBackgroundColor(Color.TRANSPARENT);
		set_per_sex_nv.setBackgroundColor(Color.TRANSPARENT);

		if (Settings.SET[Settings.SEX].equals("0"))
		{
			set_per_sex_nv.setBackgroundResource(R.drawable.red);
		} else
		{
			set_per_sex_nan.setBackgroundResource(R.drawable.red);
		}

		EditText EditText_set_per_address = (EditText) findViewById(R.id.EditText_set_per_address);
		EditText_set_per_address.setText(address);

		EditText EditText_set_per_phone = (EditText) findViewById(R.id.EditText_set_per_phone);
		EditText_set_per_phone.setText(Settings.SET[Settings.PHONE]);

		EditText EditText_set_per_level = (EditText) findViewById(R.id.EditText_set_per_level);
		EditText_set_per_level.setText(banji);

		// The date spinners are built before the region spinners, and each method installs its own
		// adapters and listeners.
		set_years_month_day(Settings.SET);

		set_Spinner_shi_xian(Settings.SET);
	}

	private int province_idx;

	private int city_idx;

	private int area_idx;

	public void set_years_month_day(final String[] set)
	{
		Spinner set_per_Spinner_years = (Spinner) findViewById(R.id.set_per_Spinner_years);
		Spinner set_per_Spinner_month = (Spinner) findViewById(R.id.set_per_Spinner_month);
		Spinner set_per_Spinner_day = (Spinner) findViewById(R.id.set_per_Spinner_day);

		int i;

		int now_year = Calendar.getInstance().get(Calendar.YEAR);

		for (i = 0; i < 20;)
		{
			year[i] = String.valueOf(--now_year);
			i++;
		}

		ArrayAdapter<String> years_adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, year);
		years_adapter
				.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		set_per_Spinner_years.setAdapter(years_adapter);

		// If set[YEAR] matches no entry, year_idx keeps its previous value, which is 0 on first use,
		// so the newest year stays selected.
		for (int i_year = 0; i_year < 20; i_year++)
		{
			if (year[i_year].equals(set[Settings.YEAR]))
			{
				year_idx = i_year;
				set_per_Spinner_years.setSelection(year_idx);
			}
		}

		// Changing the year rebuilds the day list, because the number of days in February depends
		// on the year.
		set_per_Spinner_years
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
				{
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int arg2, long arg3)
					{
						year_idx = arg2;
						Settings.SET[Settings.YEAR] = year[year_idx];
						set_day(set);
					}

					public void onNothingSelected(AdapterView<?> arg0)
					{

					}
				});

		ArrayAdapter<String> month_adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, month);
		month_adapter
				.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		set_per_Spinner_month.setAdapter(month_adapter);
		// set[MONTH] is a month from 1 to 12, and subtracting 1 gives the spinner position. A value
		// that is not a number throws NumberFormatException.
		set_per_Spinner_month.setSelection(Integer
				.parseInt(set[Settings.MONTH]) - 1);
		set_per_Spinner_month
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
				{
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int arg2, long arg3)
					{
						month_idx = arg2;
						Settings.SET[Settings.MONTH] = month[month_idx]
								.trim();
						set_day(set);
					}

					public void onNothingSelected(AdapterView<?> arg0)
					{

					}
				});

		// The day spinner is built only after the year and month adapters exist, because set_day
		// reads both of their indices.
		set_day(set);

		set_per_Spinner_day.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3)
            {
                day_idx = arg2;
                // Like month, the padded day text is trimmed before it is stored, so a later
                // parseInt in set_day can read it.
                Settings.SET[Settings.DAY] = day[day_idx].trim();
            }

            public void onNothingSelected(AdapterView<?> arg0)
            {

            }
        });
		
	}

	/**
	 * Both back and home save through free() first, and the key is then passed on to the default
	 * handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch (keyCode)
		{
		case KeyEvent.KEYCODE_BACK:
		case KeyEvent.KEYCODE_HOME:
			free();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Rebuilds the day spinner for the month and year at month_idx and year_idx, then reselects
	 * the stored day. For example, month_idx 1 with year "2020" gives 29 entries, "1    " through
	 * "29    ".
	 */
	public void set_day(final String[] set)
	{
		Spinner set_per_Spinner_day = (Spinner) findViewById(R.id.set_per_Spinner_day);

		int day_sum = 0;
		int set_per_years = Integer.parseInt(year[year_idx]);

		// month_idx comes from a 12-entry spinner, so this value is between 1 and 12.
		switch (month_idx + 1)
		{
		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
			day_sum = 31;
			break;

		case 4:
		case 6:
		case 9:
		case 11:
			day_sum = 30;
			break;

		// 二月
		case 2:
			// 闰年
			if (set_per_years % 4 == 0)
			{
				day_sum = 29;
			} else
			{
				day_sum = 28;
			}
			break;
		default:
			break;
		}

		day = new String[day_sum];

		// Each entry is padded with four spaces, in the same way as the month entries.
		for (int i = 0; i < day_sum; i++)
		{
			// 先定义一个数组,然后为每一个数组元素赋值
			day[i] = String.valueOf(i + 1) + "    ";
		}

		// From here day_sum holds the last valid index and no longer the day count.
		day_sum = day.length - 1;

		// set[DAY] is a one-based day, clamped to the last index below. For example, a stored 31 in
		// February 2023 gives index 27, which is day 28.
		day_idx = Integer.parseInt(set[Settings.DAY]);
		day_idx--;

		day_idx = (day_idx < day_sum ? day_idx : day_sum);

		ArrayAdapter<String> day_adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, day);
		day_adapter
				.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		set_per_Spinner_day.setAdapter(day_adapter);

		// Passing true asks the spinner to animate to the selection.
		set_per_Spinner_day.setSelection(day_idx, true);
	}

	/**
	 * province, city and area hold the names returned by set_Spinner, with the row whose id is n
	 * at index n-1. The listeners read them to store the chosen name.
	 */
	private String[] province;

	private String[] city;

	private String[] area;

	/**
	 * Loads the provinces, selects the stored one, fills the cities and areas, and then wires the
	 * three cascading listeners.
	 */
	public void set_Spinner_shi_xian(final String[] set)
	{
		Spinner set_per_Spinner_province = (Spinner) findViewById(R.id.set_per_Spinner_province);
		Spinner set_per_Spinner_shi = (Spinner) findViewById(R.id.set_per_Spinner_shi);
		Spinner set_per_Spinner_xian = (Spinner) findViewById(R.id.set_per_Spinner_xian);

		String sql = "select * from tb_province";

		province = set_Spinner(sql, "province_id",
				"province_str");

		// The loop stops at the first match. If nothing matches, province_idx ends on the last
		// index.
		for (int i = 0; i < province.length; i++)
		{
			province_idx = i;
			if (province[i].equals(TransEngine.Trim_String(set[Settings.PROVINCE], null)))
			{
				break;
			}
		}

		ArrayAdapter<String> province_adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, province);
		province_adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);

		set_per_Spinner_province.setAdapter(province_adapter);
		set_per_Spinner_province.setSelection(province_idx);

		// set_shi must run before set_xian, because the area query uses the city_idx that set_shi
		// leaves behind.
		set_shi(set);

		set_xian(set);

		set_per_Spinner_province
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
				{
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int arg2, long arg3)
					{
						province_idx = arg2;
						Settings.SET[Settings.PROVINCE] = province[province_idx];
						set_shi(set);
						set_xian(set);
					}

					public void onNothingSelected(AdapterView<?> arg0)
					{
					}
				});
		
		set_per_Spinner_shi
			.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
			{
				public void onItemSelected(AdapterView<?> arg0, View arg1,
						int arg2, long arg3)
				{
					city_idx = arg2;
					Settings.SET[Settings.CITY] = city[city_idx];
					// A city change rebuilds only the area list, because the province is
					// unchanged.
					set_xian(set);
				}

				public void onNothingSelected(AdapterView<?> arg0)
				{
				}
			});

		set_per_Spinner_xian
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
				{
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int arg2, long arg3)
					{
						area_idx = arg2;
						Settings.SET[Settings.AREA] = area[area_idx];
					}

					public void onNothingSelected(AdapterView<?> arg0)
					{
						
					}
				});

	}

	/**
	 * Loads the cities of the current province and reselects the stored city. The query adds 1 to
	 * province_idx to get back the one-based province_id, so index 0 queries province_id 1.
	 */
	public void set_shi(final String[] set)
	{
		Spinner set_per_Spinner_shi = (Spinner) findViewById(R.id.set_per_Spinner_shi);

		String sql = "select * from tb_shi where province_id = "
				+ (province_idx + 1);

		city = set_Spinner(sql, "shi_id", "shi_str");

		for (int i = 0; i < city.length; i++)
		{
			city_idx = i;
			if (city[i].equals(TransEngine.Trim_String(set[Settings.CITY], null)))
			{
				break;
			}
		}
		// When city is empty the loop does not run and city_idx keeps its previous value, which
		// this resets to 0 if it is out of range.
		city_idx = (city_idx < city.length ? city_idx : 0);

		ArrayAdapter<String> city_adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, city);
		city_adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);

		set_per_Spinner_shi.setAdapter(city_adapter);
		set_per_Spinner_shi.setSelection(city_idx, true);
	}

	public void set_xian(final String[] set)
	{
		Spinner set_per_Spinner_xian = (Spinner) findViewById(R.id.set_per_Spinner_xian);

		// Both ids are one-based, matching the id-1 placement in set_Spinner.
		String sql = "select * from tb_xian where province_id = "
				+ (province_idx + 1)
				+ " and shi_id = "
				+ (city_idx + 1);

		area = set_Spinner(sql, "xian_id",
				"xian_str");

		for (int i = 0; i < area.length; i++)
		{
			area_idx = i;
			if (area[i].equals(TransEngine.Trim_String(set[Settings.AREA], null)))
			{
				break;
			}
		}
		// As in set_shi, this resets a leftover index that is too large to 0.
		area_idx = (area_idx < area.length ? area_idx : 0);

		ArrayAdapter<String> area_adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, area);
		area_adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		set_per_Spinner_xian.setAdapter(area_adapter);
		set_per_Spinner_xian.setSelection(area_idx, true);
	}

	/**
	 * Runs sql on the app database and returns the str column of each row, passed through
	 * EncryptCharArray.Encrypt_str, at position id-1. It returns null when the query yields no
	 * rows. The ids must run from 1 to the row count without gaps or duplicates, because a larger
	 * id goes outside the array and a gap leaves a null entry.
	 */
	public String[] set_Spinner(final String sql, final String id,
			final String str)
	{
		String[] str_array = null;

		MyHelper HELPER = new MyHelper(this);

		SQLiteDatabase DB = HELPER.getWritableDatabase();

		Cursor Cur = DB.rawQuery(sql, null);

		if (Cur != null && Cur.getCount() > 0)
		{
			Cur.moveToFirst();
			str_array = new String[Cur.getCount()];
			for (int i = 0; i < Cur.getCount(); i++)
			{
				int index = Integer.parseInt(Cur.getString(Cur
						.getColumnIndex(id)))
						- 1;
				str_array[index] = EncryptCharArray.Encrypt_str(Cur
						.getString(Cur.getColumnIndex(str)));
				Cur.moveToNext();
			}
		}
		// The cursor, the database and the helper are all closed before returning, so a new
		// connection is opened on each call.
		Cur.close();

		if (DB != null)
		{
			DB.close();
		}
		if (HELPER != null)
		{
			HELPER.close();
		}

		return str_array;
	}

	/**
	 * Sex toggle: the tapped button turns red, the other is cleared, and nan stores "1" while nv
	 * stores "0".
	 */
	public void onClick(View v)
	{
		Button set_per_sex_nan = (Button) findViewById(R.id.set_per_sex_nan);
		Button set_per_sex_nv = (Button) findViewById(R.id.set_per_sex_nv);

		switch (v.getId())
		{
		case R.id.set_per_sex_nan:
			set_per_sex_nv.setBackgroundColor(Color.TRANSPARENT);
			set_per_sex_nan.setBackgroundResource(R.drawable.red);
			Settings.SET[Settings.SEX] = "1";
			break;
		case R.id.set_per_sex_nv:
			set_per_sex_nan.setBackgroundColor(Color.TRANSPARENT);
			set_per_sex_nv.setBackgroundResource(R.drawable.red);
			Settings.SET[Settings.SEX] = "0";
			break;
		default:
			break;
		}
	}
}
