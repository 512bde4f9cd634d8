/*
 * Builds a first-person self-introduction in Chinese from the Settings.SET fields, segments it
 * with TransEngine and writes it as an HTML page of pinyin-over-hanzi cells for a WebView. Digits
 * are spelled as Chinese numerals before segmentation, and pr_num_tu_char records which positions
 * held non-digits, so the page shows the original digits without pinyin. Hanzi with several
 * readings become links that call Click through the "demo" JavaScript bridge, and a chosen reading
 * is stored in str_idx. free writes those choices into the text as "[n]" marks, then slices the
 * marked pieces back into the name, grade and address settings. The static fields set in onCreate
 * feed the static write_html, so write_html needs onCreate to run first.
 */
package com.symelio.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;

import com.symelio.login.Login;
import com.symelio.other.Log;
import com.symelio.other.MyHelper;
import com.symelio.other.MyPublic;
import com.symelio.other.PlayMusic;
import com.symelio.other.Settings;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import zalvatro.android.easycn.engine.TransEngine;
import zalvatro.android.easycn.engine.Utility;

public class See_personal extends Activity
{

    /**
     * Trimmed introduction text with digits still as digits; write_html and free index into it by
     * character position.
     */
    private static String fen_ci_str;
    /**
     * One entry per character of fen_ci_str: 1 for a non-digit, 0 for a digit.
     */
    private static short[] pr_num_tu_char;
    /**
     * Built once when the class loads, so a later change to MyPublic.mRootPath does not move the
     * page.
     */
    private static String _path         = MyPublic.mRootPath + "/symelio/data/" + "personal.htm";
    /**
     * Created with the activity on the main thread, so runnables posted to it run there.
     */
    private Handler       mHandler      = new Handler();
    /**
     * Reading choice per character position; write_html uses it to pick a reading, and Click and
     * free update and read it.
     */
    private short[]       str_idx;

