package zalvatro.android.easycn.engine;

import com.symelio.other.Log;

import java.io.UnsupportedEncodingException;

/**
 * JNI bridge to the learn_engine native library. Text crosses the boundary as GBK bytes.
 */
public class LearnEngine{
	public static final int SENTENCE_MAXLEN = 256;

	public static native boolean LearnEngine_Init(String cDicFile);
	public static native void LearnEngine_Cleanup();
	public static native short[] LearnEngine_Chars2Idxs(byte[] hanzis);
	public static native byte[] LearnEngine_Chars2Pys(byte[] hanzis);
	public static native byte[] LearnEngine_Char2Comp(byte[] cToHz);
	public static native byte[] LearnEngine_Comp2Chars(byte[] cToPy);
	public static native int LearnEngine_Sentences(byte[] cPys, byte[][] cRet, int maxlen_of_sentence);
	public static native boolean LearnEngine_Py2Char(byte[] cPy, PYSEARCH_RET_VALUE value);
	public static native byte[] LearnEngine_GetChar(int nPage, int nCount, boolean bSimpOrTrad);
	public static native byte[] LearnEngine_NearWord(byte[] cPy);
	public static native byte[] LearnEngine_AdverseWord(byte[] cHz);
	public static native byte[] LearnEngine_Big5ToGB(byte[] cBig5);
	public static native byte[] LearnEngine_GBToBig5(byte[] cGb);
	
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
	 * The native result is decoded as GBK as well. Returns "" if the charset is unavailable.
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
