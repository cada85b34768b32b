package com.renvozo.mtimagekit.param;

/*
工程类型，来自从外部保存工程，读取时，需辨别是否为第三方的产品
 */
public enum MTIKProjectType {
	MTIKProjectType_NO(0),                       ///不需要工程持久化
	MTIKProjectType_MTXX(1),                        ///美图秀秀
	MTIKProjectType_DANBO(2),                       ///蛋播
	MTIKProjectType_MYXJ(3),                       ///美颜相机
	MTIKProjectType_HBGC(4),                        ///惠编购彩
	MTIKProjectType_STARII(5),                      ///美图2/S II ///unsupport
	MTIKProjectType_KAIPAI(6),                      ///开拍 //unsupport
	MTIKProjectType_AIRBRUSH(7),                    ///airbush //unsupport
	MTIKProjectType_BEAUTYPLUS(8),                  ///beauty plus
	/**
	 * Count sentinel, not a real project type.
	 */
	MTIKProjectTypeNum(9);                       ///工程类型的数量

	private int mValue;

	MTIKProjectType(int value) {
		mValue = value;
	}

	/**
	 * Indexes by declaration order, not by mValue. The two match only while the values run 0 to 9
	 * in order. An out-of-range value throws ArrayIndexOutOfBoundsException.
	 */
	public static MTIKProjectType fromInt(int value) {
		return MTIKProjectType.values()[value];
	}

	public static int  fromType(MTIKProjectType type){
		return type.mValue;
	}

	public int value() {
		return mValue;
	}
}//public enum MTIKProjectType
