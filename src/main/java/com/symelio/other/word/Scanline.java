/*
 * Plain data for one scanline: its y, start and end points, length and an x.
 */
package com.symelio.other.word;

public class Scanline
{
	//扫描线y
	public int y;
	//扫描线的起止坐标和长度
	public int Start_x,Start_y,End_x,End_y,Length;
	public int x;
}
