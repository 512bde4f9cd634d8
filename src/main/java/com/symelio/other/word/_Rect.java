/*
 * Data for one box of a stroke: direction, largest scanline length, entry scanlines, and min and
 * max start, middle and end boxes. Only the sized constructor allocates scanline, and all six
 * T_Rect fields start null.
 */
package com.symelio.other.word;

public class _Rect
{
	public _Rect(int rect_min_num)
	{
		min_num=0;
		scanline=new Scanline[rect_min_num];
	}
	public _Rect()
	{	}
	//包围盒结构体
	//(用于叉笔画，划分包围盒)
	//扫描障碍最大的扫描线长
	public int max_Scanline_Length=0;
	//笔画的入笔扫描线数量
	public int min_num;
	//笔画的入笔扫描线（对于用于断开叉笔画包围盒，这个变量没有一值赋值）
	public Scanline[] scanline;
	//包围盒的方向
	public Bi_Hua.Direction Direction;
	//记录笔画包围盒的最大数值
	public T_Rect max_start_rect,max_rect,max_end_rect;
	//记录笔画包围盒的最小数值
	public T_Rect min_start_rect,min_rect,min_end_rect;
	
	public int error_mark=0;
	public Bi_Hua.Da_or_Xiao da_xiao;
}
