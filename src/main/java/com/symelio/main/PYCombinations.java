/*
 * Lets the learner build a pinyin syllable by tapping an initial button and a final button, then
 * pick a tone to see and hear the matching characters. Each initial or final tap stores the
 * choice, plays its sound and calls Combinate. Combinate asks LearnEngine about the syllable,
 * which fills the shared ret and labels the five tone buttons. A tone tap then runs SetTone, which
 * reads ret to lay out one button per character and plays that character's sound. When the static
 * editing flag is set, tapping one of those characters writes it into Editing_char.list and closes
 * the screen.
 */
package com.symelio.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.symelio.login.Login;
import com.symelio.main.set.Editing_char;
import com.symelio.other.Log;
import com.symelio.other.MyPublic;
import com.symelio.other.PlayMusic;
import com.symelio.other.Used_recording;

import java.io.UnsupportedEncodingException;

import zalvatro.android.easycn.engine.LearnEngine;
import zalvatro.android.easycn.engine.Utility;

public class PYCombinations extends Activity implements View.OnClickListener
{
	/**
	 * Static, so it is not tied to one instance. A tapped character button writes into
	 * Editing_char.list only while this is true, and free() resets it to false.
	 */
	public static boolean editing = false;
	/**
	 * Starts empty rather than null so a final alone can form a syllable: "" + "ang" gives "ang".
	 * The "none" initial also resets it to empty.
	 */
	private String mStrInitial = "";
	/**
	 * Stays null until the first final tap. Combinate does nothing while it is null, so the tone
	 * buttons stay blank until a final is chosen.
	 */
	private String mStrFinal;
	/**
	 * Set by Combinate from the engine's answer. SetTone refuses to run while it is false, so a
	 * failed lookup never shows what is left in ret.
	 */
	private boolean mIsValidPY = false;
	private Button tvChars;
	private Button btnFirst;
	private Button btnSecond;
	private Button btnThird;
	private Button btnForth;
	private Button btnNone;
	private final int INITIALS_NUM = 24;
	private final int FINALS_NUM = 36;
	/**
	 * Created once in onCreate and refilled by each successful lookup. SetTone and toneListener
	 * read its arrays, so they depend on Combinate having run for the current syllable.
	 */
	private LearnEngine.PYSEARCH_RET_VALUE ret;
	/**
	 * Parallel to mInitialBtnIds by index. The last entry, "none", stands for a syllable with no
	 * initial.
	 */
	private String[] mInitials = { "b", "c", "ch", "d", "f", "g", "h", "j", "k", "l", "m", "n", "p", "q", "r", "s",
			"sh", "t", "w", "x", "y", "z", "zh", "none" };
	private int[] mInitialBtnIds = { R.id.btn_py_initial_b, R.id.btn_py_initial_c, R.id.btn_py_initial_ch,
			R.id.btn_py_initial_d, R.id.btn_py_initial_f, R.id.btn_py_initial_g, R.id.btn_py_initial_h,
			R.id.btn_py_initial_j, R.id.btn_py_initial_k, R.id.btn_py_initial_l, R.id.btn_py_initial_m,
			R.id.btn_py_initial_n, R.id.btn_py_initial_p, R.id.btn_py_initial_q, R.id.btn_py_initial_r,
			R.id.btn_py_initial_s, R.id.btn_py_initial_sh, R.id.btn_py_initial_t, R.id.btn_py_initial_w,
			R.id.btn_py_initial_x, R.id.btn_py_initial_y, R.id.btn_py_initial_z, R.id.btn_py_initial_zh,
			R.id.btn_py_initial_none };
	/**
	 * Has one entry fewer than mInitials, so index 23, the "none" button, must never be looked up
	 * here; onClick skips it.
	 */
	private String[] mInitialPronounce = { "b", "c", "ch", "d", "f", "g", "h", "j", "k", "l", "m", "n", "p", "q", "r",
			"s", "sh", "t", "w", "x", "y", "z", "zh" };
	private String[] mFinals = { "a", "ai", "an", "ang", "ao", "e", "ei", "en", "eng", "er", "i", "ia", "ian", "iang",
			"iao", "ie", "in", "ing", "iong", "iu", "o", "ong", "ou", "u", "ua", "uai", "uan", "uang", "ve", "ueng",
			"ui", "un", "uo", "v", "van", "vn" };
	/**
	 * Parallel by index to mFinals and mFinalPronounce, 36 entries each.
	 */
	private int[] mFinalBtnIds = { R.id.btn_py_final_a, R.id.btn_py_final_ai, R.id.btn_py_final_an,
			R.id.btn_py_final_ang, R.id.btn_py_final_ao, R.id.btn_py_final_e, R.id.btn_py_final_ei,
			R.id.btn_py_final_en, R.id.btn_py_final_eng, R.id.btn_py_final_er, R.id.btn_py_final_i,
			R.id.btn_py_final_ia, R.id.btn_py_final_ian, R.id.btn_py_final_iang, R.id.btn_py_final_iao,
			R.id.btn_py_final_ie, R.id.btn_py_final_in, R.id.btn_py_final_ing, R.id.btn_py_final_iong,
			R.id.btn_py_final_iu, R.id.btn_py_final_o, R.id.btn_py_final_ong, R.id.btn_py_final_ou, R.id.btn_py_final_u,
			R.id.btn_py_final_ua, R.id.btn_py_final_uai, R.id.btn_py_final_uan, R.id.btn_py_final_uang,
			R.id.btn_py_final_ve, R.id.btn_py_final_ueng, R.id.btn_py_final_ui, R.id.btn_py_final_un,
			R.id.btn_py_final_uo, R.id.btn_py_final_v, R.id.btn_py_final_van, R.id.btn_py_final_vn };
	/**
	 * mFinal_1 (24 ids) and mFinal_2 (12 ids) together hold each of the 36 final buttons exactly
	 * once, so SetYun repaints every final in one of two colours.
	 */
	private int[] mFinal_1 = { R.id.btn_py_final_a, R.id.btn_py_final_o, R.id.btn_py_final_e, R.id.btn_py_final_i,
			R.id.btn_py_final_u, R.id.btn_py_final_v, R.id.btn_py_final_ai, R.id.btn_py_final_ei, R.id.btn_py_final_ui,
			R.id.btn_py_final_ao, R.id.btn_py_final_ou, R.id.btn_py_final_iu, R.id.btn_py_final_ie,
			R.id.btn_py_final_ve, R.id.btn_py_final_er, R.id.btn_py_final_an, R.id.btn_py_final_en,
			R.id.btn_py_final_in, R.id.btn_py_final_un, R.id.btn_py_final_vn, R.id.btn_py_final_ang,
			R.id.btn_py_final_eng, R.id.btn_py_final_ing, R.id.btn_py_final_ong };
	private int[] mFinal_2 = { R.id.btn_py_final_ia, R.id.btn_py_final_ua, R.id.btn_py_final_uo, R.id.btn_py_final_ian,
			R.id.btn_py_final_iao, R.id.btn_py_final_uai, R.id.btn_py_final_uan, R.id.btn_py_final_van,
			R.id.btn_py_final_iang, R.id.btn_py_final_iong, R.id.btn_py_final_uang, R.id.btn_py_final_ueng };
	private String[] mFinalPronounce = { "a", "ai", "an", "ang", "ao", "e", "ei", "en", "eng", "er", "i", "ia", "ian",
			"iang", "iao", "ie", "in", "ing", "iong", "iu", "o", "ong", "ou", "u", "ua", "uai", "uan", "uang", "ve",
			"ueng", "ui", "un", "uo", "v", "van", "vn" };
	private final int TONES_NUM = 5;
	/**
	 * Order matters: indexes 0 to 3 are tones 1 to 4 and index 4 is the toneless button. That is
	 * why ret slots are read as i + 1 for i below 4, and as slot 0 for i == 4.
	 */
	private int[] mToneBtnIds = { R.id.btn_py_tone_1, R.id.btn_py_tone_2, R.id.btn_py_tone_3, R.id.btn_py_tone_4,
			R.id.btn_py_tone_0 };

