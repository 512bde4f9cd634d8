/*
 * Plays pronunciations by cutting byte ranges out of packed data files, writing them in order to
 * user/item.mp3 and playing that file through one shared MediaPlayer. Yin_info loads the tables
 * the lookups need: the section marks and offset table of data/all.mp3, plus character-to-offset
 * tables for the downloaded sentence and image files. The du_ju_zi overloads and Sentence gather
 * clips, write stores them and write_mp3 plays them. Completion or stop_mp3 resets the player,
 * overwrites item.mp3 and sets se_mp3 back to end.
 */
package com.symelio.other;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;

import com.symelio.main.PhraseItem;
import com.symelio.main.Zhu_ye_mian;
import com.symelio.updates.UpdateFile;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class PlayMusic {
	public  static List<byte[]> Yin_list = new ArrayList<byte[]>();
	/**
	 * One player serves every playback path, and each path resets it, either in stop_mp3 or in the
	 * completion listener, so that write_mp3 can call setDataSource on an idle player.
	 */
	public static MediaPlayer mp = new MediaPlayer();
	public static MyPublic.SE se_mp3 = MyPublic.SE.end;
	/**
	 * Offset table of all.mp3, filled by HZ_info; clip n lies between entries n-1 and n, so the
	 * table holds one more entry than there are clips.
	 */
	public static int[] All_IdxArr;
	/**
	 * First id of each section: HZ_info sums the lengths of the sections listed before that
	 * section's tag in the header.
	 */
	public static int BH_Mark = 0;
	public static int CW_Mark = 0;
	public static int PY_Mark = 0;//汉语拼音
	public static int ZY_Mark = 0;//中文
	public  static final String BH = "bh";
	public  static final String CW = "cw";
	public  static final String PY = "py";//汉语拼音
	public  static final String ZY = "zy";//中文
	/**
	 * A section-relative index becomes a global clip id by adding the section's mark; with BH_Mark
	 * = 3400, index 5 gives id 3405.
	 */
	public  static int GetBHID(int h_idx){
		return BH_Mark+h_idx;
	}
	public  static int GetCWID(int h_idx){
		return CW_Mark+h_idx;
	}
	/**
	 * The matched position is incremented, so syllable ids start at PY_Mark + 1: "a" gives PY_Mark
	 * + 1 and "ai" gives PY_Mark + 2.
	 */
	public  static int GetPYID(String py){
		int PY_idx = 0;
		for (PY_idx = 0; PY_idx < AllPY.length; PY_idx++) {
			if(py.equals(AllPY[PY_idx])){
				break;
			}
		}
		PY_idx++;
		return PY_Mark+PY_idx;
	}
	public  static int GetZYID(int h_idx){
		return ZY_Mark+h_idx;
	}
	/**
	 * Loads the three tables that the id helpers, getSentence, getImg and isExists read; it must
	 * run before any of them.
	 */
	public  static void Yin_info() {
		HZ_info();
		Sentence_info();
		Img_info();
	}

	public static int[] IMG_IdxArr;
	public static char[] IMG_charArr;

	/**
	 * Table layout: a 32-bit big-endian count at offset 64, then count + 1 six-byte records from
	 * offset 68, parsed by getIntArray. A missing or too short file leaves both arrays as they
	 * were.
	 */
	public  static void Img_info() {
		final String Dic_name = MyPublic.mRootPath + "/symelio/download/" + UpdateFile.File_Name[UpdateFile.IMG_IDX];
		File Dic_File = new File(Dic_name);
		if (Dic_File.exists()) {
			// The first 64 bytes are a header; getDat_time reads a 16-byte text field at offset 32
			// for the log.
			int begin=32+32;
			Log.e("IMG存在 时间 = "+getDat_time(32,Dic_name));
			int dat_leng = getDat_leng(begin, Dic_name);
			// Rejects a negative count or a table longer than the rest of the file, and 1L keeps
			// the product in long; dat_leng = 9 needs 60 bytes after offset 68.
			if (dat_leng < 0 || (dat_leng + 1L) * 6 > Dic_File.length() - begin - 4) {
				return;
			}
			IMG_IdxArr = new int[dat_leng + 1];
			IMG_charArr = new char[dat_leng + 1];

			int num = (dat_leng + 1) * 6;
			byte[] byteArray = MyPublic.mi(read(Dic_name, begin + 4, num));

			getIntArray(byteArray, IMG_IdxArr, IMG_charArr);
		} else {
			Log.e("IMG不存在");
		}
	}

	public static int[] JU_IdxArr;
	public static char[] JU_charArr;

	/**
	 * Same layout and checks as Img_info, applied to the sentence audio file to fill JU_IdxArr and
	 * JU_charArr.
	 */
	public  static void Sentence_info() {
		final String Dic_name = MyPublic.mRootPath + "/symelio/download/" + UpdateFile.File_Name[UpdateFile.SENTENCE_IDX];
		File Dic_File = new File(Dic_name);
		if (Dic_File.exists()) {
			int begin=32+32;
			Log.e("句子MP3存在");
			int dat_leng = getDat_leng(begin, Dic_name);
			if (dat_leng < 0 || (dat_leng + 1L) * 6 > Dic_File.length() - begin - 4) {
				return;
			}
	
			JU_IdxArr = new int[dat_leng + 1];
			JU_charArr = new char[dat_leng + 1];
	
			int num = (dat_leng + 1) * 6;
			byte[] byteArray = MyPublic.mi(read(Dic_name, begin + 4, num));
	
			getIntArray(byteArray, JU_IdxArr, JU_charArr);
		} else {
			Log.e("句子MP3不存在");
		}
	}

	/**
	 * Linear scan of the image table; returns false while Img_info has not loaded it.
	 */
	public  static boolean isExists(char _cha) {
		boolean ack = false;
		if (IMG_charArr != null) {
			for (int idx = 0; idx < IMG_charArr.length; idx++) {
				if (IMG_charArr[idx] == _cha) {
					ack = true;
					break;
				}
			}
		}
		return ack;
	}
	/**
	 * The header of data/all.mp3 holds four 4-byte entries at offset 64, each a two-character tag
	 * and a 16-bit big-endian section length; the 32-bit offset table follows at offset 80.
	 */
	public static void HZ_info() {

		String Dic_name = MyPublic.mRootPath + "/symelio/data/" + "all.mp3";
		byte[] buffer = read(Dic_name, 64, 16);
		String[] tg_flag = new String[4];
		int[] h_leng = new int[4];
		int dat_leng = 0;
		for(int i=0;i<tg_flag.length;i++){
			tg_flag[i] = "";
				tg_flag[i] += (char) buffer[i * 4]; 
				tg_flag[i] += (char) buffer[i * 4 + 1]; 
				h_leng[i] = (buffer[i*4+2]&0xff)<<8;
				h_leng[i] += (buffer[i*4+3]&0xff);
				dat_leng += h_leng[i];
		}
		BH_Mark = 0;
		CW_Mark = 0;
		PY_Mark = 0;
		ZY_Mark = 0;
		// Each mark is the sum of the lengths before its tag. With tags py, zy, bh, cw and lengths
		// 400, 3000, 30, 40, BH_Mark is 3400; a tag absent from the header yields the total, 3470.
		for (int i = 0; i < tg_flag.length; i++) {
			if(BH.equals(tg_flag[i]))
				break;
			BH_Mark+=h_leng[i];
		}
		for (int i = 0; i < tg_flag.length; i++) {
			if(CW.equals(tg_flag[i]))
				break;
			CW_Mark+=h_leng[i];
		}
		for (int i = 0; i < tg_flag.length; i++) {
			if(PY.equals(tg_flag[i]))
				break;
			PY_Mark+=h_leng[i];
		}
		for (int i = 0; i < tg_flag.length; i++) {
			if(ZY.equals(tg_flag[i]))
				break;
			ZY_Mark+=h_leng[i];
		}
		// One extra entry holds the end offset of the last clip.
		dat_leng += 1;
		
		buffer = read(Dic_name, 80, dat_leng * 4);

		All_IdxArr = new int[dat_leng];
		for (int idx = 0; idx < dat_leng; idx++) {
			// Each entry is a 32-bit big-endian offset; bytes 00 00 03 E8 give 1000.
			All_IdxArr[idx] = (buffer[idx * 4] & 0xff) << 24;
			All_IdxArr[idx] += (buffer[idx * 4 + 1] & 0xff) << 16;
			All_IdxArr[idx] += (buffer[idx * 4 + 2] & 0xff) << 8;
			All_IdxArr[idx] += (buffer[idx * 4 + 3] & 0xff);
		}
	}

	public static void du_ju_zi(int[] yin_arr) {
		// Stopping first resets the player and overwrites item.mp3 before it is rewritten with the
		// new clips.
		stop_mp3();
		String GetPath = MyPublic.mRootPath + "/symelio/data/" + "all.mp3";
		String SetPath = MyPublic.mRootPath + "/symelio/user/" + "item.mp3";
		write_sd(GetPath,yin_arr);
		write_mp3(SetPath);
	}
	public static void du_ju_zi(int[] yin_arr, final Handler MyHand) {
		stop_mp3();
		String GetPath = MyPublic.mRootPath + "/symelio/data/" + "all.mp3";
		String SetPath = MyPublic.mRootPath + "/symelio/user/" + "item.mp3";
		write_sd(GetPath,yin_arr);
		write_mp3(SetPath,MyHand);
	}

	/**
	 * Collects ids recursively, starting at the first phrase and first character, then joins and
	 * plays them like the id-array overloads.
	 */
	public static void du_ju_zi(PhraseItem[] phraseArray,
			short[] str_index) {
		stop_mp3();
		List<Integer> yin_List = new ArrayList<Integer>();
		du_ju_zi_All(0, 0, phraseArray, str_index, yin_List);
		String GetPath = MyPublic.mRootPath + "/symelio/data/" + "all.mp3";
		write_sd(GetPath,List2IntArray(yin_List));
		write_mp3(MyPublic.mRootPath + "/symelio/user/" + "item.mp3");
	}
	/**
	 * Recurses over phrase index idx and position n_index within a phrase, stopping at the array's
	 * end or at the first null phrase. A phrase whose first character falls outside the tested
	 * range adds nothing.
	 */
	private static void du_ju_zi_All(int idx, int n_index,
			PhraseItem[] phraseArray,
			short[] str_index, List<Integer> yin_List) {
		if (idx >= phraseArray.length)
			return;
		PhraseItem phraseItem = phraseArray[idx];
		if (phraseItem == null)
			return;

		if(phraseItem.mIdxAry==null){
			Zhu_ye_mian.Speech_En(phraseItem.mPhrase);//念英文
			du_ju_zi_All(idx+1, 0,phraseArray, str_index, yin_List);
			return;
		}
		
		if(n_index >= phraseItem.mIdxAry.length){
			du_ju_zi_All(idx+1, 0,phraseArray, str_index, yin_List);
			return;
		}
		int code = phraseItem.mPhrase.charAt(0);
		if ((code >= 19968 && code <= 40869) || (code > 63744 && code < 64045)) {//汉字范围
			// str_index, addressed by pbindex[0], holds the reading chosen for the phrase. If that
			// choice is not below mIdxAry.length, nothing recurses from here, so later phrases are
			// not read either.
			if(str_index[phraseItem.pbindex[0]] < phraseItem.mIdxAry.length){
				int m_id;

				if(phraseItem.mPhrase.length()==1)//单字按所选读音
					m_id = phraseItem.mIdxAry[str_index[phraseItem.pbindex[0]]];
				else
					m_id = phraseItem.mIdxAry[n_index];
				// A multi-character phrase adds its ids in order, one per call with n_index + 1,
				// while a single character adds only the chosen reading and moves on; each id is
				// offset by ZY_Mark.
				yin_List.add(GetZYID(m_id));
				if(phraseItem.mPhrase.length()==1)
					du_ju_zi_All(idx + 1, 0, phraseArray,
							str_index, yin_List);
				else
					du_ju_zi_All(idx, n_index + 1, phraseArray,
							str_index, yin_List);
			}
		}
		else{
			du_ju_zi_All(idx+1, 0,phraseArray, str_index, yin_List);
		}
	}
	public static int[] List2IntArray(List<Integer> yin_List) {
		int[] array = new int[yin_List.size()];
		for (int idx = 0; idx < array.length; idx++) {
			array[idx] = yin_List.get(idx);
		}
		return array;
	}

	/**
	 * Turns each id into a byte chunk and writes all the chunks, in order, as the new item.mp3.
	 */
	public static void write_sd(String GetPath, int[] yin_arr) {
		List<byte[]> list = new ArrayList<byte[]>();
		for (int i = 0; i < yin_arr.length; i++) {
			Log.e("idx["+i+"]"+yin_arr[i]);
			// Id 0 becomes a fixed 6270-byte block: a 209-byte pattern (6 + 200 + 2 + 1) made of
			// 14 set bytes followed by 0xff fill, repeated exactly 30 times.
			if (yin_arr[i]==0) {//索引为0：写入固定填充数据
				byte[] byteArr=new byte[6270];
				for(int j=0;j<byteArr.length;j++){
					int mok = j%(6+200+2+1);
					if(mok==0){
						byteArr[j]= (byte) 0xf2;
					}else if(mok==1){
						byteArr[j]= (byte) 0x82;
					}else if(mok==2){
						byteArr[j]= (byte) 0xc4;
					}else if(mok==3){
						byteArr[j]= (byte) 0xa4;
					}else if(mok==4){
						byteArr[j]= (byte) 0x18;
					}else if(mok==5){
						byteArr[j]= (byte) 0xff;
					}else if(mok==6){
						byteArr[j]= (byte) 0x30;
					}else if(mok==7){
						byteArr[j]= (byte) 0x80;
					}else if(mok==8){
						byteArr[j]= (byte) 0x02;
					}else if(mok==9){
						byteArr[j]= (byte) 0x5c;
					}else if(mok==10){
						byteArr[j]= (byte) 0x00;
					}else if(mok==11){
						byteArr[j]= (byte) 0x00;
					}else if(mok==12){
						byteArr[j]= (byte) 0x00;
					}else if(mok==13){
						byteArr[j]= (byte) 0x00;
					}else{
						byteArr[j]= (byte) 0xff;
					}
				}
				list.add(byteArr);		
			} else {
				// Clip n runs from All_IdxArr[n-1] to All_IdxArr[n], and the stored offsets are
				// 1-based. With All_IdxArr[4] = 1000 and All_IdxArr[5] = 1500, id 5 reads 500 bytes
				// from file offset 999.
				int begin = All_IdxArr[yin_arr[i] - 1];
				int leng = All_IdxArr[yin_arr[i]] - All_IdxArr[yin_arr[i] - 1];
				list.add(MyPublic.mi(read(GetPath, begin - 1, leng)));
			}
		}
		write(list);
	}

	/**
	 * Blocks the calling thread for 500 ms and then starts playback. On completion, item.mp3 is
	 * overwritten with one zero byte and se_mp3 returns to end; a clip that cannot be played ends
	 * at once.
	 */
	public static void write_mp3(String SetPath) {
		try {
			se_mp3 = MyPublic.SE.start;
			Thread.sleep(500);
			mp.setDataSource(SetPath);
			mp.prepare();
			mp.start();
			mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer arg0) {
					// reset returns the player to idle so the next write_mp3 can set a new data
					// source.
					mp.reset();
					write(null);
					se_mp3 = MyPublic.SE.end;
				}
			});
			
		} catch (Exception e) {
			se_mp3 = MyPublic.SE.end;
		}
		
		
	}

	public static void write_mp3(String SetPath,final Handler MyHand) {
		try {
			se_mp3 = MyPublic.SE.start;
			Thread.sleep(500);
			mp.setDataSource(SetPath);
			mp.prepare();
			mp.start();
			mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer arg0) {
					mp.reset();
					write(null);
					se_mp3 = MyPublic.SE.end;
					// The handler gets an empty Message when playback reaches its end (or, below,
					// cannot start). stop_mp3 does not send it.
					MyHand.sendMessage(new Message());//播放完整 回调
				}
			});
			
		} catch (Exception e) {
			se_mp3 = MyPublic.SE.end;
			MyHand.sendMessage(new Message());
		}
		
		
	}

	public static void stop_mp3() {
		// reset leaves the player idle for the next write_mp3, and write(null) overwrites
		// item.mp3.
		mp.stop();
		mp.reset();
		se_mp3 = MyPublic.SE.end;
		write(null);
	}

	/**
	 * A null list truncates item.mp3 to a single zero byte; a failed write deletes it, so no earlier
	 * clip plays in its place.
	 */
	public static void write(List<byte[]> list) {
		try {
			String Dic_name = MyPublic.mRootPath + "/symelio/user/" + "item.mp3";
			
			FileOutputStream fos = new FileOutputStream(Dic_name);
	        DataOutputStream out = new DataOutputStream(fos);                                                                                               
	        if(list!=null ){
	        	for(int idx = 0;idx<list.size();idx++){
	        		out.write(list.get(idx));
	        	}
	        }
	        else{
        		out.write(new byte[1]);
	        }
			out.close();
			fos.close();
		} catch (IOException e) {
			new File(MyPublic.mRootPath + "/symelio/user/" + "item.mp3").delete();
		}
	}
	/**
	 * Overwrites user/item.png with the given bytes; an IOException is ignored.
	 */
	public static void writeArr(byte[] dat_item) {
		try {
			String Dic_name = MyPublic.mRootPath + "/symelio/user/" + "item.png";
			
			FileOutputStream fos = new FileOutputStream(Dic_name);
	        DataOutputStream out = new DataOutputStream(fos);                                                                                               
	        out.write(dat_item);
			out.close();
			fos.close();
		} catch (IOException e) {
			;
		}
	}
	/**
	 * Returns leng bytes starting at offset begin, or null when leng is negative, when it is
	 * larger than the whole file, or when reading throws.
	 */
	public static byte[] read(String Dic_name, int begin, int leng) {
		byte[] buffer = null;
		try {
			if (leng < 0 || leng > new File(Dic_name).length()) {
				return null;
			}
			buffer = new byte[leng];

			FileInputStream fis = new FileInputStream(Dic_name);
			DataInputStream dis = new DataInputStream(fis);
			dis.skip(begin);
			dis.read(buffer);
			dis.close();
			fis.close();
		} catch (Exception e) {
			buffer = null;
		}
		return buffer;
	}

	/**
	 * Uses the first record for the character in the table loaded by Sentence_info, which must
	 * already have run; stored offsets are 1-based, hence begin - 1.
	 */
	public static byte[] getSentence(String Dic_name, char _cha) {
		int num = 0;
		for (num = 0; num < JU_charArr.length; num++) {
			if (JU_charArr[num] == _cha) {
				break;
			}
		}
		Log.e("idx = " + num);
		// The last entry only holds the end offset: a character without a clip has no sentence.
		if (num >= JU_charArr.length - 1)
			return null;
		int begin = JU_IdxArr[num];
		int leng = JU_IdxArr[num + 1] - begin;

		return read(Dic_name, begin - 1, leng);
	}

	/**
	 * Same lookup over the image table loaded by Img_info; write_img stores the result as
	 * item.png.
	 */
	public static byte[] getImg(String Dic_name, char _cha) {
		int num = 0;
		for (num = 0; num < IMG_charArr.length; num++) {
			if (IMG_charArr[num] == _cha) {
				break;
			}
		}
		Log.e("idx = " + num);
		int begin = IMG_IdxArr[num];
		int leng = IMG_IdxArr[num + 1] - begin;

		return read(Dic_name, begin - 1, leng);
	}

	/**
	 * Plays the sentence clip for the first character of _cha; if there is none, it returns after
	 * stopping playback, so nothing plays.
	 */
	public static void Sentence(String _cha) {
		stop_mp3();
		String strDataPath = MyPublic.mRootPath + "/symelio/download/";
		Yin_list.removeAll(Yin_list);
		byte[] ju = getSentence(strDataPath + UpdateFile.File_Name[UpdateFile.SENTENCE_IDX], _cha.charAt(0));
		if (ju == null)
			return;
		Yin_list.add(MyPublic.mi(ju));
		write(Yin_list);
		write_mp3(MyPublic.mRootPath + "/symelio/user/" + "item.mp3");
		
	}

	public static void write_img(String _cha) {
		String Dic_name = MyPublic.mRootPath + "/symelio/download/"
				+ UpdateFile.File_Name[UpdateFile.IMG_IDX];
		writeArr(MyPublic.mi(getImg(Dic_name, _cha.charAt(0))));
	}

	/**
	 * Fills idx_Arr.length entries from six-byte records: two bytes decoded as one GBK character,
	 * then a 32-bit big-endian offset. byteArray must hold at least six times that many bytes.
	 */
	public static void getIntArray(byte[] byteArray, int[] idx_Arr,
			char[] charArr) {
		byte[] ch = new byte[2];
		String s = "";

		for (int idx = 0; idx < idx_Arr.length; idx++) {
			int num = idx * 6;
			idx_Arr[idx] = 0;

			ch[0] = (byte) (byteArray[num++] & 0xff);
			ch[1] = (byte) (byteArray[num++] & 0xff);

			int dat_1 = (byteArray[num++] & 0xff);
			int dat_2 = (byteArray[num++] & 0xff);
			int dat_3 = (byteArray[num++] & 0xff);
			int dat_4 = (byteArray[num] & 0xff);
			try {
				s = new String(ch, "GBK");
			} catch (UnsupportedEncodingException e) {
				;
			}

			charArr[idx] = s.charAt(0);

			idx_Arr[idx] = (dat_1 << 24);
			idx_Arr[idx] += (dat_2 << 16);
			idx_Arr[idx] += (dat_3 << 8);
			idx_Arr[idx] += (dat_4);
		}
	}

	/**
	 * Reads clip index of all.mp3 with table Ary: Ary[index] - Ary[index - 1] bytes from offset
	 * Ary[index - 1]; index must be at least 1.
	 */
	public  static byte[] getByte(Context _context, int[] Ary, int index) {
		Log.e("idx  " + index);
		String strDataPath = MyPublic.mRootPath + "/symelio/data/";

		int begin = Ary[index - 1];
		int leng = Ary[index] - Ary[index - 1];

		return read(
				strDataPath + "all.mp3", begin, leng);
	}

	/**
	 * Reads a 32-bit big-endian value at offset begin; callers pass 64 to get the record count.
	 */
	public static int getDat_leng(int begin, String Dic_name) {
		byte[] buffer = read(Dic_name, begin, 4);
		int dat_1 = (buffer[0] & 0xff);
		int dat_2 = (buffer[1] & 0xff);
		int dat_3 = (buffer[2] & 0xff);
		int dat_4 = (buffer[3] & 0xff);
		return (dat_1 << 24) + (dat_2 << 16) + (dat_3 << 8) + dat_4;
	}

	public static String getDat_time(int begin, String Dic_name) {
		byte[] buffer = read(Dic_name, begin, 16);
		String str = "";
		for (int i = 0; i < buffer.length; i++) {
			str += (char) buffer[i];
		}
		return str;
	}

	/**
	 * Syllable list searched by GetPYID; a syllable's position plus one is its offset from
	 * PY_Mark.
	 */
	public final static String[] AllPY = { "a", "ai", "an", "ang", "ao", "b",
		"c", "ch", "d", "e", "ei", "en", "eng", "er", "f", "g", "h", "i",
		"ia", "ian", "iang", "iao", "ie", "in", "ing", "iong", "iu", "j",
		"k", "l", "m", "n", "o", "ong", "ou", "p", "q", "r", "s", "sh",
		"t", "u", "ua", "uai", "uan", "uang", "ue", "ueng", "ui", "un",
		"uo", "v", "van", "ve", "vn", "w", "x", "y", "z", "zh" };
}
