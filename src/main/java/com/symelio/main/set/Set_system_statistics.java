/*
 * Builds a usage report from Used_recording.Used, writes it as an HTML file and shows it in a
 * WebView. The table has a header row and then one row per entry, with its title, a current count
 * and a history total. restrHtml turns that table into markup, which onCreate saves to _path and
 * loads. free() only finishes the screen.
 */
package com.symelio.main.set;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;

import com.symelio.main.R;
import com.symelio.other.MyPublic;
import com.symelio.other.Used_recording;

import zalvatro.android.easycn.engine.Utility;

public class Set_system_statistics extends Activity
{


	public void free()
	{
		
		finish();
	}
	
	/**
	 * Built once when the class loads from MyPublic.mRootPath. Each onCreate overwrites this file.
	 */
	private static String _path = MyPublic.mRootPath + "/symelio/data/"
			+ "ji.htm";

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.set_system_statistics);
		MyPublic.list_Activity.add(this);
		MyPublic.free(this, new View.OnClickListener()
		{
			public void onClick(View v)
			{
				free();
			}
		});
		
		// Uses one row more than there are entries to hold the header, and three columns.
		String[][] usage_table = new String[Used_recording.Used.length + 1][3];
		
		usage_table[0][0] = "\u6807\u9898";
		usage_table[0][1] = "\u672c\u6b21\u4f7f\u7528\u6b21\u6570";
		usage_table[0][2] = "\u603b\u6b21\u6570";
		
		// 初始化
		for(int i = 0 ; i < Used_recording.Used.length ; i++)
		{
			usage_table[i + 1][0] = Used_recording.Used[i].Used_title;
			usage_table[i + 1][1] = String.valueOf(Used_recording.Used[i].Used);
			usage_table[i + 1][2] = String.valueOf(Used_recording.Used[i].Used_history);
		}
		
		// The file is written before loadUrl, so the WebView shows the counts from this visit.
		Utility.WriteStringToUtf8File(_path, restrHtml(usage_table));
		
		WebView stat_webView = (WebView) findViewById(R.id.stat_webView);
		stat_webView.loadUrl("file:///" + _path);
		stat_webView.setBackgroundColor(Color.TRANSPARENT);
	}

	/**
	 * Turns a row-by-column table into an HTML body holding one bordered table. The first cell of
	 * a row is written before the loop and the rest inside it, so rows of any width work. For
	 * example, the row {"A","2","5"} becomes <tr><td>A</td><td>2</td><td>5</td></tr>.
	 */
	public static String restrHtml(final String usage_table[][])
	{
		String strHtml = "<body>";

		strHtml += "<h1 align='center'>\u4f7f" + " \u7528" + " \u8bb0" + " \u5f55"
				+ "</h1>";
		
		strHtml += "<style>td{text-align:center}</style>";

		strHtml += "<table border='1' width='100%' cellSpacing=0 ";
		
		strHtml += "borderColorDark=#F3FBF0 cellPadding=1 borderColorLight=#999999>";
		
		// An empty table still produces the heading and an empty table element.
		for (int i = 0; i < usage_table.length; i++)
		{
			strHtml += "<tr><td>";
			strHtml += usage_table[i][0];
			strHtml += "</td>";
			
			for(int j = 1 ; j < usage_table[i].length ; j++)
			{
				strHtml += "<td>";
				strHtml += usage_table[i][j];
				strHtml += "</td>";
			}
			
			strHtml += "</tr>";
		}
		
		strHtml += "</table></body>";

		return strHtml;
	}

}