	/**
	 * Clears editing before finishing, so the static flag does not stay set after this screen
	 * closes.
	 */
	public void free()
	{
		editing = false;
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.py_combinations);
		MyPublic.list_Activity.add(this);
		tvChars = (Button) findViewById(R.id.tv_chars);
		btnFirst = (Button) findViewById(R.id.btn_py_tone_1);
		btnFirst.setOnClickListener(toneListener);
		btnSecond = (Button) findViewById(R.id.btn_py_tone_2);
		btnSecond.setOnClickListener(toneListener);
		btnThird = (Button) findViewById(R.id.btn_py_tone_3);
		btnThird.setOnClickListener(toneListener);
		btnForth = (Button) findViewById(R.id.btn_py_tone_4);
		btnForth.setOnClickListener(toneListener);
		btnNone = (Button) findViewById(R.id.btn_py_tone_0);
		btnNone.setOnClickListener(toneListener);
		tvChars.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyPublic.size_3);
		btnFirst.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyPublic.size_3);
		btnSecond.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyPublic.size_3);
		btnThird.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyPublic.size_3);
		btnForth.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyPublic.size_3);
		btnNone.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyPublic.size_3);
		tvChars.setPadding(MyPublic.size_3, 0, MyPublic.size_3, 0);
		SetPYBtnsClickListener();
		Button py_zuhe_fan = (Button) findViewById(R.id.py_zuhe_fan);
		py_zuhe_fan.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyPublic.size_3);
		py_zuhe_fan.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				free();
			}
		});
		ret = new LearnEngine.PYSEARCH_RET_VALUE();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean handled = true;
		switch (keyCode)
		{
			// The volume keys adjust the music stream directly.
			case KeyEvent.KEYCODE_VOLUME_UP:
				Login.mgr.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE,
						AudioManager.FLAG_SHOW_UI);
				break;
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				Login.mgr.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER,
						AudioManager.FLAG_SHOW_UI);
				break;
			// free() runs first so that editing is cleared before the default handling.
			case KeyEvent.KEYCODE_HOME:
			case KeyEvent.KEYCODE_BACK:
				free();
				handled = super.onKeyDown(keyCode, event);
				break;
			default:
				handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	/**
	 * Consumes every trackball event, so none reaches the views.
	 */
	@Override
	public boolean onTrackballEvent(MotionEvent event)
	{
		return true;
	}

	/**
	 * Order matters: SetSheng or SetYun first repaints its whole group and the tone buttons, and
	 * only then is the tapped button painted red. This leaves one red initial and one red final at
	 * most.
	 */
	@Override
	public void onClick(View view)
	{
		final int nId = view.getId();
		int i;
		for (i = 0; i < INITIALS_NUM; i++)
		{
			if (nId == mInitialBtnIds[i])
			{
				mStrInitial = mInitials[i];
				// The "none" button at index 23 plays nothing and clears the initial, since
				// mInitialPronounce has no entry for it.
				if (i != (INITIALS_NUM - 1))
					PlayMusic.du_ju_zi(new int[]
					{ PlayMusic.GetPYID(mInitialPronounce[i]) });
				else
					mStrInitial = "";
				Combinate();
				SetSheng();
			}
		}
		for (i = 0; i < FINALS_NUM; i++)
		{
			if (nId == mFinalBtnIds[i])
			{
				mStrFinal = mFinals[i];
				PlayMusic.du_ju_zi(new int[]
				{ PlayMusic.GetPYID(mFinalPronounce[i]) });
				Combinate();
				SetYun();
			}
		}
		view.setBackgroundResource(R.drawable.ball_red);
	}

	private void SetPYBtnsClickListener()
	{
		Button btn;
		for (int i = 0; i < INITIALS_NUM; i++)
		{
			btn = (Button) findViewById(mInitialBtnIds[i]);
			btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyPublic.size_3);
			btn.setOnClickListener(this);

		}
		for (int i = 0; i < FINALS_NUM; i++)
		{
			btn = (Button) findViewById(mFinalBtnIds[i]);
			btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyPublic.size_3);
			btn.setOnClickListener(this);
		}
	}

	/**
	 * Restores each of the five tone buttons to its own unselected background. This drops any tone
	 * highlight once the initial or final changes.
	 */
	private void Setdiao()
	{
		Button diao = (Button) findViewById(R.id.btn_py_tone_1);
		diao.setBackgroundResource(R.drawable.combinations_1);
		diao = (Button) findViewById(R.id.btn_py_tone_2);
		diao.setBackgroundResource(R.drawable.combinations_2);
		diao = (Button) findViewById(R.id.btn_py_tone_3);
		diao.setBackgroundResource(R.drawable.combinations_3);
		diao = (Button) findViewById(R.id.btn_py_tone_4);
		diao.setBackgroundResource(R.drawable.combinations_4);
		diao = (Button) findViewById(R.id.btn_py_tone_0);
		diao.setBackgroundResource(R.drawable.combinations_0);
	}

	private void SetSheng()
	{
		for (int i = 0; i < INITIALS_NUM; i++)
		{
			Button btn = (Button) findViewById(mInitialBtnIds[i]);
			btn.setBackgroundResource(R.drawable.ball_yellow);
		}
		Setdiao();
	}

	private void SetYun()
	{
		for (int i = 0; i < mFinal_1.length; i++)
		{
			Button btn = (Button) findViewById(mFinal_1[i]);
			btn.setBackgroundResource(R.drawable.ball_green);
		}
		for (int i = 0; i < mFinal_2.length; i++)
		{
			Button btn = (Button) findViewById(mFinal_2[i]);
			btn.setBackgroundResource(R.drawable.ball_yello);
		}
		Setdiao();
	}

	/**
	 * All labels are cleared first, so if the lookup fails the tone buttons stay blank.
	 */
	private void Combinate()
	{
		if ((mStrInitial != null) && (mStrFinal != null))
		{
			tvChars.setText("");
			btnFirst.setText("");
			btnSecond.setText("");
			btnThird.setText("");
			btnForth.setText("");
			btnNone.setText("");
			String itemInitial = mStrInitial;
			String itemFinal = mStrFinal;
			// After j, q or x, a final spelled with v is rewritten to u, so j + van gives "juan".
			// A final starting with u is dropped entirely, so q + uan sends just "q" to the
			// engine.
			if (itemInitial.equals("j") || itemInitial.equals("q") || itemInitial.equals("x"))
			{
				if (itemFinal.charAt(0) == 'v')
					itemFinal = "u" + itemFinal.substring(1, itemFinal.length());
				else if (itemFinal.charAt(0) == 'u')
					itemFinal = "";
			}
			String pinyin = itemInitial + itemFinal;
			try
			{
				// The engine takes the syllable as GBK-encoded bytes and fills ret in place.
				byte[] byPY = pinyin.getBytes("GBK");
				boolean bRet = LearnEngine.LearnEngine_Py2Char(byPY, ret);
				if (bRet == false)
				{
					mIsValidPY = false;
				}
				else
				{
					mIsValidPY = true;
					// Slots 1 to 4 of cPYAry label the tone 1 to 4 buttons and slot 0 labels the
					// toneless button. SetTone uses the same mapping for cCharAry.
					btnFirst.setText(Utility.ResultGB2312ToUTF8(ret.cPYAry[1]));
					btnSecond.setText(Utility.ResultGB2312ToUTF8(ret.cPYAry[2]));
					btnThird.setText(Utility.ResultGB2312ToUTF8(ret.cPYAry[3]));
					btnForth.setText(Utility.ResultGB2312ToUTF8(ret.cPYAry[4]));
					btnNone.setText(Utility.ResultGB2312ToUTF8(ret.cPYAry[0]));
				}
			}
			catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns true only when the chosen tone slot yields at least one character. py is the tapped
	 * tone button's label; in edit mode it is stored together with the picked character.
	 */
	private boolean SetTone(int nIdx, String py)
	{
		boolean result = false;
		String strTone = "";
		if ((mStrInitial == null) || (mStrFinal == null) || (ret == null) || (mIsValidPY == false))
			return false;
		// nIdx 0 to 3 reads cCharAry[1] to [4], and nIdx 4 reads slot 0. Any other value leaves
		// strTone empty, so no buttons are added and false is returned.
		if ((nIdx >= 0) && (nIdx < TONES_NUM - 1))
		{
			strTone = Utility.ResultGB2312ToUTF8(ret.cCharAry[nIdx + 1]);

		}
		else if (nIdx == (TONES_NUM - 1))
		{
			strTone = Utility.ResultGB2312ToUTF8(ret.cCharAry[0]);
		}
		// Replaces the previous tone's character buttons rather than appending to them.
		tvChars.setVisibility(View.GONE);
		LinearLayout py_add_layout = (LinearLayout) findViewById(R.id.py_add_layout);
		py_add_layout.removeAllViews();
		for (int i = 0; i < strTone.length(); i++)
		{
			// With a root given, inflate attaches the new view to py_add_layout and returns that
			// parent, so LL is the whole row, not the new button.
			LinearLayout LL = (LinearLayout) getLayoutInflater().inflate(R.layout.py_combinations_add, py_add_layout);
			final Button btn_py_add = (Button) LL.findViewById(R.id.btn_py_add);
			btn_py_add.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyPublic.size_3);
			btn_py_add.setText(strTone.charAt(i) + "");
			// Renumbering each added button (10000, 10001 and so on) means the next lookup by
			// R.id.btn_py_add can only find the one just inflated.
			btn_py_add.setId(10000 + i);
			btn_py_add.getLayoutParams().height = MyPublic.size_6;
			btn_py_add.setHeight(MyPublic.size_6);
			// Runs once after layout and then removes itself. It makes each button square by
			// copying its laid-out height into its width.
			btn_py_add.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
			{
				@SuppressWarnings("deprecation")
				@Override
				public void onGlobalLayout()
				{
					btn_py_add.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					btn_py_add.getLayoutParams().width = btn_py_add.getHeight();
					btn_py_add.setWidth(btn_py_add.getHeight());
				}

			});
			btn_py_add.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					// Outside edit mode a tap does nothing.
					if (editing)
					{
						Log.e("char = " + btn_py_add.getText() + "  py = " + py);
						PhraseItem pi = new PhraseItem();
						pi.mPhrase = btn_py_add.getText().toString();
						pi.mPY = py;
						Log.e("listMarkIdx = " + Editing_char.listMarkIdx);
						// A character counts as already present only if both its text and py match
						// an entry. In that case a dialog is shown and the list is left unchanged.
						for (int i = 0; i < Editing_char.list.size(); i++)
						{
							if (pi.mPhrase.equals(Editing_char.list.get(i).mPhrase)
									&& pi.mPY.equals(Editing_char.list.get(i).mPY))
							{
								new AlertDialog.Builder(PYCombinations.this).setCancelable(false)
										.setTitle(getString(R.string.message)).setMessage("\t\t本课已经存在该字?").setPositiveButton("确定",
												null)
										.show();
								return;
							}
						}
						// listMarkIdx equal to the list size means append at the end; a smaller
						// index replaces that entry. For example, size 3 with listMarkIdx 1
						// overwrites the second item.
						if (Editing_char.list.size() == Editing_char.listMarkIdx)
						{
							Editing_char.list.add(pi);
						}
						else
						{
							Editing_char.list.set(Editing_char.listMarkIdx, pi);
						}
						// Closing through free() also clears editing.
						free();
						return;
					}
				};

			});
		}
		if (strTone.length() > 0)
			result = true;
		return result;
	}

	/**
	 * Setdiao resets all five tone backgrounds before the tapped one is marked, so only one tone
	 * looks selected.
	 */
	View.OnClickListener toneListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
			Button bt = (Button) view;
			int nId = view.getId();
			Setdiao();
			view.setBackgroundResource(R.drawable.combinations);
			for (int i = 0; i < TONES_NUM; i++)
			{
				// Sound and usage counts are recorded only when SetTone found characters. cIdxAry
				// uses the same slot mapping as cCharAry: slot 0 for index 4, otherwise i + 1.
				if ((nId == mToneBtnIds[i]) && SetTone(i, bt.getText().toString()))
				{
					PlayMusic.du_ju_zi(new int[]
					{ PlayMusic.GetZYID(ret.cIdxAry[(i == 4) ? 0 : i + 1]) });
					Used_recording.Used[Used_recording.COMBINATION].Used++;
					Used_recording.Used[Used_recording.COMBINATION].Used_history++;
				}
			}
		}
	};
}
