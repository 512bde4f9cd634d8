/*
 * Opens a SQLite database file built from MyPublic.mRootPath, at schema version 1, and holds
 * shared table and column name constants for queries elsewhere. onCreate and onUpgrade are empty,
 * so this helper never creates or changes tables itself. VERSION, LEVEL and COURSE are mutable
 * statics shared by all code that reads them.
 */
package com.symelio.other;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库帮助类
 */
public class MyHelper extends SQLiteOpenHelper {

	/********************************** 变量(字段)命名 **********************************/
	public final static String	_id					= "_id";

	//课程特有属性
	public final static String	_course_id			= "_course_id";
	/**
	 * These columns sit alongside _course_id as the course-specific attributes.
	 */
	public final static String	_version			= "_version";
	public final static String	_course				= "_course";
	public final static String	_level				= "_level";

	//主表 字典表

	/** 拼音 */
	public final static String	_pinyin				= "_pinyin";
	/** 英文释义 */
	public final static String	_english			= "_english";
	/** 帮助 */
	public final static String	_help				= "_help";
	public final static String	_wen				= "_wen";

	public static final String	_year				= "_year";
	public static final String	_month				= "_month";
	public static final String	_day				= "_day";
	public static final String	_word				= "_word";
	public static final String	_sentence			= "_sentence";
	public static final String	_mark				= "_mark";

	public static final String	_char				= "_char";

	//省聚合表
	public static final String	province_id			= "province_id";
	public static final String	province_str		= "province_str";
	public static final String	shi_id				= "shi_id";
	public static final String	shi_str				= "shi_str";
	public static final String	xian_id				= "xian_id";
	public static final String	xian_str			= "xian_str";

	/************************************ 数据库表名 *************************************/
	/** 字典表 */
	public final static String	TB_MAIN				= "tb_main";
	/** 拼音转换对应表 */
	public final static String	TB_PINYIN			= "tb_pinyin";
	public final static String	TB_CHAR_OTHER		= "tb_char_other";

	/**
	 * Not final, so any caller can reassign it, and the new value is seen everywhere; LEVEL below
	 * works the same way.
	 */
	public static String		VERSION				= "";

	public static String		LEVEL				= "";

	public final static String	TB_SHENG			= "tb_sheng";
	public final static String	TB_SHI				= "tb_shi";
	public final static String	TB_XIAN				= "tb_xian";

	public final static String	TB_VERSION			= "tb_version";

	//条件(理解(word sentence) 词性(mark))
	public final static String	TB_MARK				= "tb_mark";
	public final static String	TB_YMD				= "tb_ymd";
	public final static String	TB_WEN				= "tb_wen";
	public final static String	TB_COURSE			= "tb_course";
	public final static String	TB_PROVINCE			= "tb_province";
	/**
	 * A mutable static that starts at 1 and is shared across all instances.
	 */
	public static int			COURSE				= 1;

	/**
	 * 构造函数 在我的应用中 版本号写死 参数1：上下文
	 */
	public MyHelper(Context context) {
		// MyPublic.mRootPath is read at construction, so it must be set before this runs. The null
		// factory uses default cursors. Version 1 means onUpgrade would run only for a stored
		// version below 1, which never happens.
		super(context, MyPublic.mRootPath + "/symelio/data/" + "code.db", null, 1);
	}

	/**
	 * 数据库第一次创建时被调用
	 * 
	 * @param db
	 *            数据库的操作对象
	 */

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	/**
	 * 数据库已经创建并且单位加1时被调用
	 * 
	 * @param db
	 *            数据库的操作对象
	 * @param oldVersion
	 *            旧版本号
	 * @param newVersion
	 *            当前版本号
	 */

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
