package zalvatro.android.easycn.engine;

import com.symelio.other.Log;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * The learning engine: readings from pinyin4j, pronunciation ids, radicals and phrase readings
 * from eng_lean.dat. Text crosses the boundary as GBK bytes.
 */
public class LearnEngine{
	public static final int SENTENCE_MAXLEN = 256;

	static final Charset GBK = Charset.forName("GBK");
	/** eng_lean.dat: [pinyin] (index + 1 = zy id), [radical] and [phrase]. */
	private static List<String> pinyin = new ArrayList<String>();
	private static Map<String, String> radical = new HashMap<String, String>();
	private static Map<String, String> phrase = new HashMap<String, String>();
	/** The GB2312 characters of each reading, in code order. */
	private static Map<String, String> chars = new HashMap<String, String>();
	private static HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

	public static boolean LearnEngine_Init(String cDicFile){
		pinyin = new ArrayList<String>();
		radical = new HashMap<String, String>();
		phrase = new HashMap<String, String>();
		chars = new HashMap<String, String>();
		format.setToneType(HanyuPinyinToneType.WITH_TONE_MARK);
		format.setVCharType(HanyuPinyinVCharType.WITH_U_UNICODE);
		try{
			BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(cDicFile), "UTF-8"));
			String line, section = "";
			while((line = in.readLine()) != null){
				if(line.startsWith("#") || line.length() == 0)
					continue;
				if(line.startsWith("["))
					section = line;
				else if(section.equals("[pinyin]"))
					pinyin.add(line);
				else
					(section.equals("[radical]") ? radical : phrase).put(line.substring(0, line.indexOf(' ')), line.substring(line.indexOf(' ') + 1));
			}
			in.close();
		}catch(IOException e){
			Log.e("LearnEngine.LearnEngine_Init " + e);
			return false;
		}
		for(int hi = 0xB0; hi < 0xF8; hi++)
			for(int lo = 0xA1; lo < 0xFF; lo++){
				String c = new String(new byte[]{(byte) hi, (byte) lo}, GBK);
				for(String py : readings(c.charAt(0)))
					chars.put(py, chars.containsKey(py) ? chars.get(py) + c : c);
			}
		return true;
	}
	public static void LearnEngine_Cleanup(){
		pinyin.clear();
		radical.clear();
		phrase.clear();
		chars.clear();
	}
	/** The zy id of each reading that LearnEngine_Chars2Pys gives; null where it gives none. */
	public static short[] LearnEngine_Chars2Idxs(byte[] hanzis){
		String pys = pys(str(hanzis));
		if(pys.length() == 0)
			return null;
		String[] py = pys.split("[, ]");
		short[] ret = new short[py.length];
		for(int i = 0; i < py.length; i++)
			ret[i] = (short) (pinyin.indexOf(py[i]) + 1);
		return ret;
	}
	/** One hanzi: all its readings, "hǎo,hào"; a phrase: one reading a character, "yín háng". */
	public static byte[] LearnEngine_Chars2Pys(byte[] hanzis){
		return gbk(pys(str(hanzis)));
	}
	public static byte[] LearnEngine_Char2Comp(byte[] cToHz){
		String ret = radical.get(str(cToHz));
		return gbk(ret == null ? "" : ret);
	}
	public static native byte[] LearnEngine_Comp2Chars(byte[] cToPy);
	public static native int LearnEngine_Sentences(byte[] cPys, byte[][] cRet, int maxlen_of_sentence);
	/** cPy is toneless, ü written v; row t of value gets tone t (0 = neutral). */
	public static boolean LearnEngine_Py2Char(byte[] cPy, PYSEARCH_RET_VALUE value){
		String py = str(cPy).replace('v', 'ü');
		if(py.matches("[jqxy].*"))
			py = py.replace('ü', 'u');
		boolean ret = false;
		for(int t = 0; t < PYSEARCH_RET_VALUE.TONE_NUM; t++){
			Arrays.fill(value.cCharAry[t], (byte) 0);
			Arrays.fill(value.cPYAry[t], (byte) 0);
			value.cIdxAry[t] = 0;
		}
		for(int i = 0; i < pinyin.size(); i++){
			String nfd = Normalizer.normalize(pinyin.get(i), Normalizer.Form.NFD);
			if(!Normalizer.normalize(nfd.replaceAll("[\u0304\u0301\u030C\u0300]", ""), Normalizer.Form.NFC).equals(py))
				continue;
			int t = 0;
			for(int k = 0; k < 4; k++)
				if(nfd.indexOf("\u0304\u0301\u030C\u0300".charAt(k)) != -1)
					t = k + 1;
			put(value.cPYAry[t], pinyin.get(i));
			put(value.cCharAry[t], chars.containsKey(pinyin.get(i)) ? chars.get(pinyin.get(i)) : "");
			value.cIdxAry[t] = (short) (i + 1);
			ret = true;
		}
		return ret;
	}
	public static native byte[] LearnEngine_GetChar(int nPage, int nCount, boolean bSimpOrTrad);
	public static native byte[] LearnEngine_NearWord(byte[] cPy);
	public static native byte[] LearnEngine_AdverseWord(byte[] cHz);
	public static native byte[] LearnEngine_Big5ToGB(byte[] cBig5);
	public static native byte[] LearnEngine_GBToBig5(byte[] cGb);
	
	/** pinyin4j's readings of c with the inventory's spelling; empty for what is not a hanzi. */
	private static List<String> readings(char c){
		List<String> ret = new ArrayList<String>();
		try{
			String[] pys = PinyinHelper.toHanyuPinyinStringArray(c, format);
			for(int i = 0; pys != null && i < pys.length; i++){
				// Breves become carons, e^ becomes ê, and a tone digit that pinyin4j leaves (ê, m,
				// n, ng, hng, r) becomes a combining mark after the first letter.
				String py = pys[i].replace('ă', 'ǎ').replace('ĕ', 'ě').replace('ĭ', 'ǐ').replace('ŏ', 'ǒ').replace('ŭ', 'ǔ').replace("e^", "ê");
				char d = py.charAt(py.length() - 1);
				if(Character.isDigit(d))
					py = py.charAt(0) + (d == '5' ? "" : "\u0304\u0301\u030C\u0300".substring(d - '1', d - '0')) + py.substring(1, py.length() - 1);
				if(!ret.contains(py))
					ret.add(py);
			}
		}catch(BadHanyuPinyinOutputFormatCombination e){
			e.printStackTrace();
		}
		return ret;
	}
	private static String pys(String hanzis){
		if(hanzis.length() == 1)
			return String.join(",", readings(hanzis.charAt(0)));
		String ret = phrase.get(hanzis);
		if(ret != null)
			return ret;
		ret = "";
		for(int i = 0; i < hanzis.length(); i++){
			List<String> py = readings(hanzis.charAt(i));
			if(py.isEmpty())
				return "";
			ret += (i == 0 ? "" : " ") + py.get(0);
		}
		return ret;
	}
	/** The text of a GBK buffer up to its first 0. */
	static String str(byte[] gbk){
		int n = 0;
		while(n < gbk.length && gbk[n] != 0)
			n++;
		return new String(gbk, 0, n, GBK);
	}
	/** GBK bytes, one 0 byte for "". */
	static byte[] gbk(String s){
		return s.length() == 0 ? new byte[1] : s.getBytes(GBK);
	}
	/** Writes s into buf as GBK, as much as fits, 0-terminated. */
	static void put(byte[] buf, String s){
		byte[] b = gbk(s);
		int n = Math.min(b.length, buf.length - 1);
		System.arraycopy(b, 0, buf, 0, n);
		buf[n] = 0;
	}

	/**
	 * Returns null if the GBK charset is unavailable.
	 */
	public static short[] LearnEngine_Chars2Idxs(String hanzis){
		short[] ret = null;
		try{
			ret = LearnEngine_Chars2Idxs(hanzis.getBytes("GBK"));
		}catch(UnsupportedEncodingException e){
			Log.e("LearnEngine.LearnEngine_Chars2Idxs(String _char) Exception");
		}
		return ret;
	}
	/**
	 * The engine's result is decoded as GBK as well. Returns "" if the charset is unavailable.
	 */
	public static String LearnEngine_Chars2Pys(String hanzis){
		String ret = "";
		try{
			ret = new String(LearnEngine_Chars2Pys(hanzis.getBytes("GBK")),"GBK");
		}catch(UnsupportedEncodingException e){
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * Fixed-size buffers for LearnEngine_Py2Char, one row per tone index 0..4.
	 */
	public static class PYSEARCH_RET_VALUE
	{
		public static final int TONE_NUM = 5;

		public static final int PYSRET_CHAR_MAXLEN=123;
		public static final int PYSRET_PY_MAXLEN=8;

		public byte[][] cCharAry = new byte[TONE_NUM][PYSRET_CHAR_MAXLEN];
		public byte[][] cPYAry = new byte[TONE_NUM][PYSRET_PY_MAXLEN];
		public short[] cIdxAry = new short[TONE_NUM];
	}
}