    public void free()
    {
        Log.e("See_personal " + fen_ci_str);
        PlayMusic.stop_mp3();
        // Rebuilds the text with each non-zero choice appended as "[n]" after its character; "我叫A"
        // with str_idx[1] = 1 becomes "我叫[1]A".
        int num = 0;
        String str = "";
        int i;
        for (i = 0; i < str_idx.length; i++)
        {
            if (str_idx[i] != 0)
            {
                str += fen_ci_str.substring(num, i + 1);
                str += "[" + str_idx[i] + "]";
                num = i + 1;
            }
        }
        str += fen_ci_str.substring(num);
        MyPublic.TrimSet(Settings.SET);
        // The name starts at offset 2, right after "我叫", and the end is inclusive, so the range
        // also takes the following character, which is stripped later.
        int name_sta = 2;
        int name_end = 2 + Settings.SET[Settings.NAME].length();
        Settings.SET[Settings.NAME] = "";
        // Grade and province start right after the phrases "现在上" (3 characters) and "我家住在" (4
        // characters), which onCreate writes, so that wording must stay in step with these
        // offsets.
        int now_lv_sta = fen_ci_str.indexOf("现在上") + 3;
        int now_lv_end = now_lv_sta + Settings.SET[Settings.NOW_LEVEL].length();
        Settings.SET[Settings.NOW_LEVEL] = "";
        int province_sta = fen_ci_str.indexOf("我家住在") + 4;
        int province_end = province_sta + Settings.SET[Settings.PROVINCE].length();
        int city_sta, city_end;
        // onCreate prints the city only when it differs from the province, so equal names share
        // one range and both fields get the same text.
        if (Settings.SET[Settings.PROVINCE].equals(Settings.SET[Settings.CITY]))
        {
            city_sta = province_sta;
            city_end = province_end;
        }
        else
        {
            city_sta = province_end;
            city_end = city_sta + Settings.SET[Settings.CITY].length();
        }
        // Fields are cleared only after their lengths have fixed the ranges, then refilled by the
        // walk below.
        Settings.SET[Settings.PROVINCE] = "";
        Settings.SET[Settings.CITY] = "";
        int area_sta = city_end;
        int area_end = area_sta + Settings.SET[Settings.AREA].length();
        Settings.SET[Settings.AREA] = "";
        int address_sta = area_end;
        int address_end = address_sta + Settings.SET[Settings.ADDRESS].length();
        Settings.SET[Settings.ADDRESS] = "";
        int j = 0;
        // j tracks the position in fen_ci_str and moves only when the character matches, so the
        // "[n]" characters inserted into str land in whichever field j is inside at that moment.
        for (i = 0; i < str.length(); i++)
        {
            if (j >= name_sta && j <= name_end)
                Settings.SET[Settings.NAME] += str.charAt(i);
            else if (j >= now_lv_sta && j <= now_lv_end)
                Settings.SET[Settings.NOW_LEVEL] += str.charAt(i);
            else if (j >= province_sta && j <= province_end)
                Settings.SET[Settings.PROVINCE] += str.charAt(i);
            // City, area and address use separate ifs because their ranges touch: area_sta equals
            // city_end, so the boundary character goes into both fields.
            if (j >= city_sta && j <= city_end)
                Settings.SET[Settings.CITY] += str.charAt(i);
            if (j >= area_sta && j <= area_end)
                Settings.SET[Settings.AREA] += str.charAt(i);
            if (j >= address_sta && j <= address_end)
                Settings.SET[Settings.ADDRESS] += str.charAt(i);
            if (str.charAt(i) == fen_ci_str.charAt(j))
            {
                j++;
            }
        }
        // Only the six text fields are tidied here; the other SET entries are left as they are.
        for (i = 0; i < Settings.SET.length; i++)
        {
            switch (i)
            {
            case Settings.NAME:
            case Settings.PROVINCE:
            case Settings.CITY:
            case Settings.AREA:
            case Settings.ADDRESS:
            case Settings.NOW_LEVEL:
                if (!Settings.SET[i].equals(""))
                {
                    // Drops the extra trailing character that the inclusive range took. Name
                    // "[1]AB，" becomes "[1]AB", and then the leading mark left by the previous
                    // character goes, giving "AB"; this removes exactly three characters, so it
                    // fits one-digit marks.
                    Settings.SET[i] = Settings.SET[i].substring(0, Settings.SET[i].length() - 1);
                    if (Settings.SET[i].startsWith("["))
                    {
                        Settings.SET[i] = Settings.SET[i].substring(3);
                    }
                }
                break;
            }
        }
        finish();
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.see_personal);
        MyPublic.list_Activity.add(this);
        int sui = 0;
        // Age is the current year minus the birth year in SET[YEAR]. It stays 0 when no birth year is
        // stored.
        if (!Settings.SET[Settings.YEAR].equals("")) sui = Calendar.getInstance().get(
                                                                               Calendar.YEAR)
                                                       - Integer.parseInt(Settings.SET[Settings.YEAR]);
        // SEX "0" gives 女 and any other value gives 男.
        String sex = "女";
        if (Settings.SET[Settings.SEX].equals("0")) sex = "女";
        else sex = "男";
        String str = "我叫" + Settings.SET[Settings.NAME] + "，";
        str += "今年" + sui + "岁，我属";
        // getmd parses SET[YEAR], SET[MONTH] and SET[DAY] as integers, so all three must hold
        // numbers here.
        str += getmd(Settings.SET[Settings.YEAR], Settings.SET[Settings.MONTH], Settings.SET[Settings.DAY]);
        str += "。\n";
        str += "是一个勤奋好学，活泼开朗的" + sex + "孩。\n";
        // Optional sentences are left out when their setting is empty.
        str += (Settings.SET[Settings.NOW_LEVEL].equals("")) ? "" : "现在上" + Settings.SET[Settings.NOW_LEVEL] + "了。\n";
        str += (Settings.SET[Settings.PHONE].equals("")) ? "" : "我家的电话号是" + Settings.SET[Settings.PHONE] + "。\n";
        str += (Settings.SET[Settings.PROVINCE].equals("")) ? "" : "我家住在" + Settings.SET[Settings.PROVINCE];
        if (!Settings.SET[Settings.PROVINCE].equals(Settings.SET[Settings.CITY]))
            str += (Settings.SET[Settings.CITY].equals("")) ? "" : Settings.SET[Settings.CITY];
        str += (Settings.SET[Settings.AREA].equals("")) ? "" : Settings.SET[Settings.AREA];
        str += (Settings.SET[Settings.ADDRESS].equals("")) ? "" : Settings.SET[Settings.ADDRESS];
        str += (Settings.SET[Settings.MONTH].equals("")) ? "" : "。\r\n我的生日是" + Settings.SET[Settings.MONTH] + "月"
                                                   + Settings.SET[Settings.DAY] + "日。";

