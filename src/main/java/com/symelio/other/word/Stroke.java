/*
 * Data for one stroke: scanline slots sized at construction and left null, boxes, its BiHua type,
 * and a threshold starting at 40.
 */
package com.symelio.other.word;

public class Stroke
{
	public Stroke(int length)
	{
		scanline=new Scanline[length];
	}
	//一个笔画结构体
	//判定值
	public int pan_duan_zhi_min=40;
	public String Direction="";
	//判定值最小的那个扫描线
	public int min_num=0;
	public T_Rect start_rect_min=new T_Rect();
	public T_Rect start_rect_max=new T_Rect();
	public Bi_Hua.BiHua BH;
	public Scanline[] scanline;
	public _Rect[] rect;
}
