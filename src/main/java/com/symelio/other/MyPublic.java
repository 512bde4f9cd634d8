/*
 * Holds the app's shared static state and the first-run setup that gets the data folders, resource
 * files and language engines ready. The constructor stores the activity and calls
 * PrepareDataForInit, which picks a storage root, creates the folder tree and then starts a worker
 * thread. That thread removes stale copies, copies the packaged raw files into the data folder,
 * starts the engines and finally signals the caller's Handler. Every failure along the way shows a
 * dialog whose OK button exits the process. The rest of the class is static helpers: file and
 * raw-resource reading and writing, a nibble-swap encoding for the purchase record, pinyin tone
 * stripping, quote escaping and button touch feedback.
 */
package com.symelio.other;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.symelio.main.R;
import com.symelio.updates.UpdateFile;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import zalvatro.android.easycn.engine.LearnEngine;
import zalvatro.android.easycn.engine.TTSEngine;
import zalvatro.android.easycn.engine.TransEngine;
import zalvatro.android.easycn.engine.WriteCharEngine;

public class MyPublic {
    public static List<Activity> list_Activity = new ArrayList<Activity>();
    /**
     * Activity set by the constructor and used by the instance methods for resources, dialogs and
     * the UI thread; it must be set before those methods run.
     */
    public static Activity activity;
    /** 初始化时显示的进度框 */
    public static ProgressDialog mpDialog;
    /**
     * Absolute storage root chosen by PrepareDataForInit; every folder constant below is appended
     * to it, so it must be set before any path is built.
     */
    public static String mRootPath = "";
    public static float webMark = -1;

    public static String success = "交易成功 您的使用截止日期为： ";
    public static boolean onvl=true;
    public static String email = "",number = "",imei = "",wifi = "",android_id="",
      Bluetooth = "",type = "";
    public static String Version = "V1.50";
    public static String newpass = "";
    public static String PayType = "";
    public static boolean link_3G = true;
    public static TryPay try_pay = TryPay._try;
    public enum TryPay{
        _try,_pay
    }
    public static final int RoundNum = 5, Round1 = 20000, Round2 = 60000, Round3 = 300000;
    public static Long lg1, lg2;
    public static final int Transparent = 150;
    public static final String

    SUCCESS = "SUS:",
    UNSUCCESS = "UNS:",
    SAMEIPTIME = "SIT:",
    PHONECHANGE = "PHC:",
    EXISTENTEMAIL = "EEL:";

    public static int height = 0, width = 0;


//文件名
    public static final String
    PNG = "item.png",//图片

    MP3 = "item.mp3",//声音

    /********************** 文件夹路径 ***************************************** **/
    ROOT_PATH = "/symelio/",
    DOWN_PATH = ROOT_PATH + "download/",
    DATA_PATH = ROOT_PATH + "data/",
    USER_PATH = ROOT_PATH + "user/",
    DATA_PAO ="paopao.jpg",
    CHAR_DATA ="char_show.dat",
    DATA_LEAN ="eng_lean.dat",
    DATA_ATRI ="saq_atri.dat",
    CHAR_KEY_CI="saqce_key_pc_ci.dat",
    DATA_TRANS_CI="saqce_trans_pc_ci.dat",
    CODE_DB="code.db",
    SETTINGS_PATH="settings.dat",
    DATA_JS="js.js",
    DATA_DUI="xieduile.gif",
    DATA_CUO="xiecuole.gif",
    DATA_HTML_BG="html_bg.png",
    ALLMP3="all.mp3",
    BUYDATE="buydate.dat",
    ITEM = "item";


    public enum SE{
        start,end
    }
    public static byte[] PayInfo;

