/*
 * One character: its text, a stroke array of fixed length, and a scanline count.
 */
package com.symelio.other.word;

public class zi_char
{
	public zi_char(int length)
	{
		stroke=new Stroke[length];
	}
	//一个字的结构体
	//字
	public String str_char;
	//笔画
	public Stroke[] stroke;
	public int Scanline_size;
}
