/*
 * Segments Chinese text into phrases and attaches pinyin, reading indices and English to each one,
 * with helpers that map phrases back onto per-character WenItem arrays. TransEngine_Init loads
 * three key/value files into static maps. TransEngine_Process then splits a GBK buffer by longest
 * match against those keys and stores the pieces in a shared list, which
 * TransEngine_GetFirstPhrase and TransEngine_GetNextPhrase walk with a cursor. That list and
 * cursor are static and each Process call replaces them, so callers must finish one walk before
 * processing other text. TransEngine_AnalyseArticle and TransEngine_GetPhraseList wrap this cycle
 * and turn each piece into a PhraseItem.
 */
package zalvatro.android.easycn.engine;

import com.symelio.main.PhraseItem;
import com.symelio.main.Wen;
import com.symelio.main.WenItem;
import com.symelio.other.Log;
import com.symelio.other.MyPublic;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The phrase engine: splits text into phrases by the phrase list, with their tags and English
 * (saqce_key_pc_ci.dat, saq_atri.dat, saqce_trans_pc_ci.dat), and static wrappers over it.
 */
public class TransEngine {
	/**
	 * Sizes of the fixed buffers that TransEngine_GetNextPhrase fills with phrase, tag and
	 * translation.
	 */
	public static final int MAX_PHRASE_LEN = 64;
	public static final int MAX_TRANS_LEN = 440;
	public static final int MAX_TAG_LEN = 8;

	/**
	 * Records, for every character of every phrase, its position in strArticle, scanning forward
	 * from the previous match, so phrases must occur in the article in list order. For article "我
	 * 爱你" and phrases "我", "爱你" the indices are [0] and [2, 3]; the space is passed over because
	 * no phrase character equals it.
	 */
	public static PhraseItem[] List_to_Array(List<PhraseItem> list, String strArticle) {
		PhraseItem[] PhraseArray = new PhraseItem[list.size()];
		// Shared by all phrases, so matching never restarts; a character absent from the rest of
		// the article runs the scan past its end and throws.
		short index = -1;
		for (int i = 0; i < list.size(); i++) {
			PhraseArray[i] = list.get(i);
			PhraseArray[i].pbindex = new short[PhraseArray[i].mPhrase.length()];
			for (int j = 0; j < PhraseArray[i].mPhrase.length(); j++) {
				String _char = "" + PhraseArray[i].mPhrase.charAt(j);

				do {
					index++;
				} while (!_char.equals("" + strArticle.charAt(index)));

				PhraseArray[i].pbindex[j] = index;
			}
		}

		return PhraseArray;
	}

	/**
	 * Removes every "[n]" marker and stores n in str_index at the position of the character just
	 * before the marker, counted in the stripped text. For "好[3]人" the marker starts at 1, so
	 * str_index[0] = 3 and the result is "好人".
	 */
	public static String Trim_String(String strArticle, short[] str_index) {

		// Slots without a marker must read 0, so the array is cleared first; a null array just
		// strips the markers.
		if (str_index != null) {
			// 初始化
			for (int i = 0; i < str_index.length; i++)
				str_index[i] = 0;
		}

		String str_linshi2;
		while (strArticle.indexOf("[") != -1) {
			// The marker text must be a decimal number or Integer.parseInt throws.
			String str_linshi = strArticle.substring(strArticle.indexOf("[") + 1, strArticle.indexOf("]"));

			// Earlier markers are already removed when the next one is found, so each index is
			// relative to the stripped string.
			int index = strArticle.indexOf("[");
			index--;

			if (str_index != null)
				str_index[index] = (short) Integer.parseInt(str_linshi);

			str_linshi2 = strArticle.substring(strArticle.indexOf("]") + 1);
			strArticle = strArticle.substring(0, strArticle.indexOf("[")) + str_linshi2;
		}

		return strArticle;
	}