    public MyPublic(){}
    /**
     * PrepareDataForInit returns false only when the folder tree cannot be created; later failures
     * are reported from the worker thread instead.
     */
    public MyPublic(Activity _activity,final Handler btsetText){
       activity=_activity;
       if (!PrepareDataForInit(btsetText)) {
          AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(R.string.sdcard_err_tip_title)
                     .setMessage(activity.getString(R.string.sdcard_err_tip_msg))
                     .setPositiveButton(R.string.about_btn_ok, new DialogInterface.OnClickListener() {
                @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                   System.exit(0);
                    }
                }).create();
              dialog.show();
            }
    }
    /** 复制引擎所需的语料库到SDK卡 */
    private boolean CopyRawDatas(int[] nSrcID, String[] objPathName, String[] objVerInf)
    {
        // Walks the three arrays by the same index, so they must be the same length and in
        // matching order.
        for (int i = 0; i < nSrcID.length; i++)
        {
            // A file that already exists is skipped, so only missing files are copied.
            if (!CheckRawFile(nSrcID[i], objPathName[i], objVerInf[i]))
            {
                if (!CopyRawFile(nSrcID[i], objPathName[i]))
                {
                    // 复制失败，可能是SDK卡空间不够或没有加载SDK
                    mpDialog.cancel();
                    activity.runOnUiThread(new Runnable() {
                    public void run() {
                    AlertDialog dialog = new AlertDialog.Builder(activity).setCancelable(false)
                    .setTitle(R.string.sdcard_err_tip_title)
                    .setMessage(activity.getString(R.string.sdcard_err_tip_msg))
                    .setPositiveButton(R.string.about_btn_ok, new DialogInterface.OnClickListener() {
                                @Override
                                 public void onClick(DialogInterface dialog, int whichButton) {
                             System.exit(0);
                    }
                }).create();
                dialog.show();
                    }
                    });

                    return false;
                }
            }
        }
        return true;
    }
    // 检测raw目录下的文件，是否存在SDK卡上
    private boolean CheckRawFile(int nSrcID, String objPathName, String objVerInfo)
    {
        File fp = null;

        // 1.Check if the file exist or not;
        fp = new File(objPathName);
        if (!fp.exists())
        {
            return false;
        }
        return true;
    }
    // Copy文件
    private boolean CopyRawFile(int nSrcID, String obj)
    {
        File fp = null;
        InputStream is = null;
        FileOutputStream fos = null;
        boolean retv = false;

        fp = new File(obj);
        retv = fp.exists();
        try
        {
            // An existing target is left untouched and still reports success.
            if (!retv)
            {
                is = activity.getResources().openRawResource(nSrcID);
                fos = new FileOutputStream(obj);

                byte[] buffer = new byte[8 * 1024];
                int count = 0;

                // Copies the raw resource in 8 KB chunks until read returns 0 or -1.
                while (true)
                {
                    count = is.read(buffer);
                    if (count > 0)
                    {
                        fos.write(buffer, 0, count);
                    }
                    else
                        break;
                }
                fos.close();
                is.close();

                return true;
            }
            return true;
        }
        catch (Exception ex)
        {
            try
            {
                is.close();
                fos.close();
            }
            catch (Exception e)
            {
            }
            // Any error while copying deletes the target, so a half-written file is not mistaken
            // for a complete one by the existence check on the next start.
            fp.delete();
        }

        return false;
    }

    /** 建立文件夹 */
    private boolean MkRawFileDir()
    {
        // 建立文件夹 1
        File fp = new File(mRootPath + "/" + ROOT_PATH);
        if (fp.exists() || fp.mkdir())
        {
            fp = new File(mRootPath + "/" + DATA_PATH);
            if (fp.exists() || fp.mkdir())
            {
            	fp = new File(mRootPath + "/" + USER_PATH);
                 if (fp.exists() || fp.mkdir())
                  {
                	fp = new File(mRootPath + "/" + DOWN_PATH);
                    if (fp.exists() || fp.mkdir())
                    {
                        return true;
                    }
                }
            }
        }
        return false;
    }

