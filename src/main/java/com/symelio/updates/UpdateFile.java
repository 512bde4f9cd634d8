/*
 * Downloads update files on background threads, reports progress to an Android Handler, and finds
 * a download URL by trying sources in turn. Callers set the volatile download flag to true first.
 * down_file streams to disk while the flag stays true. It sends what 0 with the total size, then
 * what 1 about every second, then what 2 when done or 3 when cancelled. The thread wrappers send
 * what -1 on failure.
 */
package com.symelio.updates;

import android.os.Handler;
import android.os.Message;

import com.symelio.other.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.Random;

public class UpdateFile 
{
	public static final int APK_IDX=0;
	public static final int V01_IDX=1;
	public static final int V02_IDX=2;
	public static final int V03_IDX=3;
	public static final int V04_IDX=4;
	public static final int V05_IDX=5;
	public static final int V06_IDX=6;
	public static final int V07_IDX=7;
	public static final int V08_IDX=8;
	public static final int V09_IDX=9;
	public static final int IMG_IDX=10;
	public static final int SENTENCE_IDX=11;
	public static final String[] File_Name={"symelio.apk","V01PEPEdition.mp3","V02BNUP.mp3","V03JSJY.mp3","V04LanguageA.mp3","V05LanguageS.mp3","V06XiShi.mp3","V07Hunan.mp3","V08ShangHai.mp3","V09ChangChun.mp3","img.png","sentence.mp3"};
	
	
	/**
	 * Returns 1 after starting a download thread, or 0 if the file exists. The check joins
	 * FilePath and FileName as strings, so FilePath must end with a separator to name the file
	 * down_file writes.
	 */
	public int update_mp3(final String strUrl,final String FilePath,final String FileName,final Handler handler)
	{
		File file=new File(FilePath+FileName);
		if(!file.exists()) 
		{
			new Thread(){
				@Override
				public void run() 
				{
					try
					{
						down_file(strUrl,FilePath,FileName,handler);
					}
					catch (IOException e)
					{
						e.printStackTrace();
						new File(FilePath,FileName).delete();
						sendMsg("文件下载失败",handler);
					}
				}
			}.start();
			return 1;
		}
		else return 0;
	}
	/**
	 * Deletes any existing copy and always starts a fresh download, returning 1.
	 */
	public int ForceUpdate_mp3(final String strUrl,final String FilePath,final String FileName,final Handler handler)
	{
		File file=new File(FilePath+FileName);
		if(file.exists())file.delete();
		new Thread(){
			@Override
			public void run() 
			{
				try
				{
					down_file(strUrl,FilePath,FileName,handler);
				}
				catch (IOException e)
				{
					e.printStackTrace();
					new File(FilePath,FileName).delete();
					sendMsg("文件下载失败",handler);
				}
			}
		}.start();
		return 1;
	}
	
