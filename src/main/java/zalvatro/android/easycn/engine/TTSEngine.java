/*
 * Plays MP3 assets through one shared static MediaPlayer: either a single named file, or a
 * sequence of pronunciation ids played one after another as pron/<id>.mp3. InitEngine must run
 * first, because it stores the Context whose assets are opened. The fields mnIdx, midArray,
 * mIsPlayIdxAry and the busy flag mbIsPlaying are shared between the Speak methods and the
 * player's completion listener. A new request is refused while either the player or the busy flag
 * reports that playback is under way.
 */
package zalvatro.android.easycn.engine;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import java.io.IOException;

public class TTSEngine {
	static MediaPlayer mp = new MediaPlayer();
	private static Context owner = null;
	static int mnIdx = 0;
	static boolean mbIsPlaying = false;
	static short[] midArray = null;
	static boolean mIsPlayIdxAry = true;
	
	public static boolean InitEngine(Context context){
		owner = context;
		return true;
	}
	public static boolean SpeakFromFile(String cFileName){
		if(!mp.isPlaying()&&!mbIsPlaying){	//注意:防止重发停机
			if(cFileName==null)
				return false;
			mnIdx = 0;
			mbIsPlaying = true;
			// Clearing mIsPlayIdxAry makes the completion listener end playback after this file,
			// without advancing through an id array.
			mIsPlayIdxAry = false;
			return PlayAssetFile(cFileName);
			//TODO wait to get success or failed
		}
		return false;
	}
	public static boolean SpeakIdxArray(short[] cIdxArray){
		if(!mp.isPlaying()&&!mbIsPlaying){	//注意:防止重发停机
			if(cIdxArray==null)
				return false;
			mnIdx = 0;
			mbIsPlaying = true;
			midArray = cIdxArray;
			mIsPlayIdxAry = true;
			return SpeakIdxArray();
		}
		return false;
	}
	
	
	
	/**
	 * Plays the entry at mnIdx and is called again by the completion listener for each next id, so
	 * {1,2,3} plays pron/1.mp3, pron/2.mp3, then pron/3.mp3. It returns true once the array is
	 * used up or a file has been set up. It returns false and clears all state when an asset
	 * fails.
	 */
	static boolean SpeakIdxArray(){
		String dataPath = "";
		if((midArray != null)&&(mnIdx<midArray.length)){
			dataPath = String.format("pron/%d.mp3", midArray[mnIdx]);
			if(!PlayAssetFile(dataPath)){
				mnIdx = 0;
				midArray = null;
				mbIsPlaying = false;
			}else{
				return true;
			}
		}else{
			mnIdx = 0;
			mbIsPlaying = false;
			return true;
		}
		return false;
	}
	
	
	private static boolean PlayAssetFile(String cDataSource){
		if(cDataSource==null){
    		return false;
    	}
    	try {
    		AssetFileDescriptor afd = owner.getAssets().openFd(cDataSource);
    		mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
    		afd.close(); //generate MediaPlayer error -38,0 but still working
			mp.prepare();
			mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener(){
				@Override
				public void onPrepared(MediaPlayer player){
					mp.seekTo(0);
					mp.start(); //zz early call hit status can't start
					mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
						@Override
						public void onCompletion(MediaPlayer player){
							// Reset returns the player to its idle state so that the next file's
							// setDataSource can be accepted.
							mp.reset();
							
							if(mIsPlayIdxAry){
								mnIdx++;
								// Reaching the array length ends the sequence and clears the busy
								// flag, so new requests are accepted again.
								if(mnIdx==midArray.length){
									mbIsPlaying = false;
									mnIdx = 0;
									midArray = null;
								}else{
									SpeakIdxArray();
								}
							}else{
								mbIsPlaying = false;
								mnIdx = 0;
								midArray = null;
							}
							return;
						}
					});
					return;
				}
			});
			return true;
		} catch (IOException e) {
			// Resets the player and clears the sequence and busy flag so later Speak calls can start.
			mp.reset();
			mnIdx = 0;
			midArray = null;
			mbIsPlaying = false;
			return false;
		}
	}
	public static void CleanupEngine(Context context){
		return;
	}
	public static void Test(){
		// Queues pronunciation ids 1, 2 and 3 as a sample sequence.
		short[] nArray = {1,2,3};
		SpeakIdxArray(nArray);
	}
}