//-------------------------------------------加载语音字典-----------------------------------
    /** 加载引擎*/
    public static boolean InitEngineBL = false;
    /**
     * Must run after the raw files are copied, because the engines open files inside the data
     * folder.
     */
    private boolean InitEngine()
    {
        PlayMusic.Yin_info();
        // Removes a leftover download of the update package from the download folder on each
        // start.
        File fp = new File(mRootPath + DOWN_PATH + UpdateFile.File_Name[UpdateFile.APK_IDX]);
        if (fp.exists())
        {
            fp.delete();
        }
        // The flag is set before the engines start, so it is true even if one of them fails below.
        InitEngineBL=true;
        // The || chain short-circuits: once one engine fails, the ones after it are never
        // initialised.
        if (!LearnEngine.LearnEngine_Init(mRootPath + DATA_PATH + DATA_LEAN)
        || !TransEngine.TransEngine_Init(mRootPath + DATA_PATH)
        || !WriteCharEngine.WriteCharEngine_Init(mRootPath + DATA_PATH + CHAR_DATA)
        || !TTSEngine.InitEngine(activity))
        {
            // 引擎初始化失败
            mpDialog.cancel();
            activity.runOnUiThread(new Runnable()
            {
            public void run()
            {
            AlertDialog dialog = new AlertDialog.Builder(activity).setCancelable(false)
            .setTitle(R.string.sdcard_err_tip_title)
            .setMessage(activity.getString(R.string.sdcard_err_tip_msg))
            .setPositiveButton(R.string.about_btn_ok, new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int whichButton) {

                    System.exit(0);
                }
            }).create();
            dialog.show();
            }
            });
            return false;
        }
        return true;
    }

    /**
     * Releases the learn, translate and write-character engines; the TTS engine is not touched
     * here.
     */
    public static boolean Cleanup(){
        LearnEngine.LearnEngine_Cleanup();
        TransEngine.TransEngine_CleanUp();
        WriteCharEngine.WriteCharEngine_Cleanup();
         return true;
    }