        Log.e("See_personal " + str);
        // Sized to the untrimmed text and handed to Trim_String; it becomes str_idx, the reading
        // choices used by write_html, Click and free.
        short[] str_index = new short[str.length()];
        str = TransEngine.Trim_String(str, str_index);
        fen_ci_str = str;
        // Each digit becomes one numeral, so the converted text keeps the length of fen_ci_str and
        // positions still line up; "7岁" becomes "七岁" with marks {0, 1}.
        short[] num_tu_char = new short[str.length()];
        str = num_to_str(str, num_tu_char);
        pr_num_tu_char = num_tu_char;
        final List<PhraseItem> lstItem = TransEngine.TransEngine_AnalyseArticle(str);
        // The array index of each phrase is the pos that the page sends back to Click.
        final PhraseItem[] PhraseArray = TransEngine.List_to_Array(lstItem, str);
        str_idx = str_index;
        // The page file must be written before the WebView loads it below.
        write_html(PhraseArray, str_index);
        WebView webView = (WebView) findViewById(R.id.personal_webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // The object is exposed to the page as window.demo; bridge calls arrive off the main
        // thread, so Click is posted to mHandler to show its dialog on the UI thread.
        webView.addJavascriptInterface(new Object()
        {
            public void clickOnAndroid(final int pos)
            {
                mHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        Click(pos, PhraseArray);
                    }
                });
            }
        }, "demo");
        webView.setHorizontalScrollBarEnabled(true);
        webView.setVerticalScrollBarEnabled(false);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.loadUrl("file:///" + _path);
        MyPublic.free(this, new OnClickListener()
        {
            public void onClick(View v)
            {
                free();
            }
        });
    }

    /**
     * Splits the phrase's comma-separated pinyin into a list of readings, "hang,xing" giving
     * "hang" and "xing", and stores the tapped index in str_idx at the phrase's first character; a
     * pos outside the array is ignored.
     */
    public void Click(final int pos, final PhraseItem[] PhraseArray)
    {
        if (pos >= 0 && pos < PhraseArray.length)
        {
            final PhraseItem item = PhraseArray[pos];
            // The list size comes from mIdxAry.length, so the pinyin must not hold more readings
            // than mIdxAry has entries.
            final String[] py = new String[item.mIdxAry.length];
            int i = 0;
            String mPY = item.mPY;
            while (mPY.indexOf(",") != -1)
            {
                py[i] = mPY.substring(0, mPY.indexOf(","));
                mPY = mPY.substring(mPY.indexOf(",") + 1);
                i++;
            }
            py[i] = mPY;
            new AlertDialog.Builder(this).setTitle("LIST").setIcon(android.R.drawable.ic_lock_lock).setItems(py,
                                                                                                             new DialogInterface.OnClickListener()
                                                                                                             {
                                                                                                                 @Override
                                                                                                                 public void onClick(
                                                                                                                                     DialogInterface dialog,
                                                                                                                                     int which)
                                                                                                                 {
                                                                                                                     str_idx[item.pbindex[0]] = (short) which;
                                                                                                                 }

                                                                                                             }).create().show();
        }
    }

    /**
     * Maps each digit to one numeral character and copies any other character; only non-digit
     * positions are marked 1, and digit positions keep the array's initial 0.
     */
    public String num_to_str(String num, short[] num_tu_char)
    {
        String str, text = "";
        for (int i = 0; i < num.length(); i++)
        {
            switch (num.charAt(i))
            {
            case '0':
                str = "零";
                break;
            case '1':
                str = "一";
                break;
            case '2':
                str = "二";
                break;
            case '3':
                str = "三";
                break;
            case '4':
                str = "四";
                break;
            case '5':
                str = "五";
                break;
            case '6':
                str = "六";
                break;
            case '7':
                str = "七";
                break;
            case '8':
                str = "八";
                break;
            case '9':
                str = "九";
                break;
            default:
                num_tu_char[i] = 1;
                str = new StringBuilder().append(num.charAt(i)).toString();
                break;
            }
            text += str;
        }
        return text;
    }

    /**
     * Writes the page as one script: w writes HTML, a writes a cell with pinyin above hanzi, b
     * starts a new row, c writes two blank cells, and d writes a cell whose hanzi is a link
     * calling window.demo.clickOnAndroid(i). It returns the result of the file write.
     */
    public static boolean write_html(PhraseItem[] PhraseArray, short[] str_index)
    {
        // Font sizes scale from 20 and 36 at a 480-pixel height and are divided by webMark, so
        // height 960 with webMark 1 gives 40 and 72.
        float pinyin_size = MyPublic.height * 20 / 480 / MyPublic.webMark, hanzi_size = MyPublic.height * 36 / 480
                                                                             / MyPublic.webMark;
        String strHtml = "<script>function w(va){document.write(va);}";
        strHtml += "w('<style>font{font-size:" + pinyin_size + "px;text-align:center;color:#888888}";
        strHtml += "td{font-size:" + hanzi_size + "px;text-align:center;}";
        strHtml += "</style><br><br><table align=center cellpadding=0 cellspacing=0><tr>');";
        strHtml += "function a(pinyin,hanzi){";
        strHtml += "w('<td><font>');";
        strHtml += "w(pinyin);";
        strHtml += "w('</font><br>');";
        strHtml += "w(hanzi);";
        strHtml += "w('</td>');}";
        strHtml += "function b(){w('</tr><tr>');}";
        strHtml += "function c(){a(' ',' ');a(' ',' ');}";
        strHtml += "function d(pinyin,hanzi,i){";
        strHtml += "w('<td><font>');";
        strHtml += "w(pinyin);";
        strHtml += "w('</font><br>');";
        strHtml += "w(\"<a href='javascript:window.demo.clickOnAndroid(\");";
        strHtml += "w(i);";
        strHtml += "w(\")'>\");";
        strHtml += "w(hanzi);";
        strHtml += "w('</a>');";
        strHtml += "w('</td>');}";

        // cell counts cells in the current row, and a row breaks when it reaches 15. That gives 14
        // cells per row, or 12 after a "≌" row that opens with two blank cells.
        int cell = 1, first_cell = 1, end_cell = 15;
        for (int nCount = 0; nCount < PhraseArray.length; nCount++)
        {
            final PhraseItem item = PhraseArray[nCount];
            String mPY = item.mPY;
            for (int i = 0; i < item.mPhrase.length(); i++)
            {
                String mic = new StringBuilder().append(item.mPhrase.charAt(i)).toString(), py;
                // Empty pinyin becomes a non-breaking space, so the cell keeps its pinyin line.
                if (mPY.equals("")) mPY = "&nbsp;";
                // A phrase's pinyin holds one space-separated reading per character, and each pass
                // takes the next one: "wo jiao" gives "wo", then "jiao".
                if (mPY.indexOf(" ") != -1)
                {
                    py = mPY.substring(0, mPY.indexOf(" "));
                    mPY = mPY.substring(mPY.indexOf(" ") + 1);
                }
                else
                    py = mPY;
                // At a digit position the cell shows the original digit from fen_ci_str with no
                // pinyin, instead of the numeral.
                if (pr_num_tu_char[item.pbindex[i]] == 0)
                {
                    py = "&nbsp;";
                    mic = new StringBuilder().append(fen_ci_str.charAt(item.pbindex[i])).toString();
                }

                // "≌" is not drawn; it starts a new row indented by two blank cells, leaving cell
                // at 3.
                if (mic.equals("≌"))
                {
                    cell = first_cell;
                    cell++;
                    cell++;
                    strHtml += "b();c();";
                }
                else
                {
                    // Several comma-separated readings at a non-digit position make a link, and
                    // str_index at that position picks the one shown, so 1 shows the second
                    // reading.
                    if (mPY.indexOf(",") != -1 && pr_num_tu_char[item.pbindex[i]] != 0)
                    {
                        List<String> list = new ArrayList<String>();
                        while (mPY.indexOf(",") != -1)
                        {
                            list.add(mPY.substring(0, mPY.indexOf(",")));
                            mPY = mPY.substring(mPY.indexOf(",") + 1);
                        }
                        list.add(mPY);
                        // nCount is the phrase index that the link passes back to Click.
                        strHtml += "d('" + list.get(str_index[item.pbindex[i]]) + "','" + escapeText(mic) + "','"
                                   + nCount + "');";
                    }
                    else
                        strHtml += "a('" + py + "','" + escapeText(mic) + "');";
                    if (++cell == end_cell)
                    {
                        cell = first_cell;
                        strHtml += "b();";
                    }
                }
            }
        }
        strHtml += "w('</tr></table><br><br>');</script>";
        return Utility.WriteStringToUtf8File(_path, strHtml);
    }

    /**
     * Characters that could end the quoted JavaScript string or start markup become numeric
     * entities, so "<" becomes "&#60;". The page then decodes them back when it writes the HTML.
     */
    private static String escapeText(String text)
    {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++)
        {
            char c = text.charAt(i);
            // Control characters and U+2028/U+2029 are included because they would also end a
            // JavaScript string literal; a backslash becomes "&#92;".
            if (c == '&' || c == '<' || c == '>' || c == '"' || c == '\'' || c == '\\' || c == '/' || c < 0x20
                || c == '\u2028' || c == '\u2029')
                sb.append("&#").append((int) c).append(';');
            else
                sb.append(c);
        }
        return sb.toString();
    }

    /**
     * Back or Home runs free first, which writes the chosen readings into Settings and finishes,
     * then passes the key to the default handling; volume keys are consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME)
        {
            free();
            return super.onKeyDown(keyCode, event);
        }
        else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP)
        {
            Login.mgr.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE,
                                         AudioManager.FLAG_SHOW_UI);
            return true;
        }
        else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
        {
            Login.mgr.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER,
                                         AudioManager.FLAG_SHOW_UI);
            return true;
        }
        else
            return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns the zodiac animal for a birth date, moving to the previous year when the date falls
     * before the year's start stored in tb_ymd.
     */
    public String getmd(String y_s, String m_s, String d_s)
    {
        int y = Integer.parseInt(y_s);
        int m = Integer.parseInt(m_s);
        int d = Integer.parseInt(d_s);

        int _month = 0, _day = 0;
        String[] sheng_xiao =
            { "猴", "鸡", "狗", "猪", "鼠", "牛", "虎", "兔", "龙", "蛇", "马", "羊" };
        // A new helper and database are opened on each call and closed before returning.
        MyHelper HELPER = new MyHelper(this);
        SQLiteDatabase DB = HELPER.getWritableDatabase();
        String sql = "select * from tb_ymd where _year = " + y;
        Cursor Cur = DB.rawQuery(sql, null);
        // With no row for the year, _month and _day stay 0, so neither shift below applies and the
        // calendar year is used.
        if (Cur != null && Cur.getCount() > 0)
        {
            Cur.moveToFirst();
            int columnIndex_month = Cur.getColumnIndex("_month");
            int columnIndex_day = Cur.getColumnIndex("_day");

            _month = Integer.parseInt(Cur.getString(columnIndex_month));
            _day = Integer.parseInt(Cur.getString(columnIndex_day));
        }
        if (Cur != null) Cur.close();
        if (DB != null) DB.close();
        if (HELPER != null) HELPER.close();
        // With a stored start of month 2, day 5, birthdays on 1/20 and 2/3 count as the previous
        // year and 2/5 does not.
        if (m < _month)
        {
            y--;
        }
        else if (m == _month && d < _day)
        {
            y--;
        }
        // The array starts at 猴 for a remainder of 0, so a remainder of 4 gives 鼠.
        return sheng_xiao[y % 12];
    }

}
