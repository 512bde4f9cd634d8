/*
 * Holds all settings in one string array, SET, indexed by the int constants, and saves or loads it
 * as settings.dat: a header followed by tagged records, with the bytes passed through MyPublic.mi
 * after reading and before writing. Get must run before Set. Get allocates SET and then has
 * Used_recording build its counters from it. Set copies those counters back into SET before
 * writing.
 */
package com.symelio.other;

import android.app.Activity;

import com.symelio.main.R;

public class Settings
{
	public static final int COURSE_ID=0;
	public static final int NAME=1,SEX=2,YEAR=3,MONTH=4,DAY=5,FATHER_NAME=6,MOTHER_NAME=7,PROVINCE=8,CITY=9,AREA=10,ADDRESS=11
	,PHONE=12,FATHER_PHONE=13,MOTHER_PHONE=14,NOW_LEVEL=15;
	
	public static final int TESTTITLE=16,TESTMIXED=17,TESTMODE=18,TESTORDER=19,TESTNUM=20;
	
	public static final int MUSIC=21,WALLPAPER=22;
	
	public static final int BEGAN=23,CONTINUE=24,READ=25,DEMONSTRATION=26,DT_SP=27,SW_SP=28;
	
	public static final int  TRY_COURSE_ID=29,DEMO_WORD=30,PRACTICE_WORD=31,LISTEN_WORD=32,EXAM=33,EXAM_CORRECT=34,EXAM_ERROR=35,INTRODUCE=36,
	TEXT=37,SENTENCE=38,WORD=39,INITIALS=40,YUNMU=41,COMBINATION=42,TIME=43,USER=44,PASS=45,KEEP=46,AUTO=47,READENG=48;
	

	
	/**
	 * Record tags, in the same order as the index constants, so VALUE[i] names SET[i]. The
	 * parentheses keep one tag from matching inside another; for example, (EXAM) is not found in
	 * (EXAM_CORRECT).
	 */
	public static final String[] VALUE=
	{
		"(COURSE_ID)","(NAME)","(SEX)","(YEAR)","(MONTH)","(DAY)","(FATHER_NAME)","(MOTHER_NAME)","(PROVINCE)","(CITY)","(AREA)",
		"(ADDRESS)","(PHONE)","(FATHER_PHONE)","(MOTHER_PHONE)","(NOW_LEVEL)","(TESTTITLE)","(TESTMIXED)","(TESTMODE)","(TESTORDER)",
		"(TESTNUM)","(MUSIC)","(WALLPAPER)","(BEGAN)","(CONTINUE)","(READ)","(DEMONSTRATION)","(DT_SP)","(SW_SP)","(TRY_COURSE_ID)",
		"(DEMO_WORD)","(PRACTICE_WORD)","(LISTEN_WORD)","(EXAM)","(EXAM_CORRECT)","(EXAM_ERROR)","(INTRODUCE)","(TEXT)","(SENTENCE)","(WORD)","(INITIALS)","(YUNMU)","(COMBINATION)","(TIME)","(USER)","(PASS)","(KEEP)","(AUTO)","(READENG)"
	};
	/**
	 * In trial mode the course is kept in the TRY_COURSE_ID slot, otherwise in COURSE_ID, so the
	 * two modes never overwrite each other's course.
	 */
	public static String GetCOURSE()
	{
		return MyPublic.try_pay==MyPublic.TryPay._try?SET[TRY_COURSE_ID]:SET[COURSE_ID];
	}
	public static void SetCOURSE(String value)
	{
		if(MyPublic.try_pay==MyPublic.TryPay._try)SET[TRY_COURSE_ID]=value;else SET[COURSE_ID]=value;
	}
	public static String[] SET;
	
	public static String FILE_TIME;
	
	public static void Set()
	{
		Used_recording.Set();
		
		try
		{
			for(int i=0;i<Settings.SET.length;i++)if(Settings.SET[i]==null)Settings.SET[i]="";
			
			String S=FILE_TIME;
			// Each entry is written as {tag value} followed by CRLF, directly after the FILE_TIME
			// text.
			for(int i=0;i<Settings.SET.length;i++)S+="{"+Settings.VALUE[i]+" "+Settings.SET[i]+"}\r\n";
			byte[] bytes=S.getBytes("GBK");
			MyPublic.mi(bytes);
			MyPublic.write(MyPublic.mRootPath+"/symelio/data/"+"settings.dat", bytes, false);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public static void Get(Activity context)
	{
		try
		{
			Settings.SET=new String[Settings.VALUE.length];
			byte[] bytes=MyPublic.ReadSDorRAW(MyPublic.mRootPath+"/symelio/data/"+"settings.dat",R.raw.settings,context);
			MyPublic.mi(bytes);
			String S=new String(bytes,"GBK");
			// The first 64 characters are the FILE_TIME header, and character 64 is skipped.
			FILE_TIME=S.substring(0, 64);
			String s;
			S=S.substring(65);
			while(S.indexOf("{")!=-1)
			{
				s=S.substring(0,S.indexOf("}"));
				S=S.substring(S.indexOf("}")+1);
				// A record is everything up to the next }, so it needs no leading brace. The first
				// tag found in it wins, and the value is everything after its first space.
				for(int i=0;i<Settings.VALUE.length;i++)if(s.indexOf(Settings.VALUE[i])!=-1)
				{
					Settings.SET[i]=s.substring(s.indexOf(" ")+1);	
					break;
				}
			}
			for(int i=0;i<Settings.SET.length;i++)if(Settings.SET[i]==null)Settings.SET[i]="";
		}
		catch (Exception e){}
		Used_recording.Get();
	}
}
