/*
 * Groups the stroke vocabulary: display labels, a size enum, scan directions and the stroke types.
 */
package com.symelio.other.word;

public class Bi_Hua
{
	/**
	 * Index 0 holds the error label, so the label for a BiHua value sits at its ordinal plus one;
	 * for example, heng (ordinal 1) is at index 2. The enum's comment numbers are these indices.
	 */
	public static String[] BiHuaArray=
    { "错误", "点", "横", "竖", "撇", "捺", "提", "撇点", "竖提", "横折提", "弯钩", "竖钩", "竖弯钩", "斜钩", "卧钩", "横构", "横折钩", "横折弯钩",
      "横撇弯钩", "横折折折钩", "竖折折钩", "竖弯", "横折弯", "横折", "竖折", "撇折", "横撇", "竖撇", "横折折撇", "竖折撇", "横斜钩", "竖折折", "横折折",
      "横折折折" };
	public enum Da_or_Xiao{da,zhong,xiao}
	public enum Direction
	{
		/**
		 * HENG and SHU come before NULL, so NULL is not ordinal 0.
		 */
		HENG,SHU,
		NULL,UP_TO_DOWN,DOWN_TO_UP,LEFT_TO_RIGHT,RIGHT_TO_LEFT,
		LU_TO_RD,//左上到右下
		RD_TO_LU,//右下到左上
		LD_TO_RU,//左下到右上
		RU_TO_LD//右上到左下
    }
	public enum BiHua
	{
		dian,//点1
		heng,//横2
		shu,//竖3
		pie,//撇4
		na,//捺5
		ti,//提6
		pie_dian,//撇点7
		shu_ti,//竖提8
		heng_zhe_ti,//横折提9
		wan_gou,//弯钩10
		shu_gou,//竖钩11
		shu_wan_gou,//竖弯钩12
		xie_gou,//斜钩13
		wo_gou,//卧钩14
		heng_gou,//横构15
		heng_zhe_gou,//横折钩16
		heng_zhe_wan_gou,//横折弯钩17
		heng_pie_wan_gou,//横撇弯钩 18
		heng_zhe_zhe_zhe_gou,//横折折折钩19
		shu_zhe_zhe_gou,//竖折折钩 20
		shu_wan,// 竖弯21
		heng_zhe_wan,// 横折弯22
		heng_zhe,//横折 23
		shu_zhe,//竖折 24
		pie_zhe,//撇折 25
		heng_pie,//横撇 26
		shu_pie,//竖撇27
		heng_zhe_zhe_pie,//横折折撇28
		shu_zhe_pie,//竖折撇29
		heng_xie_gou,//横斜钩   30
		shu_zhe_zhe,//竖折折31
		heng_zhe_zhe,//横折折32
		heng_zhe_zhe_zhe//横折折折33
	}
}
