/*
 * Holds a 32-bit game configuration mask and reads single bits by index; the CONFIG_FLAG_* fields
 * name bit positions.
 */
package com.pelranor.common;

public class GameFlag {
	// 游戏配置标志位所在顺序
	
	static public int CONFIG_FLAG_HIDE_FRUIT = 0;			// 水果小游戏是否显示
	static public int CONFIG_FLAG_SHOW_IOS_COMMENT = 1;		// 显示IOS评论
	static public int CONFIG_FLAG_SHOW_WX_PUBLIC = 2;		// 显示微信公众号推广
	static public int CONFIG_FLAG_IOS_NOT_REVIEW = 3;		// IOS跳过审核
	static public int CONFIG_FLAG_SHOW_NIUNIU_CHAT = 4;		// 显示牛牛聊天
	static public int CONFIG_FLAG_SHOW_MM_CHARGE_COUTION = 5;	// 显示mm计费点提示
	static public int CONFIG_FLAG_TEJIA_BUY_CTR = 6;		// 是否开启特价商店计费点
	static public int CONFIG_FLAG_TEJIA_BUY_NORMAL_SHOW = 7;	// 特价商店是否进入立马显示
	static public int CONFIG_FLAG_SKY_BAOYUE = 8;			// 是否开启天宇包月


	// 游戏配置相关标志位（int） 0~31
	static public int m_iGameFlag = 0;

	// 设定 游戏配置标志位
	static public void SetGameFlag(int iGameFlag){
		m_iGameFlag = iGameFlag;
	}

	// 获取游戏配置的某标志位
	static public boolean GetFlagValue(int iIndex){
		boolean bVaule = false;
		// Indices outside 0 to 31 give false; the lower bound is CONFIG_FLAG_HIDE_FRUIT, which is
		// 0 unless reassigned.
		if(iIndex < CONFIG_FLAG_HIDE_FRUIT || iIndex > 31)
			return bVaule;

		int iMark = 1;
		// E.g. index 3 gives mask 8, and a mask of 10 has that bit set, so the result is true.
		iMark <<= iIndex;
		int iRs = m_iGameFlag & iMark;
		if(iRs != 0){
			bVaule = true;
		}

		return bVaule;	
	}
}
