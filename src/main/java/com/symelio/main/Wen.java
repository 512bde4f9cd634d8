/*
 * Shows one lesson text, chosen by the current course, as a web page of characters with their
 * readings; the user can pick a different reading for a character, and those choices are saved
 * back on exit. onCreate loads and decodes the stored text in get_wen and measures it in trim_wen.
 * It then strips the section marks with trimStr into list_pa, turns the rest into a WenItem array
 * through TransEngine, writes an HTML file of script calls in write_html and loads that file in
 * the WebView. Taps in the page reach Click through the "demo" JavaScript interface and change the
 * shared item array. free() then writes that array back through update_wen, rebuilding the marks
 * from list_pa, before finishing. Because PoAr and list_pa are static and shared, trimStr must run
 * before write_html, and update_wen must run before list_pa is emptied.
 */
package com.symelio.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.symelio.login.Login;
import com.symelio.other.Log;
import com.symelio.other.MyHelper;
import com.symelio.other.MyPublic;
import com.symelio.other.PlayMusic;
import com.symelio.other.Read_Wen;
import com.symelio.other.Settings;
import com.symelio.updates.UpdateFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import zalvatro.android.easycn.engine.EncryptCharArray;
import zalvatro.android.easycn.engine.LearnEngine;
import zalvatro.android.easycn.engine.TransEngine;
import zalvatro.android.easycn.engine.Utility;

public class Wen extends Activity {

	private WebView webView;
	/**
	 * The items rendered by write_html; Click changes entries in it and update_wen writes it back,
	 * so it must stay the same array whose indexes the page uses.
	 */
	private WenItem[] pr_wen_Arr;
	private Wen_object wen_class;
	/**
	 * The generated page: write_html overwrites it on each onCreate and the WebView loads it from
	 * disk, so the page shows whatever the last render wrote.
	 */
	private static String _path = MyPublic.mRootPath + "/symelio/data/"
			+ "wen.htm";

	/**
	 * Click is posted through this handler because JavaScript interface calls arrive on a WebView
	 * thread, while the dialog Click builds needs the UI thread.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Fixed at NO, so write_html emits only the e/x/a calls; All and Alone would emit g/y/f calls
	 * carrying the item index i, the same index Click takes as pos.
	 */
	private static final Modify modify = Modify.NO;

	/**
	 * Section type in force while write_html walks the separators; it carries over any separator
	 * that has no mark of its own.
	 */
	private static PoemArticle PoAr = PoemArticle.Article;

	/**
	 * One entry per section mark removed by trimStr, keyed by how many separators come before the
	 * mark; write_html and update_wen both look entries up by that count.
	 */
	private static List<CPoemArticle> list_pa = new ArrayList<CPoemArticle>();

	/**
	 * Lesson text as it passes through get_wen, trim_wen and trimStr: _title and _wen are the
	 * decoded parts, _str their joined form, _title_length the title size without bracketed
	 * readings, _length the whole size without brackets or marks, _wen_char_size the characters
	 * per body line.
	 */
	public class Wen_object {
		public String _title, _wen, _str;
		public int _title_length;
		public int _length;
		int _wen_char_size;
	}

	/**
	 * A section mark: idx is the number of "≌" separators before it, so mark k takes effect at the
	 * k-th separator in write_html and is written back after the k-th separator in update_wen.
	 */
	public class CPoemArticle {
		public PoemArticle pa;
		public int idx;
	}

	enum Modify {
		All, Alone, NO
	};

