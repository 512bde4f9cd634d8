/*
 * Bounding box that starts inverted, with lx and ly at 10000, above rx and ry at 0.
 */
package com.symelio.other.word;

public class T_Rect
{
	//包围盒结构体
	public int lx=10000,ly=10000,rx=0,ry=0;
}
