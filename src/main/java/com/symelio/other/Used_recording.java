/*
 * Keeps thirteen labelled usage counters whose values live as text in Settings.SET, from index
 * Settings.DEMO_WORD (30) onward.
 */
package com.symelio.other;

public class Used_recording
{
	public static final int DEMO_WORD=0;
	public static final int PRACTICE_WORD=1;
	public static final int LISTEN_WORD=2;
	public static final int EXAM=3;
	public static final int EXAM_CORRECT=4;
	public static final int EXAM_ERROR=5;
	public static final int INTRODUCE=6;
	public static final int TEXT=7;
	public static final int SENTENCE=8;
	public static final int WORD=9;
	public static final int INITIALS=10;
	public static final int YUNMU=11;
	public static final int COMBINATION=12;
	
	public static C_Used[] Used;

	public static void Get()
	{
		Used=new C_Used[13];
		Used[DEMO_WORD]=new C_Used("演示字");
		Used[PRACTICE_WORD]=new C_Used("练习字");
		Used[LISTEN_WORD]=new C_Used("听字");
		Used[EXAM]=new C_Used("考试");
		Used[EXAM_CORRECT]=new C_Used("考试正确");
		Used[EXAM_ERROR]=new C_Used("考试错误");
		Used[INTRODUCE]=new C_Used("听介绍");
		Used[TEXT]=new C_Used("听课文");
		Used[SENTENCE]=new C_Used("听句子");
		Used[WORD]=new C_Used("听词");
		Used[INITIALS]=new C_Used("声母");
		Used[YUNMU]=new C_Used("韵母");
		Used[COMBINATION]=new C_Used("组合");
		// Local index i maps to SET[30+i]; for example, EXAM (3) reads SET[33]. Each of those
		// entries must be integer text, because parseInt throws otherwise and nothing here catches
		// it.
		for(int i=0;i<Used.length;i++)Used[i].Used_history=Integer.parseInt(Settings.SET[Settings.DEMO_WORD+i]);
	}
	public static void Set()
	{
		// Requires Get to have created Used first.
		for(int i=0;i<Used.length;i++)Settings.SET[Settings.DEMO_WORD+i]=""+Used[i].Used_history;
	}
}