	/**
	 * Because the loop is do-while, one block is still read if download is false at entry; the
	 * cancel path then deletes the file.
	 */
	public void down_file(final String url,final String FilePath,final String FileName,final Handler handler)throws IOException
	{
		URL myURL = new URL(url);
		URLConnection conn = myURL.openConnection();
		conn.connect();
		InputStream is = conn.getInputStream();
		int fileSize=conn.getContentLength();
		Log.e("length = "+fileSize);
		// A missing or zero Content-Length aborts here, before any file is created.
		if (fileSize <= 0)
		{
			throw new IOException("无法获知文件大小 ");
		}
		if (is == null)throw new IOException("stream is null");
		File file=new File(FilePath,FileName);
		FileOutputStream fos=new FileOutputStream(file);
		byte buf[]=new byte[1024];
		int downLoadFileSize=0,speedKB=0,numread,percent;
		long  now,startTime,lastTime,usedSeconds,leftSeconds;
		String tvText;
		startTime = System.currentTimeMillis();
		lastTime = System.currentTimeMillis();
		sendMsg(fileSize,0, "", handler);
		do{
			numread = is.read(buf);
			if(numread==-1)break;
			fos.write(buf,0,numread);
			downLoadFileSize+= numread;
			// Counts read calls in the current interval; each reads at most 1024 bytes, and this
			// count is shown as K/S.
			speedKB++;
			now=System.currentTimeMillis();
			if(now-lastTime>1000)
			{
				// The 100L keeps the product in long arithmetic; 30,000,000 bytes times 100 would
				// overflow an int.
				percent=(int)(downLoadFileSize*100L/fileSize);
				usedSeconds = (now-startTime)/1000;
				// Remaining KB divided by reads this interval; speedKB is at least 1 here. For
				// example, 2,048,000 bytes left is 2000 KB, and at 500 reads that gives 4 seconds.
				leftSeconds=((fileSize-downLoadFileSize)>>10)/speedKB;
				tvText = "文件总大小： "+String.format("%.2f",fileSize/1048575.0)+"M\n"
						+"已经下载大小： "+String.format("%.2f",downLoadFileSize/1048575.0)+"M\n"
						+"下载速度： "+speedKB+"K/S\n"
						+"已下载： "+percent+"%\n"
						+"已用时间： "+GetTimeFormat(usedSeconds)+"\t\t\t"
						+"剩余时间： "+GetTimeFormat(leftSeconds);
				speedKB=0;
				lastTime = now;
				sendMsg(downLoadFileSize,1, tvText, handler);
			}
		}while(download);
		fos.close();
		if(download)
		{
			// A name starting with item is renamed without that prefix and replaces any existing
			// file; for example, itemimg.png becomes img.png. FileName needs at least four
			// characters here.
			if(FileName.substring(0, 4).equals("item"))
			{
				File file2=new File(FilePath, FileName.substring(4));
				if(file2.exists())file2.delete();
				file.renameTo(file2);
			}
			sendMsg(2, handler);
		}
		else
		{
			sendMsg(3, handler);
			file.delete();
		}

		try
		{
            is.close();
    	}
    	catch(Exception ex)
    	{
    		Log.e("error: " + ex.getMessage());
    	}
	}
	private void sendMsg(int what,Handler mHandler)
	{
		Message msg=new Message();
		msg.what=what;
		mHandler.sendMessage(msg);
	}
	private void sendMsg(int arg1,int what,String tvText,Handler mHandler)
	{		
		Message msg=new Message();
		msg.arg1=arg1;
		msg.what=what;
		msg.obj=tvText;
		mHandler.sendMessage(msg);
	}
	private void sendMsg(String error,Handler mHandler)
	{
		Message msg=new Message();
		msg.what=-1;
		msg.getData().putString("error", error);
		mHandler.sendMessage(msg);
	}
	public static final String WEB_MARK="http://d.pcs.baidu.com/file/";
	public static String getBaiduDownUrl(String strUrl)
	{
		try
		{
			String txt=" ";
			URL url = new URL(strUrl);
			BufferedReader reader = new BufferedReader(new InputStreamReader(url.openStream(), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null)
			{
				if(line.indexOf(WEB_MARK)!=-1)
				{
					txt=line.substring(line.indexOf("http://"));
					txt=txt.substring(0,txt.indexOf("\""));
					while(txt.indexOf("amp;")!=-1)txt=txt.substring(0,txt.indexOf("amp;"))+txt.substring(txt.indexOf("amp;")+4);
					break;
				}
			}
			reader.close();
			return txt;
		}
		catch (Exception e){return "";}
	}
	public static String getVdiskDownUrl(String strUrl)
	{
		try
		{
			String txt=" ";
			URL url = new URL(strUrl);
			BufferedReader reader = new BufferedReader(new InputStreamReader(url.openStream(), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null)
			{
				if(line.indexOf("智能线路下载")!=-1)
				{
					txt=line.substring(line.indexOf("http://"));
					txt=txt.substring(0,txt.indexOf("target")-2);
					while(txt.indexOf("amp;")!=-1)txt=txt.substring(0,txt.indexOf("amp;"))+txt.substring(txt.indexOf("amp;")+4);
					break;
				}
			}
			reader.close();
			return txt;
		}
		catch (Exception e){return "";}
	}
	/**
	 * Returns the first candidate URLexists accepts. The order is the direct URL if webUrl is set,
	 * then the bd_ and vd_ lookups, then the l_bd_ and l_vd_ pages resolved by the matching
	 * scraper. A random 0 or 1 orders each pair; with 0 it is bd_, vd_, l_bd_, l_vd_. Returns an
	 * empty string if all fail.
	 */
	public static String getDownloadUrl(String FileName,boolean webUrl)
	{
		if(FileName.indexOf("item")!=-1)FileName=FileName.substring("item".length());
		int random=new Random().nextInt(2);
		String url;
		if(webUrl)
		{
			url="http://downloads.example/download/"+FileName;
			if(URLexists(url))return url;
		}
		
		Log.e("getDownloadUrl 1");
		url=getWebURL((random==0?"bd_":"vd_")+FileName);
		if (URLexists(url))return url;
		
		Log.e("getDownloadUrl 2");
		url=getWebURL((random==1?"bd_":"vd_")+FileName);
		if (URLexists(url))return url;
		
		Log.e("getDownloadUrl 3");
		url=getWebURL((random==0?"l_bd_":"l_vd_")+FileName);
		if(random==0)url=getBaiduDownUrl(url);else url=getVdiskDownUrl(url);
		if (URLexists(url))return url;
		
		Log.e("getDownloadUrl 4");
		url=getWebURL((random==1?"l_bd_":"l_vd_")+FileName);
		if(random==1)url=getBaiduDownUrl(url);else url=getVdiskDownUrl(url);
		if (URLexists(url))return url;
		
		Log.e("getDownloadUrl null");
		return "";
	}
	static final String SEARCH_MARK="http://downloads.example/Download_Url/Url/";
	public static String getWebURL(String FileName)
	{
		try
		{
			String strUrl=SEARCH_MARK+FileName+".html",txt="";
			URL url = new URL(strUrl);
			BufferedReader reader = new BufferedReader(new InputStreamReader(url.openStream(), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null)
			{
				txt+=line;
			}
			reader.close();
			txt=txt.trim();
			return (txt.indexOf("http://")==0)?txt:"";
		}
		catch (Exception e){return "";}
	}
	/**
	 * Formats as H:MM:SS with unpadded hours, or just SS under a minute; 3725 gives 1:02:05, and
	 * 59 gives 59.
	 */
	public static String GetTimeFormat(long Seconds)
	{
		String TimeFormat="";
		long part=Seconds%60;
		if(part<10)TimeFormat+="0";
		TimeFormat+=part;
		if((Seconds/=60)>0)
		{
			if((part=Seconds%60)<10)TimeFormat="0"+part+":"+TimeFormat;
			else TimeFormat=part+":"+TimeFormat;
			Seconds/=60;
		}
		if(Seconds>0)TimeFormat=Seconds+":"+TimeFormat;
		return TimeFormat;
	}
	/**
	 * True only when the connection opens and reports a Content-Length above zero. Any exception,
	 * an empty or null url, or an unknown length gives false.
	 */
	public static boolean URLexists(String url)
	{
		Log.e("url = "+url);
		if(url==null||url.equals(""))return false;
		try 
		{
			URL myURL = new URL(url);
			URLConnection conn = myURL.openConnection();
			conn.connect();
			InputStream is = conn.getInputStream();
			int fileSize=conn.getContentLength();
			Log.e("length = "+fileSize);
			is.close();
			if (fileSize <= 0)
			{
				Log.e("无法获知文件大小 ");
				return false;
			}
			if (is == null)
			{
				Log.e("stream is null");
				return false;
			}
		} 
		catch (Exception e) 
		{
			return false;
		}
		return true;
	}
	public static volatile boolean download=false;
}
