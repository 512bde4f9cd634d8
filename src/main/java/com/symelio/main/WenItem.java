/*
 * Plain data holder whose five public fields start zeroed or empty.
 */
package com.symelio.main;

public class WenItem {
	public char mChar;
	public String mPY;
	public short mIdx;
	public int mState;
	public int mSave;

	public WenItem()
	{
		mChar = 0;
		mPY = "";
		mIdx = 0;
		mState = 0;
		mSave = 0;
	}
}
