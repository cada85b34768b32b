/*
 * Holds a lock flag and horizontal and vertical stretch flags as public fields; the constructor
 * sets all three to false.
 */
package com.renvozo.mtimagekit.param;

/**
 * Class : MTIKFilterBaseInfo.java
 * Description : Filter基类，记录定位信息的通用功能参数
 */
public class MTIKFilterBaseInfo	{
		
    public boolean 		mIsLock;    		  // 是否锁定
    public boolean		mHorizontalStretchEnable;
    public boolean      mVerticalStretchEnable;


    public MTIKFilterBaseInfo()
    {
        mIsLock=false;
        mHorizontalStretchEnable=false;
        mVerticalStretchEnable=false;
    }
} ;
