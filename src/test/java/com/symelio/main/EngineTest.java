/*
 * Checks the Chinese engines against the code.db data prepared at login. It covers how TransEngine
 * splits text into phrases with readings, pinyin ids and translations, and how Wen writes wen.htm
 * with a reading over each character. It also covers how PYCombinations builds tones from an
 * initial and a final, lists the characters of a syllable, and plays a syllable into item.mp3.
 * Expected ids come from tb_pinyin through id().
 */
package com.symelio.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Button;
import android.widget.LinearLayout;

import com.symelio.other.MyHelper;
import com.symelio.other.MyPublic;
import com.symelio.other.Settings;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import zalvatro.android.easycn.engine.LearnEngine;
import zalvatro.android.easycn.engine.TransEngine;

@RunWith(RobolectricTestRunner.class)
public class EngineTest {
	/**
	 * Opened fresh before each test, after login; id() uses it for lookups.
	 */
	private SQLiteDatabase db;

	@Before
	public void login() throws Exception {
		db = new MyHelper(Boot.login()).getReadableDatabase();
	}

	/** The zy id of py in code.db's tb_pinyin. */
	private short id(String py) {
		// The pinyin is assumed present: moveToFirst is not checked, so a missing row fails in
		// getShort.
		Cursor cur = db.rawQuery("select _id from tb_pinyin where _pinyin = ?", new String[] { py });
		cur.moveToFirst();
		short id = cur.getShort(0);
		cur.close();
		return id;
	}

	@Test
	public void analyseArticleSplitsPhrasesWithReadings() {
		List<PhraseItem> list = TransEngine.TransEngine_AnalyseArticle("妈妈去银行了，ok。");
		String phrases = "";
		for (PhraseItem item : list)
			phrases += item.mPhrase + "|";
		// Punctuation and Latin text each become phrases of their own.
		assertEquals("妈妈|去|银行|了|，|ok|。|", phrases);
		assertEquals("yín háng", list.get(2).mPY);
		assertArrayEquals(new short[] { id("yín"), id("háng") }, list.get(2).mIdxAry);
		assertEquals("bank", list.get(2).mTrans);
		// A character with several readings lists them comma-separated.
		assertEquals("le,liǎo,liào", list.get(3).mPY);
		// ok gets no id array, and the comma has an empty reading.
		assertNull(list.get(5).mIdxAry);
		assertEquals("", list.get(4).mPY);
		phrases = ""; // Windows line ends, and a text of one character whose GBK bytes are EF BB
		for (PhraseItem item : TransEngine.UI_AnalyseArticle("妈妈\r\n去"))
			phrases += item.mPhrase + "|";
		assertEquals("妈妈|去|", phrases);
		// The one-character text comes back unchanged rather than being dropped as the start of a
		// byte-order mark.
		assertEquals("锘", TransEngine.TransEngine_AnalyseArticle("锘").get(0).mPhrase);
	}

	@Test
	public void wenPutsPinyinOverEachCharacter() throws Exception {
		String page = MyPublic.mRootPath + "/symelio/data/wen.htm";
		// Courses 7 and 6 give different lesson texts, so each page is checked for its own lines.
		Settings.SetCOURSE("7");
		Boot.start(Wen.class).findViewById(R.id.btn_return).performClick(); // Wen ends through free()
		String html = new String(Files.readAllBytes(Paths.get(page)), StandardCharsets.UTF_8);
		// Readings follow the context: the first 妈 is written mā and the second ma.
		assertTrue(html.contains("a('ài','爱');a('hào','好');a('huà','画');a('huà','画')"));
		assertTrue(html.contains("a('mā','妈');a('ma','妈');a('qù','去');a('yín','银');a('háng','行')"));
		assertTrue(html.contains("e('hǎo','好');e('péng','朋');e('you','友')"));
		Settings.SetCOURSE("6");
		Boot.start(Wen.class).findViewById(R.id.btn_return).performClick(); // Wen ends through free()
		html = new String(Files.readAllBytes(Paths.get(page)), StandardCharsets.UTF_8);
		assertTrue(html.contains("a('zhè','这');a('bú','不');a('shì','是')"));
	}

	@Test
	public void combinationsListTonesAndCharacters() throws Exception {
		// Chars2Pys joins all readings with commas; Chars2Idxs gives their ids in the same order.
		assertEquals("hǎo,hào", LearnEngine.LearnEngine_Chars2Pys("好"));
		assertArrayEquals(new short[] { id("hǎo"), id("hào") }, LearnEngine.LearnEngine_Chars2Idxs("好"));

		PYCombinations py = Boot.start(PYCombinations.class);
		py.findViewById(R.id.btn_py_initial_h).performClick();
		py.findViewById(R.id.btn_py_final_ao).performClick();
		Button third = py.findViewById(R.id.btn_py_tone_3);
		assertEquals("hāo háo hǎo hào", ((Button) py.findViewById(R.id.btn_py_tone_1)).getText() + " "
				+ ((Button) py.findViewById(R.id.btn_py_tone_2)).getText() + " " + third.getText() + " "
				+ ((Button) py.findViewById(R.id.btn_py_tone_4)).getText());
		third.performClick();
		LinearLayout chars = py.findViewById(R.id.py_add_layout);
		String listed = "";
		for (int i = 0; i < chars.getChildCount(); i++)
			listed += ((Button) chars.getChildAt(i).findViewById(10000 + i)).getText();
		assertTrue(listed.contains("好"));

		py.findViewById(R.id.btn_py_initial_m).performClick();
		py.findViewById(R.id.btn_py_final_a).performClick();
		py.findViewById(R.id.btn_py_tone_0).performClick();
		String mp3 = new String(Files.readAllBytes(Paths.get(MyPublic.mRootPath + "/symelio/user/item.mp3")),
				StandardCharsets.ISO_8859_1);
		// The trailing NUL keeps the check from matching a clip whose number only starts with the
		// same digits.
		assertTrue(mp3.contains("zy " + id("ma") + "\0"));

		py.findViewById(R.id.btn_py_final_ve).performClick();
		// m with ve gives no syllable, so tone 3 is left without text.
		assertEquals("", third.getText().toString());
	}
}
