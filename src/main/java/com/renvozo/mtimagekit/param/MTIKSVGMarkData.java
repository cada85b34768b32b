/*
 * Describes how an SVG brush mark is drawn: natural size, stretch option, corner ratio, flips,
 * brush type, arrow ends, fills and stroke. It can also copy itself.
 */
package com.renvozo.mtimagekit.param;

public class MTIKSVGMarkData implements Cloneable {

	public int mNaturalWidth;    ///SVG渲染原始宽
	public int mNaturalHeight;     ///SVG渲染原始高
	public int mStretchOption;     ///SVG拉伸逻辑
	public float mRadiusRatio;     ///圆角比例[0.0, 1.0]
	public boolean mFlipH;               ///SVG是否水平镜像
	public boolean mFlipV;               ///SVG是否垂直镜像
	public String mUrl;
	public int mSvgMarkBrushType;           ///SVG画笔描述类型
	public MTIKSVGMarkArrowData mStartPoint;      ///SVG类画笔开始端点效果（类型为arrow）
	public MTIKSVGMarkArrowData mEndPoint;        ///SVG类画笔结束端点效果（类型为arrow）
	public MTIKSVGMarkFillData[] mFill;                 ///SVG内填色描述
	public MTIKSVGMarkFillData mStroke;                 ///SVG边的描述

	public MTIKSVGMarkData() {

		mNaturalWidth = 0;
		mNaturalHeight = 0;
		mStretchOption = 0;
		mRadiusRatio = 0;
		mFlipH = false;
		mFlipV = false;
		mUrl = "";
		mSvgMarkBrushType = 0;
		mStartPoint = null;
		mEndPoint = null;
		mFill = null;
		mStroke = null;

	}

	/**
	 * Copies the plain fields, then clones each arrow end and the stroke that is set, leaving null
	 * parts null. mFill is cloned only as an array, so the copy gets a new array holding the same
	 * fill objects as the source. Replacing an entry affects only the copy, but editing an entry
	 * is seen by both objects.
	 */
	public MTIKSVGMarkData clone() {

		MTIKSVGMarkData copy = new MTIKSVGMarkData();
		copy.mNaturalWidth = this.mNaturalWidth;
		copy.mNaturalHeight = this.mNaturalHeight;
		copy.mStretchOption = this.mStretchOption;
		copy.mRadiusRatio = this.mRadiusRatio;
		copy.mFlipH = this.mFlipH;
		copy.mFlipV = this.mFlipV;
		copy.mUrl = this.mUrl;
		copy.mSvgMarkBrushType = this.mSvgMarkBrushType;
		if (this.mStartPoint != null) {
			copy.mStartPoint = this.mStartPoint.clone();
		}

		if (this.mEndPoint != null) {
			copy.mEndPoint = this.mEndPoint.clone();
		}

		if (this.mFill != null) {
			copy.mFill = this.mFill.clone();
		}

		if (this.mStroke != null) {
			copy.mStroke = this.mStroke.clone();
		}

		return copy;
	}
}
