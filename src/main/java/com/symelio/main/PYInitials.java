/*
 * Shows a grid of 23 buttons, one per pinyin initial, and tapping one loads that initial's GB2312
 * asset text, converts it to UTF-8 and shows it above the grid. A tap also plays the initial's
 * sound and raises the usage counters. The arrays mFileName, mBtnIds and mPronounce run in the
 * same order, so index i ties a button to its asset file and its spoken syllable. onCreate must
 * wire the buttons before any tap can reach onClick, and the return button finishes the activity
 * through free. Volume keys change the music stream through Login.mgr, and trackball events are
 * swallowed.
 */
package com.symelio.main;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetFileDescriptor.AutoCloseInputStream;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.symelio.login.Login;
import com.symelio.other.MyPublic;
import com.symelio.other.PlayMusic;
import com.symelio.other.Used_recording;

import java.io.FileInputStream;

import zalvatro.android.easycn.engine.Utility;

public class PYInitials extends Activity implements OnClickListener
{

    private TextView    tvIntro;
    /**
     * Bounds every loop over the three parallel arrays, which each hold 23 entries; adding an
     * initial means growing all three arrays and this count together.
     */
    private final int   INITIALS_NUM = 23;
    /**
     * Asset folder prefix, so a tap on "b" reads "initials/b.dat".
     */
    private String      mPath        = "initials";
    private String[]    mFileName    =
                                     { "b.dat", "c.dat", "ch.dat", "d.dat", "f.dat", "g.dat", "h.dat", "j.dat", "k.dat",
                "l.dat", "m.dat", "n.dat", "p.dat", "q.dat", "r.dat", "s.dat", "sh.dat", "t.dat", "w.dat", "x.dat",
                "y.dat", "z.dat", "zh.dat" };

    private int[]       mBtnIds      = { R.id.btn_py_initial_b, R.id.btn_py_initial_c, R.id.btn_py_initial_ch,
            R.id.btn_py_initial_d, R.id.btn_py_initial_f, R.id.btn_py_initial_g, R.id.btn_py_initial_h,
            R.id.btn_py_initial_j, R.id.btn_py_initial_k, R.id.btn_py_initial_l, R.id.btn_py_initial_m,
            R.id.btn_py_initial_n, R.id.btn_py_initial_p, R.id.btn_py_initial_q, R.id.btn_py_initial_r,
            R.id.btn_py_initial_s, R.id.btn_py_initial_sh, R.id.btn_py_initial_t, R.id.btn_py_initial_w,
            R.id.btn_py_initial_x, R.id.btn_py_initial_y, R.id.btn_py_initial_z, R.id.btn_py_initial_zh };

    private String[]    mPronounce   =
                                     { "b", "c", "ch", "d", "f", "g", "h", "j", "k", "l", "m", "n", "p", "q", "r", "s",
                "sh", "t", "w", "x", "y", "z", "zh" };

    private String      strIntro;

    public void free()
    {
        finish();
    }

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.py_initials);
        MyPublic.list_Activity.add(this);
        tvIntro = (TextView) findViewById(R.id.Initials_Intro_View);
        // Text sizes are set in raw pixels from the shared MyPublic.size_3, so they do not scale
        // with the display density.
        tvIntro.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyPublic.size_3);
        SetBtnsClickListener();
        Button btn_py_sheng_fan = (Button) this.findViewById(R.id.btn_py_sheng_fan);
        btn_py_sheng_fan.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyPublic.size_3);
        btn_py_sheng_fan.setOnClickListener(new android.view.View.OnClickListener()
        {
            public void onClick(View v)
            {
                free();
            }
        });
    }

    /**
     * Volume keys are consumed (true) and change STREAM_MUSIC with the system volume panel; every
     * other key, Back included, goes to the default handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP)
        {
            Login.mgr.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE,
                                         AudioManager.FLAG_SHOW_UI);

        }
        else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
        {
            Login.mgr.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER,
                                         AudioManager.FLAG_SHOW_UI);
        }
        else
            return super.onKeyDown(keyCode, event);
        return true;
    }

    /**
     * Returning true consumes every trackball event, so it never moves focus between the buttons.
     */
    public boolean onTrackballEvent(MotionEvent event)
    {
        return true;
    }

    @Override
    public void onClick(View view)
    {
        int nId = view.getId();
        // The clicked id is matched against mBtnIds, and the matching index picks the file and the
        // syllable; a tap on btn_py_initial_ch matches i = 2, reads "initials/ch.dat" and plays
        // "ch".
        for (int i = 0; i < INITIALS_NUM; i++)
            if (nId == mBtnIds[i])
            {
                String strIntro = Utility.ResultGB2312ToUTF8(read(mPath + "/" + mFileName[i]));
                // A null result leaves the previous intro text on screen; the sound still plays
                // and the counters still rise.
                if (strIntro != null)
                    tvIntro.setText(strIntro);
                // du_ju_zi takes an array of sound ids; here it gets one id, looked up from the
                // syllable string.
                PlayMusic.du_ju_zi(new int[]
                    { PlayMusic.GetPYID(mPronounce[i]) });
                // Each tap raises both the current and the historical count of initials.
                Used_recording.Used[Used_recording.INITIALS].Used++;
                Used_recording.Used[Used_recording.INITIALS].Used_history++;
            }
    }

    private void SetBtnsClickListener()
    {
        // Gives each button this activity as its listener, so all 23 taps reach onClick.
        for (int i = 0; i < INITIALS_NUM; i++)
        {
            Button btn = (Button) findViewById(mBtnIds[i]);
            btn.setOnClickListener(this);
            btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyPublic.size_3);
        }
    }

    // Reads an asset file; returns null on failure.
    public byte[] read(String path)
    {
        byte[] inputStreamRead = null;
        try
        {
            // openFd works only on assets stored uncompressed in the package; otherwise it throws,
            // and read returns null.
            AssetFileDescriptor AFD = getAssets().openFd(path);
            FileInputStream ACIS = new AutoCloseInputStream(AFD);
            // The buffer is sized from available(), and a single read call is expected to fill it.
            inputStreamRead = new byte[ACIS.available()];
            ACIS.read(inputStreamRead);
            ACIS.close();
            AFD.close();
        }
        catch (Exception e)
        {
            // Any exception, even after the buffer was allocated, discards the partly read bytes
            // and yields null.
            inputStreamRead = null;
        }
        return inputStreamRead;
    }

}
