/*
 * Holds one analysed phrase with its pinyin, translation and index arrays; isEmpty treats null or
 * blank strings as empty.
 */
package com.symelio.main;

public class PhraseItem
{
    public String  mPhrase = "";
    public String  mPY     = "";
    public String  mTrans  = "";
    public short[] mIdxAry;
    public short[] pbindex;

    public static boolean isEmpty(String val)
    {
        if (val == null || "".equals(val.trim()))
            return true;
        else
            return false;
    }
}