	/**
	 * Builds one WenItem per character of text written as characters, each optionally followed by
	 * "[pinyin]", then strips the annotations from wen_ob._str. For "好[hǎo]人", 好 waits because '['
	 * follows it. The ']' then stores it at 0 with mPY "hǎo", mSave 1 and mState 2, and 人, the
	 * last character, is stored at 1, leaving _str as "好人".
	 */
	public static WenItem[] Trim_String(Wen.Wen_object wen_ob) {
		String py = "";
		WenItem item = null;

		int idx = 0;
		// _length must cover every character, or storing an item throws.
		WenItem[] wen_Arr = new WenItem[wen_ob._length];

		// j is always i + 1, the look-ahead that tells whether a '[' follows the current
		// character.
		for (int i = 0, j = 1; i < wen_ob._str.length(); i++, j++) {
			char _char = wen_ob._str.charAt(i);
			if (_char == ']') {
				// Drops the leading '[' that opened the reading.
				py = py.substring(1);
				item.mPY = py;
				py = "";
				item.mSave = 1;
				item.mState = 2;
				item.mIdx = GetPY_idx(item.mChar + "", item.mPY);

				Log.e("idx: " + idx);

				wen_Arr[idx] = item;
				idx++;
			} else if (_char == '[') {
				py += _char;
			} else if (!py.equals("")) {
				py += _char;
			} else {
				item = new WenItem();

				item.mChar = _char;

				// The final character is stored without advancing idx because nothing follows it.
				if (j == wen_ob._str.length())
					wen_Arr[idx] = item;
				else {
					// An annotated character is stored only when its closing ']' is reached.
					if (wen_ob._str.charAt(j) != '[') {
						wen_Arr[idx] = item;
						idx++;
					}
				}
			}
		}

		while (wen_ob._str.indexOf("[") != -1)
			wen_ob._str = wen_ob._str.substring(0, wen_ob._str.indexOf("[")) + wen_ob._str.substring(wen_ob._str.indexOf("]") + 1);

		return wen_Arr;
	}