	/**
	 * Each type matches one mark: Title <T>, XTitle <X>, Poem <P>, Left <F>, Right <R>, Article
	 * <A>.
	 */
	enum PoemArticle {
		Title, XTitle, Poem, Left, Right, Article
	};

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.wen);
		MyPublic.list_Activity.add(this);

		// PoAr and list_pa are static and write_html changes PoAr while walking separators, so both
		// must be reset before every render: an earlier screen may have ended without free().
		PoAr = PoemArticle.Article;
		list_pa.clear();
		wen_class = new Wen_object();
		wen_class = get_wen(wen_class);
		wen_class = trim_wen(wen_class);
		// Each mark is removed from _str in turn; separators are left in place, so the counts
		// recorded for later marks still match the counting in write_html.
		trimStr(wen_class, "<T>", PoemArticle.Title);
		trimStr(wen_class, "<X>", PoemArticle.XTitle);
		trimStr(wen_class, "<P>", PoemArticle.Poem);
		trimStr(wen_class, "<F>", PoemArticle.Left);
		trimStr(wen_class, "<R>", PoemArticle.Right);
		trimStr(wen_class, "<A>", PoemArticle.Article);
		// The item array is built from wen_class and then passed through word2char with the phrase
		// list from the mark-free _str, so every trimStr call must already have run.
		WenItem[] wen_Arr = TransEngine.Trim_String(wen_class);

		List<PhraseItem> lstItem = TransEngine.UI_AnalyseArticle(wen_class._str);
		wen_Arr = TransEngine.word2char(lstItem, wen_Arr);

		// write_html also sets mState on special characters and replaces blank readings, so the
		// items kept in pr_wen_Arr are the changed ones.
		write_html(wen_class, wen_Arr);

		pr_wen_Arr = wen_Arr;

		init_mp3();

		webView = (WebView) findViewById(R.id.webView);
		WebSettings wSet = webView.getSettings();
		wSet.setJavaScriptEnabled(true);
		// The page calls clickOnAndroid with an item index, which is handed to Click on the UI
		// thread.
		webView.addJavascriptInterface(new Object() {
			public void clickOnAndroid(final int pos) {
				mHandler.post(new Runnable() {
					public void run() {
						Click(pos, pr_wen_Arr);
					}
				});
			}
		}, "demo");

		webView.setHorizontalScrollBarEnabled(true);
		webView.setVerticalScrollBarEnabled(false);
		webView.loadUrl("file:///" + _path);
		// A transparent page lets the activity background show behind it.
		webView.setBackgroundColor(Color.TRANSPARENT); // 设置背景色

		MyPublic.free(this, new View.OnClickListener() {
			public void onClick(View v) {
				free();
			}
		});
	}

	/**
	 * Stops audio, saves the current readings, then clears list_pa; update_wen needs list_pa to
	 * rebuild the marks, so this order matters. Runs from the back and home keys as well as from
	 * the listener set in onCreate.
	 */
	public void free() {
		PlayMusic.stop_mp3();
		update_wen(wen_class._title_length, pr_wen_Arr);
		list_pa.removeAll(list_pa);
		finish();
	}

	/**
	 * Removes every occurrence of mark from _str and records, for each one, how many "≌" come
	 * before it. For "A≌B≌<P>C" the text before the mark is "A≌B≌", so idx becomes 2 and _str
	 * becomes "A≌B≌C"; the +3 assumes three-character marks.
	 */
	public void trimStr(Wen_object wen_obj, String mark, PoemArticle xpa) {
		// list_pa is static; onCreate empties it before these calls, free() after update_wen.
		while (wen_obj._str.indexOf(mark) != -1) {
			CPoemArticle cpa = new CPoemArticle();

			cpa.idx = wen_obj._str.indexOf(mark);
			String item = wen_obj._str.substring(0, cpa.idx);
			wen_obj._str = item + wen_obj._str.substring(cpa.idx + 3);
			// idx is reused: it held the mark position, and from here it counts the separators in
			// item, removing one per pass.
			cpa.idx = 0;
			while (item.indexOf("≌") != -1) {
				cpa.idx++;
				item = item.substring(0, item.indexOf("≌"))
						+ item.substring(item.indexOf("≌") + 1);
			}
			cpa.pa = xpa;
			list_pa.add(cpa);
		}
	}

	/**
	 * Shows the possible readings of the tapped item and stores the one chosen. Out-of-range
	 * positions are ignored. The comma-separated reading string, such as "a,b,c", is split into
	 * py, whose size is the number of indexes LearnEngine returns for the character.
	 */
	public void Click(final int pos, final WenItem[] wen_Arr) {
		if (pos < 0 || pos >= wen_Arr.length)
			return;
		WenItem item = wen_Arr[pos];

		String mPY = LearnEngine.LearnEngine_Chars2Pys(item.mChar + "");
		short[] mIdxAry = LearnEngine.LearnEngine_Chars2Idxs(item.mChar + "");

		String[] py = new String[mIdxAry.length];
		int i = 0;
		while (true) {
			if (mPY.indexOf(",") == -1) {
				py[i] = mPY;
				break;
			}

			py[i] = mPY.substring(0, mPY.indexOf(","));
			mPY = mPY.substring(mPY.indexOf(",") + 1);
			i++;
		}
		// For 儿 the list becomes two entries: the last split reading, left in mPY by the loop, and
		// "er".
		if (item.mChar == '儿') {
			py = new String[] { mPY, "er" };
		}
		final String[] Fpy = py;
		new AlertDialog.Builder(this)
				.setTitle("LIST")
				.setIcon(android.R.drawable.ic_lock_lock)
				.setItems(py, new DialogInterface.OnClickListener() {
					// mSave = 1 makes update_wen write this reading back in brackets; iwhich is
					// the chosen row, stored as mIdx.
					public void onClick(DialogInterface dialog, int iwhich) {
						wen_Arr[pos].mPY = Fpy[iwhich];
						wen_Arr[pos].mIdx = (short) iwhich;
						wen_Arr[pos].mSave = 1;
					}
				}).create().show();
	}

	/**
	 * Reads the _wen column for the current course and splits it into title and body.
	 */
	public Wen_object get_wen(Wen_object wen_class) {
		MyHelper HELPER = new MyHelper(this);
		SQLiteDatabase DB = HELPER.getWritableDatabase();
		String sql = "select " + "_wen" + " from tb_wen";
		sql += " where " + "_id" + " = " + "'" + Settings.GetCOURSE() + "'";
		Cursor Cur = DB.rawQuery(sql, null);
		if (Cur != null && Cur.getCount() > 0) {
			Cur.moveToFirst();
			wen_class._wen = Cur.getString(Cur.getColumnIndex("_wen"));
		}
		Cur.close();
		// With no stored text, a placeholder title and body are used. They contain no marks; the
		// body starts with the "≌" that ends the title, as stored text does, so that the
		// placeholder that update_wen writes back reads the same way.
		if (wen_class._wen == null || "".equals(wen_class._wen)) {
			wen_class._title = "暂时";
			wen_class._wen = "≌未添加课文";

		} else {
			// update_wen stores "<T>" before the title, and get_wen skips three characters here;
			// the title runs to the first "≌", and the body keeps that "≌" and everything after
			// it.
			wen_class._wen = EncryptCharArray.Encrypt_str(wen_class._wen);
			wen_class._title = wen_class._wen.substring(3,
					wen_class._wen.indexOf("≌"));
			wen_class._wen = wen_class._wen.substring(wen_class._wen
					.indexOf("≌"));
		}
		Log.e("wen:" + wen_class._wen);
		if (DB != null) {
			DB.close();
		}
		if (HELPER != null) {
			HELPER.close();
		}
		return wen_class;
	}

	/**
	 * Sets 10 characters per body line and counts characters without annotations: "[...]" readings
	 * are cut from the title and from _str, and "<...>" marks from _str too. A title "春[chun]晓"
	 * gives _title_length 2.
	 */
	public Wen_object trim_wen(Wen_object wen_class) {
		wen_class._wen_char_size = 10;
		String str = wen_class._title;
		while (str.indexOf("[") != -1) {
			str = str.substring(0, str.indexOf("["))
					+ str.substring(str.indexOf("]") + 1);
		}
		wen_class._title_length = str.length();

		wen_class._str = wen_class._title + wen_class._wen;
		str = wen_class._str;
		while (str.indexOf("[") != -1) {
			str = str.substring(0, str.indexOf("["))
					+ str.substring(str.indexOf("]") + 1);
		}
		while (str.indexOf("<") != -1) {
			str = str.substring(0, str.indexOf("<"))
					+ str.substring(str.indexOf(">") + 1);
		}
		wen_class._length = str.length();
		return wen_class;
	}

	/**
	 * Writes the page as a script of calls to functions from js.js, one call per character or
	 * layout step, and returns whether the file write succeeded. Title characters come first, then
	 * body lines; each "≌" item starts a new line and may switch the section type through list_pa.
	 */
	public static boolean write_html(Wen_object wen_class, WenItem[] wen_Arr) {
		char[] SpecialChar = new char[] { '儿' };

		// Font sizes scale with screen height against a 480-pixel base. With height 960 and
		// webMark 1, font_size is 960*24/480 = 48px.
		int font_size = (int) (MyPublic.height * 24 / 480 / MyPublic.webMark);
		int td_font_size = (int) (MyPublic.height * 36 / 480 / MyPublic.webMark);
		int font2_size = (int) (MyPublic.height * 30 / 480 / MyPublic.webMark);
		int td2_font_size = (int) (MyPublic.height * 40 / 480 / MyPublic.webMark);
		int font3_size = (int) (MyPublic.height * 24 / 480 / MyPublic.webMark);
		int td3_font_size = (int) (MyPublic.height * 30 / 480 / MyPublic.webMark);
		int td_width = (int) (MyPublic.height * 70 / 480 / MyPublic.webMark);

		String strHtml = "<!DOCTYPE html PUBLIC '-//W3C//DTD XHTML 1.0 Transitional//EN' ";
		strHtml += "'http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd'>";

		strHtml += "<script src='js.js' type=text/javascript></script><script>";

		strHtml += "w('<style>font{font-size:" + font_size
				+ "px;text-align:center;color:#323232}');";

		strHtml += "w('td{width:" + td_width + "px;font-size:" + td_font_size
				+ "px;text-align:center;}');";

		strHtml += "w('.font2{font-size:" + font2_size + "px;}.td2{font-size:"
				+ td2_font_size + "px;background:url(html_bg.png);}');";

		strHtml += "w('.font3{font-size:" + font3_size + "px;}.td3{font-size:"
				+ td3_font_size + "px;width:1px;');";

		strHtml += "w('</style><body align=center><br><br><table width=100%><tr><td><table align=center cellpadding=0 cellspacing=0><tr>');";

		int mark_sum = 0;
		int cell = 1;
		// cell counts the table cells. Title cells run from 1 to _title_length, then body cells run
		// from line_start to line_end. With a title of 4 characters, line_start is 40 and line_end
		// is 50, giving 10 characters per body line.
		int line_start = wen_class._title_length * 10;
		int line_end = line_start + wen_class._wen_char_size;// 每行字数
		for (int i = 0; i < wen_Arr.length; i++) {

			// Characters in SpecialChar, here only 儿, get mState 2.
			for (int SpecialCharID = 0; SpecialCharID < SpecialChar.length; SpecialCharID++) {
				if (wen_Arr[i].mChar == SpecialChar[SpecialCharID]) {
					wen_Arr[i].mState = 2;
					break;
				}
			}
			// A blank reading, or one equal to the character itself, becomes a non-breaking space.
			if (wen_Arr[i].mPY.equals(""))
				wen_Arr[i].mPY = "&nbsp;";

			if (wen_Arr[i].mPY.equals(wen_Arr[i].mChar + ""))
				wen_Arr[i].mPY = "&nbsp;";

			// mark_sum is k at the k-th separator, which is the idx value trimStr stores for a
			// mark placed right after that separator.
			if (wen_Arr[i].mChar == '≌') {
				mark_sum++;

				PoemArticle previous_PoAr = PoAr;
				for (int pa_id = 0; pa_id < list_pa.size(); pa_id++) {
					final CPoemArticle cpa = list_pa.get(pa_id);
					if (cpa.idx == mark_sum) {
						PoAr = cpa.pa;
						break;
					}
				}
				// An extra d() is emitted whenever the section type changes.
				if (PoAr != previous_PoAr)
					strHtml += "d();";

				if (PoAr == PoemArticle.Title) {
					cell = line_start;
					strHtml += "d();";
				} else if (PoAr == PoemArticle.XTitle) {
					cell = line_start;
					strHtml += "d();";
				} else if (PoAr == PoemArticle.Poem) {
					cell = line_start;
					strHtml += "b();";
				} else if (PoAr == PoemArticle.Left) {
					cell = line_start;
					strHtml += "l();";
				} else if (PoAr == PoemArticle.Right) {
					cell = line_start;
					strHtml += "r();";
				} else {
					cell = line_start;
					strHtml += "b();c();";// 换号
					cell = cell + 1 + 1;
				}
			} else {
				// Cells below line_start are title cells; once the last one, where cell equals
				// _title_length, is written, cell jumps to line_start and the body begins.
				if (cell < line_start) {
					switch (modify) {
					case All:
						if (wen_Arr[i].mState == 2 || wen_Arr[i].mState == 3) {
							strHtml += "g('" + wen_Arr[i].mPY + "','"
									+ wen_Arr[i].mChar + "','" + i
									+ "');";
						} else {
							strHtml += "e('" + wen_Arr[i].mPY + "','"
									+ wen_Arr[i].mChar + "');";
						}
						break;
					case Alone:
						if (wen_Arr[i].mState == 2) {
							strHtml += "g('" + wen_Arr[i].mPY + "','"
									+ wen_Arr[i].mChar + "','" + i
									+ "');";
						} else {
							strHtml += "e('" + wen_Arr[i].mPY + "','"
									+ wen_Arr[i].mChar + "');";
						}

						break;
					case NO:
						strHtml += "e('" + wen_Arr[i].mPY + "','"
								+ wen_Arr[i].mChar + "');";
						break;
					}

					if (cell == wen_class._title_length) {
						cell = line_start;
						strHtml += "d();";
					}

				} else {
					// Body characters use e/g in Title sections, x/y in XTitle sections and a/f in
					// every other section.
					switch (PoAr) {
					case Title:
						switch (modify) {
						case All:
							if (wen_Arr[i].mState == 2
									|| wen_Arr[i].mState == 3) {
								strHtml += "g('" + wen_Arr[i].mPY + "','"
										+ wen_Arr[i].mChar + "','" + i
										+ "');";
							} else {
								strHtml += "e('" + wen_Arr[i].mPY + "','"
										+ wen_Arr[i].mChar + "');";
							}
							break;
						case Alone:
							if (wen_Arr[i].mState == 2) {
								strHtml += "g('" + wen_Arr[i].mPY + "','"
										+ wen_Arr[i].mChar + "','" + i
										+ "');";
							} else {
								strHtml += "e('" + wen_Arr[i].mPY + "','"
										+ wen_Arr[i].mChar + "');";
							}

							break;
						case NO:
							strHtml += "e('" + wen_Arr[i].mPY + "','"
									+ wen_Arr[i].mChar + "');";
							break;
						}
						break;
					case XTitle:
						switch (modify) {
						case All:
							if (wen_Arr[i].mState == 2
									|| wen_Arr[i].mState == 3) {
								strHtml += "y('" + wen_Arr[i].mPY + "','"
										+ wen_Arr[i].mChar + "','" + i
										+ "');";
							} else {
								strHtml += "x('" + wen_Arr[i].mPY + "','"
										+ wen_Arr[i].mChar + "');";
							}
							break;
						case Alone:
							if (wen_Arr[i].mState == 2) {
								strHtml += "y('" + wen_Arr[i].mPY + "','"
										+ wen_Arr[i].mChar + "','" + i
										+ "');";
							} else {
								strHtml += "x('" + wen_Arr[i].mPY + "','"
										+ wen_Arr[i].mChar + "');";
							}

							break;
						case NO:
							strHtml += "x('" + wen_Arr[i].mPY + "','"
									+ wen_Arr[i].mChar + "');";
							break;
						}
						break;
					default:
						switch (modify) {
						case All:
							if (wen_Arr[i].mState == 2
									|| wen_Arr[i].mState == 3) {
								strHtml += "f('" + wen_Arr[i].mPY + "','"
										+ wen_Arr[i].mChar + "','" + i
										+ "');";
							} else {
								strHtml += "a('" + wen_Arr[i].mPY + "','"
										+ wen_Arr[i].mChar + "');";
							}
							break;
						case Alone:
							if (wen_Arr[i].mState == 2) {
								strHtml += "f('" + wen_Arr[i].mPY + "','"
										+ wen_Arr[i].mChar + "','" + i
										+ "');";
							} else {
								strHtml += "a('" + wen_Arr[i].mPY + "','"
										+ wen_Arr[i].mChar + "');";
							}

							break;
						case NO:
							strHtml += "a('" + wen_Arr[i].mPY + "','"
									+ wen_Arr[i].mChar + "');";
							break;
						}
						break;
					}
					// The check happens before cell++, so after resetting to line_start the next
					// line starts at line_start+1.
					if (cell == line_end) {
						cell = line_start;
						strHtml += "b();";
					}
				}
			}

			cell++;
		}

		strHtml += "w('</tr></table></td></tr></table><br><br></body>');</script>";

		return Utility.WriteStringToUtf8File(_path, strHtml);
	}

	/**
	 * Rebuilds the stored text from the items: the first length items form the title and the rest
	 * the body, and each item with mSave 1 is followed by its reading in brackets, the form
	 * trim_wen strips when counting.
	 */
	public void update_wen(int length, WenItem[] wen_Arr) {

		String _title = "";
		String _wen = "";
		for (int i = 0; i < wen_Arr.length; i++) {
			if (i < length) {
				_title += wen_Arr[i].mChar;
				_title += (wen_Arr[i].mSave == 1) ? ("[" + wen_Arr[i].mPY + "]")
						: "";
			} else {
				_wen += wen_Arr[i].mChar;
				_wen += (wen_Arr[i].mSave == 1) ? ("[" + wen_Arr[i].mPY + "]")
						: "";
			}
		}
		MyHelper HELPER = new MyHelper(this);
		SQLiteDatabase DB = HELPER.getWritableDatabase();

		_title = EncryptCharArray.Encrypt_str(_title);
		int mark_sum = 0;
		String cp_wen = _wen;
		_wen = "";

		// Copies the body up to each "≌" and puts back the mark whose idx equals that separator's
		// count, reversing trimStr; the break restores at most one mark per separator.
		while (cp_wen.indexOf("≌") != -1) {
			mark_sum++;
			_wen += cp_wen.substring(0, cp_wen.indexOf("≌") + 1);
			cp_wen = cp_wen.substring(cp_wen.indexOf("≌") + 1);
			for (int pa_id = 0; pa_id < list_pa.size(); pa_id++) {
				final CPoemArticle cpa = list_pa.get(pa_id);
				if (cpa.idx == mark_sum) {
					if (cpa.pa == PoemArticle.Title) {
						_wen = _wen + "<T>";
					} else if (cpa.pa == PoemArticle.XTitle) {
						_wen = _wen + "<X>";
					} else if (cpa.pa == PoemArticle.Left) {
						_wen += "<F>";
					} else if (cpa.pa == PoemArticle.Right) {
						_wen += "<R>";
					} else if (cpa.pa == PoemArticle.Poem) {
						_wen = _wen + "<P>";
					} else {
						_wen = _wen + "<A>";
					}
					break;
				}
			}
		}
		_wen += cp_wen;
		_wen = EncryptCharArray.Encrypt_str(_wen);
		String sql = "UPDATE tb_wen SET ";

		sql += "_wen = ?";
		sql += " where " + "_id" + " = " + "'" + Settings.GetCOURSE() + "'";
		try {
			// The text is bound as a parameter; the leading "<T>" is what get_wen skips with
			// substring(3) when it reads the title back.
			DB.execSQL(sql, new Object[] { "<T>" + _title + _wen });
		} catch (SQLException e) {
			e.printStackTrace();
		}

		if (DB != null) {
			DB.close();
		}
		if (HELPER != null) {
			HELPER.close();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
		case KeyEvent.KEYCODE_HOME:
			free();
			break;
		case KeyEvent.KEYCODE_VOLUME_UP:
			// Volume keys are consumed here and adjust the music stream, showing the system
			// volume UI.
			Login.mgr.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
			return true;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			Login.mgr.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
			return true;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Looks up the current course in tb_course and checks for the audio file that
	 * UpdateFile.File_Name names for its _version. If the file exists, Read_Wen is started with
	 * the row's version, level, mark and course, and the method returns true; otherwise a message
	 * is shown and it returns false. With no row, all four values stay 0, so File_Name[0] is
	 * checked.
	 */
	public boolean init_mp3() {
		boolean started = false;
		int n_Version = 0;
		int n_Level = 0;
		int n_Mark = 0;
		int n_Course = 0;

		String sql = "select * from " + "tb_course";
		sql += " where " + "_id" + " = " + Settings.GetCOURSE();

		MyHelper HELPER = new MyHelper(this);
		SQLiteDatabase DB = HELPER.getWritableDatabase();

		Cursor cur = DB.rawQuery(sql, null);
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			n_Version = cur.getInt(cur.getColumnIndex("_version"));

			n_Level = cur.getInt(cur.getColumnIndex("_level"));
			n_Mark = cur.getInt(cur.getColumnIndex("_mark"));
			n_Course = cur.getInt(cur.getColumnIndex("_course"));
		}
		cur.close();

		if (DB != null) {
			DB.close();
		}
		if (HELPER != null) {
			HELPER.close();
		}
		String path = MyPublic.mRootPath + "/symelio/download/"
				+ UpdateFile.File_Name[n_Version];
		Log.e("path" + path);

		File mp3 = new File(path);
		// The dialog cannot be cancelled, and its only button closes it.
		if (!mp3.exists()) {
			new AlertDialog.Builder(this)
					.setCancelable(false)
					.setTitle(getString(R.string.message))
					.setMessage("您缺少课文发音")
					.setPositiveButton("确定", null)
					.show();
		} else {
			Read_Wen.wen_read(n_Version, n_Level, n_Mark, n_Course, 0);
			started = true;
		}
		return started;
	}

}