//-------------------------------------------首次初始化-----------------------------------
    public boolean PrepareDataForInit(final Handler btsetText)
    {
        // 1.Query the External Storage Directory
        String strSdcardState = Environment.getExternalStorageState();
        File f;
        // Uses external storage when it is mounted and falls back to the app cache folder
        // otherwise.
        if (strSdcardState.equals(Environment.MEDIA_MOUNTED)) //检测SDCARD状态
        {
            f = Environment.getExternalStorageDirectory();
            mRootPath = f.getAbsolutePath();

        }

        else
        {
            f = activity.getCacheDir();
            mRootPath = f.getAbsolutePath();

        }

        // If the folders cannot be made on external storage, it retries once in the cache folder.
        // If the cache folder was already in use, there is nothing left to try and it returns
        // false.
        if (!MkRawFileDir())
        {
            if (!strSdcardState.equals(Environment.MEDIA_MOUNTED))
            {
                return false;
            }
            f = activity.getCacheDir();
            mRootPath = f.getAbsolutePath();

            if (!MkRawFileDir())
            {
                return false;
            }
        }

        // Settings are loaded before the worker thread starts, so the settings file read here may
        // be the copy from an earlier run.
        Settings.Get(activity);
        for (int i = 0; i < Settings.SET.length; i++) {
            Log.e("TB_SET:\t"+Settings.VALUE[i]+":"+Settings.SET[i]);
        }

//-------------------------------------------初始化字典-----------------------------------
        mpDialog = new ProgressDialog(activity);
        mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mpDialog.setTitle(R.string.app_name);
        mpDialog.setIcon(R.drawable.icon);
        mpDialog.setMessage(activity.getString(R.string.alert_dlg_init));
        mpDialog.setIndeterminate(false);
        mpDialog.setCancelable(false);

        // The copying and engine start run off the UI thread while the spinner is shown. This
        // method returns true right away, before that work finishes; the Handler message is what
        // tells the caller it is done.
        new Thread(){
        public void run() {
        try
        {
                    // 定义将要拷贝的，语料库
        int[] nSrcID = { R.raw.paopao, R.raw.char_show, R.raw.eng_lean, R.raw.saq_atri, R.raw.saqce_key_pc_ci,R.raw.saqce_trans_pc_ci ,R.raw.code,R.raw.settings,R.raw.js,R.raw.xieduile,R.raw.xiecuole,R.raw.html_bg,R.raw.all };
        String strDataPath = mRootPath + DATA_PATH;
        String[] objPathName = { strDataPath + DATA_PAO, strDataPath + CHAR_DATA, strDataPath + DATA_LEAN,strDataPath + DATA_ATRI, strDataPath + CHAR_KEY_CI,strDataPath + DATA_TRANS_CI,strDataPath + CODE_DB,strDataPath + SETTINGS_PATH,strDataPath + DATA_JS,strDataPath + DATA_DUI,strDataPath + DATA_CUO,strDataPath + DATA_HTML_BG,strDataPath + ALLMP3 };
        // Version strings are never filled in; CheckRawFile ignores them.
        String[] objVerInf = new String[nSrcID.length];
        // Has to run before CopyRawDatas so that any copy it deletes is copied fresh from the
        // package.
        delete_file();
        CopyRawDatas(nSrcID, objPathName, objVerInf);
        InitEngine();
        // An empty Message is enough as the signal; the caller's Handler does the UI update once
        // the data and engines are ready.
        btsetText.sendMessage(new Message());
        mpDialog.cancel();
        }catch (Exception e) {
            mpDialog.cancel();
            activity.runOnUiThread(new Runnable() {
            public void run() {
            new AlertDialog.Builder(activity).setCancelable(false).setTitle(R.string.sdcard_err_tip_title)
            .setMessage(activity.getString(R.string.sdcard_err_tip_msg))
            .setPositiveButton(R.string.about_btn_ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    System.exit(0);
                }
            }).show();
            }
            });
        }
        }
        }.start();
        mpDialog.show();
        return true;
    }
    /**
     * Detects outdated copies by comparing a 16-byte sample of each copied file with the same
     * bytes of its packaged raw resource. code.db is sampled at offset 256 and the other two at
     * offset 32. A mismatch, or a read that gives null, deletes the copy.
     */
    public void delete_file(){
	    int[] nSrcID = {R.raw.code,R.raw.js,R.raw.all};
		String strDataPath = mRootPath + DATA_PATH;
        String[] path = {strDataPath + CODE_DB,strDataPath + DATA_JS,strDataPath + ALLMP3};
        int index=256,length=16;
        byte[] b1=getRaw(nSrcID[0], index, length);
        byte[] b2=PlayMusic.read(path[0], index, length);
        // isEquals also returns false when either read failed, so an unreadable copy is deleted
        // too.
        if(!isEquals(b1, b2)){
        Log.e("删除 ："+path[0]);
        File file = new File(path[0]);
        if(file.exists())
        file.delete();}
        index=32;
		for (int i = 1; i < nSrcID.length; i++) {
			b1=getRaw(nSrcID[i], index, length);
			b2=PlayMusic.read(path[i], index, length);
	        if(!isEquals(b1, b2)){
	        Log.e("删除 ："+path[i]);	
	        File file = new File(path[i]);
	        if(file.exists())
	        file.delete();}
		}
	}
    /**
     * Turns tone-marked pinyin into plain letters, and spells ü as v. A u right after j, q or x is
     * also written v, because it stands for ü. For example, "jǔ" gives "jv", "lǜ" gives "lv" and
     * "nǐ hǎo" gives "ni hao".
     */
    public String change_yin_diao(String shou_str){
        String fa_str="";
        boolean jqx=false;
        for (int i=0;i<shou_str.length();i++)
        {
            switch(shou_str.charAt(i))
            {
            case 'j':
            case 'q':
            case 'x':
                fa_str+=shou_str.charAt(i);
                // The flag only covers the very next character. In "jiǔ" the i clears it, so the
                // result is "jiu". An unmarked u takes the default branch, so "ju" stays "ju".
                jqx=true;
                break;
             case 'ē':
             case 'é':
             case 'ě':
             case 'è':
                 fa_str+="e";
                 jqx=false;
                 break;
            case 'ā':
            case 'á':
            case 'ǎ':
            case 'à':
                fa_str+="a";
                jqx=false;
                break;
              case 'ō':
             case 'ó':
             case 'ǒ':
             case 'ò':
                 fa_str+="o";
                 jqx=false;
                 break;
              case 'ī':
              case 'í':
              case 'ǐ':
              case 'ì':
                  fa_str+="i";
                  jqx=false;
                  break;
              case 'ū':
              case 'ú':
              case 'ǔ':
              case 'ù':
                  if (jqx) {
                      fa_str+="v";
                  }else{
                	  fa_str+="u";
                  }
                  jqx=false;
                  break;
              case 'ǖ':
              case 'ǘ':
              case 'ǚ':
              case 'ǜ':
                  fa_str+="v";
                  jqx=false;
                  break;
           default:
               fa_str+=shou_str.charAt(i);
               jqx=false;
               break;
            }

        }
       return fa_str;

   }

    /**
     * Replaces each non-null entry in place with its TransEngine.Trim_String result. The short
     * array gets one slot per character, and whatever it holds afterwards is discarded.
     */
    public static void TrimSet(String[] set){
        for (int i = 0; i < set.length; i++) {
            if (set[i]!=null) {
            short[] str_index_2 = new short[set[i].length()];
            set[i]=TransEngine.Trim_String(set[i],str_index_2);
            }
         }
    }

    /**
     * v must be a Button or the cast throws. bg1 is shown while the finger is down and bg2 after
     * it lifts; other actions leave the background as it is.
     */
    public static void set_bg(View v,MotionEvent event,int bg1,int bg2){
        Button bt=(Button)v;
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                bt.setBackgroundResource(bg1);
                break;
            case MotionEvent.ACTION_UP:
                bt.setBackgroundResource(bg2);
                break;
            default :
                break;
        }
    }
    /**
     * append false overwrites the file. An IOException is swallowed, so the caller is not told
     * when a write fails.
     */
    public static void write(String path, byte[] b, boolean append) {//append:是否追加
        try{
        FileOutputStream fos = new FileOutputStream(path,append);
        DataOutputStream out = new DataOutputStream(fos);
        out.write(b);
        out.close();
        }catch(IOException e){ }
    }
    /**
     * A copy on storage takes priority over the packaged raw resource, so a file written to that
     * path replaces the built-in data.
     */
    public static byte[] ReadSDorRAW(String path,int Raw_id,Activity activity) {
        byte[] b ;
         File file=new File(path);
		if(file.exists()){
		 b =read(path);
		}else{
        b = readRaw(Raw_id,activity);
		}
		return b;
    }
    /**
     * Sizes the buffer from available() and fills it with one read; any exception, such as a
     * missing file, returns null.
     */
    public static byte[] read(String path) {
        byte[] b;//用来存放从硬盘读入的数据
        try{
        FileInputStream fis = new FileInputStream(path);
        DataInputStream dis = new DataInputStream(fis);
        b = new byte[dis.available()];//dis.available()byte大小
        dis.read(b);
        dis.close();
         }catch(Exception e){
        b = null;
          }
        return b;
    }
    /**
     * Reads a raw resource the same way as read, and returns null on error.
     */
    public static byte[] readRaw(int Raw_id,Activity activity) {
        byte[] b;//用来存放读入的数据
        try{
        InputStream is= activity.getResources().openRawResource(Raw_id);
        b = new byte[is.available()];//is.available()byte大小
        is.read(b);
        is.close();
         }catch(Exception e){
        b = null;
          }
        return b;
    }

    //交换每个字节的高低四位
    public static byte[] mi(byte[] data)
    {
        for (int i=0; i<data.length; i++) {
            data[i]= (byte)((data[i]&0x0f) <<4 | ((data[i] >>4) & 0x0f));
        }
        return data;
    }
    /**
     * Builds a 1024-byte record with fixed fields: PayType in bytes 0–1, Settings.SET[45] in 2–17,
     * email in 18–47 and PayInfo in 48–175. The rest stays zero. The whole buffer is
     * nibble-swapped and then overwrites the buy-date file.
     */
    public static void SetBuy(){
        byte[] buydate=new byte[1024];
        int p=0;
        p=buwei(buydate, p, PayType, 2);
        p=buwei(buydate, p, Settings.SET[45], 16);
        p=buwei(buydate, p, email, 30);
        p=buwei(buydate, p, PayInfo, 128);
        String path = mRootPath + DATA_PATH+BUYDATE;
        mi(buydate);
        write(path, buydate, false);
      }
    /**
     * Returns 1 when the buy-date file could be read and 0 when it could not. Strings end at the
     * first zero byte within their range, and PayInfo is copied from offset 48 through 165.
     */
    public static int GetBuy(){
        int p=0;
        String path = mRootPath + DATA_PATH+BUYDATE;
        byte[] buydate=read(path);
        if (buydate != null) {
            mi(buydate);
            PayType=GetBuyStr(buydate,p,1);
            Settings.SET[45]=GetBuyStr(buydate,2,17);
            email=GetBuyStr(buydate,18,47);
            PayInfo=GetBuyByte(buydate,48,165);
            return 1;
         }
		return 0;
     }
    /**
     * end is inclusive. Reading stops early at a zero byte, which is how the padding written by
     * buwei is trimmed off.
     */
    public static String GetBuyStr(byte[] buydate,int start, int end){
        String str="";
        for (int i = start; i <= end; i++) {
            if (buydate[i]==0) {
                break;
            }
            str+=(char)buydate[i];
         }
		return str;
    }
    /**
     * Copies end-start+1 bytes; for example, 48 to 165 gives 118 bytes.
     */
    public static byte[] GetBuyByte(byte[] buydate, int start, int end){
        byte[] b=new byte[end-start+1];
        for (int i = 0; start <= end; i++) {
             b[i]=buydate[start];
             start++;
          }
        return b;
    }
    /**
     * Writes exactly maxLen bytes starting at payInIdx, cutting off longer text and padding
     * shorter text with zeros, and returns the next free index. For example, "ab" with maxLen 16
     * at index 2 fills 2–3 with the characters and 4–17 with zeros, and returns 18. Each char
     * keeps only its low 8 bits.
     */
    public static int buwei(byte[] payIn, int payInIdx, String txt, int maxLen) {
		for(int i = 0; i < maxLen; i++) {
			payIn[payInIdx] = (i < txt.length())?(byte) txt.charAt(i):0;
			payInIdx++;
		}
		return payInIdx;
	}

	/**
	 * Byte-array form of the same fixed-width write: longer input is cut off, shorter input is
	 * padded with zeros.
	 */
	public static int buwei(byte[] payIn, int payInIdx, byte[] bytes, int maxLen) {
		for(int i = 0; i < maxLen; i++) {
			payIn[payInIdx] = (i < bytes.length)?bytes[i]:0;
			payInIdx++;
		}
		return payInIdx;
	}

    /**
     * Reads length bytes after skipping index bytes of the raw resource; any error returns null.
     */
    private byte[] getRaw(int nSrcID,int index,int length){
        byte[] b2 = null;
        try
        {
            InputStream is= activity.getResources().openRawResource(nSrcID);
            is.skip(index);
            b2=new byte[length];
            is.read(b2);
            is.close();
        }
        catch (Exception ex)
        {
            b2 = null;
        }
        return b2;
    }
    /**
     * null on either side, or different lengths, counts as not equal, so delete_file treats a
     * failed read as a mismatch.
     */
    private boolean isEquals(byte[] b1,byte[] b2){
        if(b1==null||b2==null||b1.length!=b2.length)
        return false;
        for (int i = 0; i < b1.length; i++) {
        if(b1[i]!=b2[i])
        return false;}
        return true;
    }
    /**
     * Adds the return and share buttons from item_return to the activity's Layout_free container.
     * The caller's listener runs on the return button; the share button asks before sending the
     * download link.
     */
    public static void free(final Activity activity,View.OnClickListener OnClick){
        final LinearLayout Layout_free = (LinearLayout) activity.findViewById(R.id.Layout_free);
        // Because a root is passed, inflate attaches the layout and returns that root, so the
        // button lookups below search within Layout_free.
        LinearLayout Layout_Add = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.item_return, Layout_free);
        final Button btn_free = (Button) Layout_Add.findViewById(R.id.btn_return);
        btn_free.setOnClickListener(OnClick);
        btn_free.setOnTouchListener(new View.OnTouchListener() {//记录按钮的触屏事件

            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {//getAction用于判定是哪个触发事件
                    case MotionEvent.ACTION_DOWN://事件1：ACTION_DOWN（按下）

                        btn_free.setBackgroundResource(R.drawable.fan2);
                        break;//按钮颜色乍变
                    case MotionEvent.ACTION_UP://事件1：ACTION_UP（抬起）

                        btn_free.setBackgroundResource(R.drawable.fan);
                        break;
                    default:
                        break;
                }
                // Returning false leaves the event unconsumed, so the click listener still fires
                // after the pressed image is swapped.
                return false;
            }
        });
        final Button btn_share = (Button) Layout_Add.findViewById(R.id.btn_share);
        btn_share.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                new AlertDialog.Builder(activity).setCancelable(false).setTitle("提示").setMessage( "\t\t是否分享?")
                .setPositiveButton("分享", new DialogInterface.OnClickListener() {//绑定了第一个按钮并且按钮的标题为“分享”

                    public void onClick(DialogInterface dialog, int which) {//实现第一个按钮监听事件

                        String str_num = "";
                        String str_content = "http://www.softwarehouse.example/download/app.apk";
                        // Opens an SMS composer with the link in the body and no recipient. If
                        // starting it throws, the link is put on the clipboard and a dialog
                        // confirms that it was copied.
                        try {
                            Uri uri = Uri.parse("smsto:" + str_num);
                            Intent it = new Intent(Intent.ACTION_SENDTO, uri);
                            it.putExtra("sms_body", str_content);
                            activity.startActivityForResult(it, 1);
                        } catch (Exception e) {
                            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                            clipboard.setText(str_content);
                            // 创建一般对话框
                            new AlertDialog.Builder(activity).setCancelable(false).setTitle("提示").setMessage( "\t\t已经复制到剪切板")
                            .setPositiveButton("确定",null).show();
                        }
                    }
                })
                .setNegativeButton("取消", null).show();
            }
        });

        btn_share.setOnTouchListener(new View.OnTouchListener() {//记录按钮的触屏事件

            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {//getAction用于判定是哪个触发事件
                    case MotionEvent.ACTION_DOWN://事件1：ACTION_DOWN（按下）

                        btn_share.setBackgroundResource(R.drawable.share2);
                        break;//按钮颜色乍变
                    case MotionEvent.ACTION_UP://事件1：ACTION_UP（抬起）

                        btn_share.setBackgroundResource(R.drawable.share);
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }

    public static int size_1, size_2, size_3, size_4, size_5, size_6,size_7;

    /**
     * Doubles every single quote, so the text can sit inside a quoted SQL string; "it's" becomes
     * "it''s". A line without quotes comes back unchanged.
     */
    public static String chuliyinhao(String line) {
        String chuli = "";
        // Each pass copies the text before the first quote, adds two quotes and keeps the rest
        // after it, until no quote remains.
        while (line.indexOf("'") != -1) {
            chuli += line.substring(0, line.indexOf("'"));
            chuli += "''";
            line = line.substring(line.indexOf("'") + 1);
        }
        return chuli + line;
    }
}