	/**
	 * Returns the position of py among the comma-separated readings of cha; for example, readings
	 * "hǎo,hào" and py "hào" give 1. It returns 1 when there are no readings, 10 when none of the
	 * first ten passes match, and 0 if the GBK encoding is unavailable.
	 */
	public static short GetPY_idx(String cha, String py) {
		try {
			String AllPY = Utility.ResultGB2312ToUTF8(LearnEngine.LearnEngine_Chars2Pys(cha.getBytes("GBK")));

			short i = 0;

			if (AllPY.equals(""))
				return 1;
			else {
				while (i < 10) {
					String itempy;
					// Once no comma remains, the last reading is compared again on each further
					// pass until i reaches 10.
					if (AllPY.indexOf(",") != -1) {
						itempy = AllPY.substring(0, AllPY.indexOf(","));
						AllPY = AllPY.substring(AllPY.indexOf(",") + 1);
					} else {
						itempy = AllPY;
					}

					if (itempy.equals(py))
						break;

					i++;
				}
			}

			if (i == 10)
				Log.e(cha + " 的拼音出现问题 " + py);

			return i;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return 0;
	}

	/**
	 * Inverse of GetPY_idx: skips idx comma-separated readings, then cuts at the next comma, so
	 * "hǎo,hào" with idx 1 gives "hào". Past the last reading, that last reading keeps being
	 * returned, because indexOf yields -1 and substring(0) keeps the string.
	 */
	public static String GetPY(String cha, int idx) {
		String py = LearnEngine.LearnEngine_Chars2Pys(cha);

		for (int i = 0; i < idx; i++)
			py = py.substring(py.indexOf(",") + 1);

		if (py.indexOf(",") != -1)
			py = py.substring(0, py.indexOf(","));

		return py;
	}

	/**
	 * Copies phrase-level pinyin onto the per-character items, matching each phrase character to
	 * the next wen_Arr entry with the same mChar. A single-character phrase sets mState 2 when its
	 * pinyin lists several readings, else 1; a character of a longer phrase gets 3 when
	 * LearnEngine reports several reading indices, else 1. Space-separated syllables of a phrase's
	 * mPY are consumed one per character, shortening p_item.mPY in place.
	 */
	public static WenItem[] word2char(List<PhraseItem> list, WenItem[] wen_Arr) {
		// idx only moves forward across all phrases, so phrases must follow wen_Arr order; oldidx
		// is the previously matched character, or -1 before the first.
		short idx = -1;
		short oldidx = -1;
		for (int i = 0; i < list.size(); i++) {
			PhraseItem p_item = list.get(i);

			for (int j = 0; j < p_item.mPhrase.length(); j++) {
				char _char = p_item.mPhrase.charAt(j);

				do {
					idx++;
				} while (_char != wen_Arr[idx].mChar);

				if (p_item.mPhrase.length() == 1) {
					if (p_item.mPY.indexOf(",") != -1)
						wen_Arr[idx].mState = 2;
					else
						wen_Arr[idx].mState = 1;
				} else {
					short[] idxs = LearnEngine.LearnEngine_Chars2Idxs("" + _char);

					if (idxs.length > 1)
						wen_Arr[idx].mState = 3;
					else
						wen_Arr[idx].mState = 1;
				}

				// Characters with an explicit reading (mSave 1) keep their mPY and mIdx, but one
				// syllable is still removed so the following characters stay aligned.
				if (wen_Arr[idx].mSave == 1) {
					p_item.mPY = p_item.mPY.substring(p_item.mPY.indexOf(" ") + 1);
					oldidx = idx;

					continue;
				}

				// A single character with several readings takes the first one.
				if (p_item.mPhrase.length() == 1) {
					if (p_item.mPY.indexOf(",") != -1)
						wen_Arr[idx].mPY = p_item.mPY.substring(0, p_item.mPY.indexOf(","));
					else
						wen_Arr[idx].mPY = p_item.mPY;
				} else {
					if (p_item.mPY.indexOf(" ") != -1) {
						wen_Arr[idx].mPY = p_item.mPY.substring(0, p_item.mPY.indexOf(" "));
						p_item.mPY = p_item.mPY.substring(p_item.mPY.indexOf(" ") + 1);
					} else
						wen_Arr[idx].mPY = p_item.mPY;
				}

				// When 不 read bù comes right before a fourth-tone syllable it becomes bú; in 不要, 要
				// is yào, which contains à. Only the later character is checked for mSave, so a
				// saved 不 can change here too.
				if (oldidx != -1) {
					// 解决"不好"词语的读音问题。
					if (wen_Arr[oldidx].mChar == '不' && wen_Arr[oldidx].mPY.equals("bù") && isfour(wen_Arr[idx].mPY)) {
						wen_Arr[oldidx].mPY = "bú";
						Log.sd("" + wen_Arr[oldidx].mChar + "[bù]" + wen_Arr[idx].mChar + "[" + wen_Arr[idx].mPY + "]");
					}
				}

				oldidx = idx;

				// mIdxAry is indexed by the character's position j within the phrase.
				if (p_item.mIdxAry != null)
					wen_Arr[idx].mIdx = p_item.mIdxAry[j];
			}
		}

		return wen_Arr;
	}

	/**
	 * Treats a syllable as fourth tone when it holds one of the grave-accented vowels; null or
	 * empty gives false.
	 */
	public static boolean isfour(String py) {
		Log.e("isfour() " + py);

		if (py != null && !py.equals("")) {
			if (py.indexOf("à") != -1)
				return true;

			if (py.indexOf("ò") != -1)
				return true;

			if (py.indexOf("è") != -1)
				return true;

			if (py.indexOf("ì") != -1)
				return true;

			if (py.indexOf("ù") != -1)
				return true;

			if (py.indexOf("ǜ") != -1)
				return true;
		}
		return false;
	}

	// 长文本转拼音：遇到非GB2312字符时，将已累积的临时字符串送去分析。
	public static List<PhraseItem> UI_AnalyseArticle(String str) {
		// Feeds the text to TransEngine_AnalyseArticle in chunks, each ending at a character that
		// UI_ISGB2312 rejects, with that character included.
		List<PhraseItem> list = new ArrayList<PhraseItem>();
		String chunk = "";

		for (int i = 0; i < str.length(); i++) {
			String char_item = "" + str.charAt(i);

			chunk += char_item;

			if (!WriteCharEngine.UI_ISGB2312(char_item)) {
				List<PhraseItem> listItem = TransEngine_AnalyseArticle(chunk);
				// When analysis gives null, the chunk is kept and keeps growing until a later
				// analysis succeeds or the final flush.
				if (listItem != null) {
					chunk = "";

					for (int idx = 0; idx < listItem.size(); idx++)
						list.add(listItem.get(idx));
				}
			}

		}

		// 最后一次清空。
		if (!chunk.equals("")) {
			List<PhraseItem> listItem = TransEngine_AnalyseArticle(chunk);
			if (listItem != null) {
				for (int idx = 0; idx < listItem.size(); idx++)
					list.add(listItem.get(idx));
			}
		}

		return list;
	}

	/**
	 * Returns null for null or empty input, or when no phrases come out; otherwise it returns one
	 * PhraseItem per segment, in order.
	 */
	public static List<PhraseItem> TransEngine_AnalyseArticle(String strArticle) {
		if (null == strArticle || strArticle.length() == 0) {
			return null;
		}

		try {
			strArticle = strArticle.replace("\n", "");
			strArticle = strArticle.replace("\r", "");

			// 65279 is U+FEFF, a byte order mark, which is removed so it is not segmented as text.
			if (strArticle.length() > 0 && strArticle.charAt(0) == 65279) {
				strArticle = strArticle.substring(1);
			}
			strArticle = strArticle.trim();

			List<PhraseItem> lstItem = new ArrayList<PhraseItem>();

			byte[] byGBArticle = strArticle.getBytes("GBK");
			// Fills the shared phrase list that the GetFirst/GetNext loop below walks.
			byte[] byProcess = TransEngine_Process(byGBArticle);
			Utility.ResultGB2312ToUTF8(byProcess);

			// These buffers are reused for every phrase in the loop.
			byte[] pbyPhrase = new byte[MAX_PHRASE_LEN];
			byte[] pbyTag = new byte[MAX_TAG_LEN];
			byte[] pbyTrans = new byte[MAX_TRANS_LEN];

			if (TransEngine_GetFirstPhrase()) {
				while (TransEngine_GetNextPhrase(pbyPhrase, pbyTag, pbyTrans)) {
					PhraseItem item = new PhraseItem();

					item.mPhrase = Utility.ResultGB2312ToUTF8(pbyPhrase);
					item.mPY = Utility.ResultGB2312ToUTF8(LearnEngine.LearnEngine_Chars2Pys(pbyPhrase));
					item.mIdxAry = LearnEngine.LearnEngine_Chars2Idxs(pbyPhrase);
					item.mTrans = Utility.ResultGB2312ToUTF8(pbyTrans);
					item.mPhrase = item.mPhrase.trim();

					lstItem.add(item);
				}
			}

			if (lstItem.size() == 0) {
				lstItem = null;
			}

			return lstItem;

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return null;
	}

	// 取词器接口，输入任意字符，输出匹配词
	public static List<PhraseItem> TransEngine_GetPhraseList(String strChar, int nMaxGetNum) {
		// Asks the native side how many phrases match strChar, takes at most nMaxGetNum of them,
		// and looks up a translation for each.
		if (null == strChar || strChar.length() == 0) {
			return null;
		}

		try {
			List<PhraseItem> lstItems = new ArrayList<PhraseItem>();

			byte[] byKey = strChar.getBytes("GBK");
			int nLen = TransEngine_GetPhraseCnt(byKey);
			byte[] pbyPhrase = new byte[MAX_PHRASE_LEN];
			byte[] pbyTag = new byte[MAX_TAG_LEN];
			byte[] pbyTrans = new byte[MAX_TRANS_LEN];

			nLen = Math.min(nLen, nMaxGetNum);
			for (int i = 0; i < nLen; i++) {
				PhraseItem item = new PhraseItem();

				byte[] byPhrase = TransEngine_GetPhraseByIdx(i);

				item.mPhrase = Utility.ResultGB2312ToUTF8(byPhrase);
				item.mPY = Utility.ResultGB2312ToUTF8(LearnEngine.LearnEngine_Chars2Pys(byPhrase));
				item.mIdxAry = LearnEngine.LearnEngine_Chars2Idxs(byPhrase);

				// Re-segments the single phrase so the translation of its first segment can be
				// read; this replaces the shared phrase list and cursor.
				TransEngine_Process(item.mPhrase.getBytes("GBK"));

				if (TransEngine_GetFirstPhrase()) {
					if (TransEngine_GetNextPhrase(pbyPhrase, pbyTag, pbyTrans)) {
						item.mTrans = Utility.ResultGB2312ToUTF8(pbyTrans);
					}
				}

				// Phrases without pinyin are dropped, so a positive count can still return an
				// empty list; null comes only when the capped count is exactly 0.
				if (item.mPY.length() > 0) {
					lstItems.add(item);
				}
			}

			if (nLen == 0) {
				lstItems = null;
			}

			return lstItems;

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * 小样本测试Function 
	 **/
	public static String TransEngine_Test(String strPath) {
		// Runs three samples: it segments a sentence, then lists the phrases that each of the two
		// native lookups gives for one character. The decoded results are joined with separator
		// lines. It calls TransEngine_Init first and TransEngine_CleanUp last, so the loaded maps
		// are empty afterwards.
		String strResult = "*****************************\n";

		TransEngine_Init(strPath);

	// 测试1
		try {
			byte[] bySrc = "老庄哲学穷究天理，主张顺应自然， 追求天人合一，是中华文化主干之一，  是中华民族的瑰宝。".getBytes("GBK");
			byte[] byResult = TransEngine_Process(bySrc); // 处理
			String strRes = Utility.ResultGB2312ToUTF8(byResult);
			strResult += strRes;
			strResult += "\n";
			
		} catch(UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		strResult += "*****************************\n";
		
	// 测试2
		try {
			byte[] byKey = "吃".getBytes("GBK");
			int nPhraseCnt = TransEngine_GetPhraseCnt(byKey);
			for (int i=70; i<nPhraseCnt; i++) {
				byte[] byPhrase = TransEngine_GetPhraseByIdx(i);
				String strRes = Utility.ResultGB2312ToUTF8(byPhrase);
				strResult += strRes;
				strResult += "\n";
			}
		} catch(UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		strResult += "*****************************\n";
		
	// 测试3
		try {
			byte[] byKey = "吃".getBytes("GBK");
			int nPhraseCnt = TransEngine_GetPhrase2Cnt(byKey);
			for (int i=0; i<nPhraseCnt; i++) {
				byte[] byPhrase = TransEngine_GetPhrase2ByIdx(i);
				String strRes = Utility.ResultGB2312ToUTF8(byPhrase);
				strResult += strRes;
				strResult += "\n";
			}
		} catch(UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		TransEngine_CleanUp();
		return strResult;
	}

	/**
	 * JNI接口函数
	 **/

	private static Map<String, String> keys = new HashMap<String, String>();
	/**
	 * keys, tags and trans each map a phrase to the rest of its line in one data file; only keys
	 * decides segmentation, and the other two supply per-phrase text.
	 */
	private static Map<String, String> tags = new HashMap<String, String>();
	private static Map<String, String> trans = new HashMap<String, String>();
	/**
	 * Length of the longest key, which bounds how far TransEngine_Process looks ahead.
	 */
	private static int maxKey;
	private static List<String> phrases = new ArrayList<String>();
	/**
	 * Index of the next phrase TransEngine_GetNextPhrase hands out.
	 */
	private static int current;

	// 引擎初始化
	public static boolean TransEngine_Init(String strPath) {
		// Fresh maps mean a second Init keeps no entries from an earlier load.
		keys = new HashMap<String, String>();
		tags = new HashMap<String, String>();
		trans = new HashMap<String, String>();
		// Loading stops at the first file that fails, leaving the later maps empty and maxKey
		// unchanged.
		if (!load(strPath + MyPublic.CHAR_KEY_CI, keys) || !load(strPath + MyPublic.DATA_ATRI, tags)
				|| !load(strPath + MyPublic.DATA_TRANS_CI, trans))
			return false;
		maxKey = 0;
		for (String key : keys.keySet())
			maxKey = Math.max(maxKey, key.length());
		return true;
	}

	/** Reads "phrase" or "phrase value" lines (UTF-8, # comments) into map. */
	private static boolean load(String file, Map<String, String> map) {
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
			String line;
			while ((line = in.readLine()) != null) {
				if (line.startsWith("#") || line.length() == 0)
					continue;
				int sp = line.indexOf(' ');
				// The key ends at the first space and the value is everything after it, or empty
				// when there is no space; a repeated key keeps its last value.
				map.put(sp == -1 ? line : line.substring(0, sp), sp == -1 ? "" : line.substring(sp + 1));
			}
			in.close();
			return true;
		} catch (IOException e) {
			Log.e("TransEngine.load " + e);
			return false;
		}
	}

	// 释放引擎
	public static void TransEngine_CleanUp() {
		// maxKey is not reset, but with empty maps every character outside ASCII letter runs
		// becomes its own phrase.
		keys.clear();
		tags.clear();
		trans.clear();
		phrases.clear();
	}

	// 处理字符串
	// Longest phrase of the list, else one character; a run of ASCII letters is one phrase;
	// whitespace is left out. Returns the phrases separated by spaces.
	public static byte[] TransEngine_Process(byte[] byInput) {
		// With maxKey 2 and key 学习, the input "学习 ABC" yields 学习 by longest match. The space is
		// stepped over alone and skipped, and the ASCII run ABC becomes one phrase, so the result
		// is "学习 ABC".
		String str = LearnEngine.str(byInput);
		phrases = new ArrayList<String>();
		for (int i = 0, j; i < str.length(); i = j) {
			// When no key matches, j stays i + 1 and the character stands alone; with maxKey 0 no
			// lookup runs at all.
			j = i + 1;
			// An ASCII letter run is taken whole, without a key lookup.
			if (str.charAt(i) < 128 && Character.isLetter(str.charAt(i)))
				while (j < str.length() && str.charAt(j) < 128 && Character.isLetter(str.charAt(j)))
					j++;
			else
				for (int k = Math.min(str.length(), i + maxKey); k > j; k--)
					if (keys.containsKey(str.substring(i, k))) {
						j = k;
						break;
					}
			if (!Character.isWhitespace(str.charAt(i)))
				phrases.add(str.substring(i, j));
		}
		// Resets the cursor so the new list is walked from its start.
		current = 0;
		return LearnEngine.gbk(String.join(" ", phrases));
	}

	// 获得第一个
	public static boolean TransEngine_GetFirstPhrase() {
		current = 0;
		return phrases.size() > 0;
	}

	// 获得下一个
	public static boolean TransEngine_GetNextPhrase(byte[] pbyPhrase, byte[] pbyTag, byte[] pbyTrans) {
		if (current >= phrases.size())
			return false;
		String phrase = phrases.get(current++);
		LearnEngine.put(pbyPhrase, phrase);
		// A phrase with no tag or translation entry gets an empty string.
		LearnEngine.put(pbyTag, tags.containsKey(phrase) ? tags.get(phrase) : "");
		LearnEngine.put(pbyTrans, trans.containsKey(phrase) ? trans.get(phrase) : "");
		return true;
	}

	// 获取词语数目
	native public static int TransEngine_GetPhraseCnt(byte[] byKey);

	// 获取词语
	native public static byte[] TransEngine_GetPhraseByIdx(int nIdx);

	// 获取词语2
	native public static int TransEngine_GetPhrase2Cnt(byte[] byKey);

	// 获取词语2
	native public static byte[] TransEngine_GetPhrase2ByIdx(int nIdx);
}
